/*
 * Shows the bundled HTML help page from the app's assets in a web view at the smallest text size,
 * and refreshes the shopping-list button label on each resume. That button opens
 * EditShoppingListActivity and shows the item count when the shared list is not empty.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class HelpTopicActivity extends Activity implements View.OnClickListener   
{
	Button btnShoppingList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helptopic);
		
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setText(R.string.help_name); // Set help string title 
        
		// Show the bundled help page
		WebView webview = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		String uri = "file:///android_asset/sample_help_page.htm";
		webview.loadUrl(uri);
	}
	
	
	@Override
    protected void onResume() 
	{
    	super.onResume();
	    updateShoppingListButton();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v == btnShoppingList)
		{
	    	Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
	    	startActivity(intent);
		}
	}
	
	/**
	 * Does nothing while btnShoppingList is null; otherwise a list of three items gives Shopping
	 * List(3) and an enabled button, and an empty list gives the plain label and a disabled
	 * button.
	 */
	public void updateShoppingListButton()
	{
		if (btnShoppingList != null)
		{
			if (ParkerActivity.shoppingList.size() > 0)
			{
				btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));	
				btnShoppingList.setEnabled(true);
			}
			else
			{	
				btnShoppingList.setText("Shopping List");			
				btnShoppingList.setEnabled(false);
			}
		}
	}

}

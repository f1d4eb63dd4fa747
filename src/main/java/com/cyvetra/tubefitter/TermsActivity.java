/*
 * Shows the terms page bundled in the app's assets in a WebView with no title bar. Each time the
 * screen resumes it refreshes the shopping list button from the shared
 * ParkerActivity.shoppingList, and a click on that button opens EditShoppingListActivity.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class TermsActivity extends Activity implements View.OnClickListener{
 Button btnShoppingList;
 @Override
 public void onCreate(Bundle savedInstanceState) 
 {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.terms);
  
  WebView webview = (WebView) findViewById(R.id.webView);
  webview.getSettings();
  webview.loadUrl("file:///android_asset/terms.html");

 }
 @Override
 protected void onResume()
 {
  super.onResume();
  
  // Refreshing here rather than in onCreate means the count is current again after the user comes
  // back from editing the list on another screen.
  updateShoppingListButton();
 }
 @Override
  public void onBackPressed() 
  {
   super.onBackPressed();
   finish();
  }

 public void onClick(View v){
  if(v == btnShoppingList)
   startActivity(new Intent(getApplicationContext(), EditShoppingListActivity.class));
  
 }
 public void updateShoppingListButton()
 {
  // Does nothing until a button has been assigned to btnShoppingList.
  if(btnShoppingList != null)
   {
    // With 3 items the label becomes "Shopping List(3)" and the button is enabled; with 0 it falls
    // back to "Shopping List" and is disabled, so an empty list cannot be opened from here.
    if(ParkerActivity.shoppingList.size() > 0)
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

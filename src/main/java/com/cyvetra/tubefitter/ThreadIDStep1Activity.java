/*
 * First step of the thread identification flow for one end of the shared
 * ParkerActivity.currentPart: it only tells the user whether that end's type is tapered or
 * parallel. The caller passes a 1-based "endnumber" extra, and Next forwards it unchanged to
 * ThreadIDStep2Activity for a result. Whatever result comes back is copied into this activity's
 * own result, and on RESULT_OK this step finishes too, so the chosen size id travels back up the
 * chain. Cancel ends the flow with RESULT_OK and selectedsizeid -1.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

public class ThreadIDStep1Activity extends Activity implements View.OnClickListener
{
	Button btnNext;
	Button btnCancel;
	Button btnBack;
	TextView endType;
    int currentEndNumber;
    int currentEndIndex;
    
	public void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.threadidstep1);
         // Starts as RESULT_CANCELED so that leaving with the back key reports a cancel, unlike
         // the Cancel button's RESULT_OK with -1.
         setResult(Activity.RESULT_CANCELED);
         TextView title = (TextView) findViewById(R.id.textViewTitle);
         title.setText(R.string.thread_id_tool_name);
         
         currentEndNumber = getIntent().getIntExtra("endnumber", 0);
         // The extra is 1-based; endnumber 1 selects cp.ends[0]. A missing extra defaults to 0,
         // giving index -1, so callers must always send it.
         currentEndIndex = currentEndNumber - 1;
         
         PTFPart cp = ParkerActivity.currentPart;
         PTFEndType et = cp.ends[currentEndIndex].endType;
 		
 		 btnNext = (Button) findViewById(R.id.buttonNext);
         btnNext.setOnClickListener(this);
         
         btnCancel = (Button) findViewById(R.id.buttonCancel);
         btnCancel.setOnClickListener(this);
         
         endType = (TextView) findViewById(R.id.textViewEndType);
         // The tapered flag alone picks the message; every other end type is described as
         // parallel.
         if(et.tapered)
        	 endType.setText("The end type you selected is tapered.");
         else
        	 endType.setText("The end type you selected is parallel.");
    }
    
	@Override
    public void onBackPressed() 
	{
     super.onBackPressed();

     
     finish();
    } 
    
    public void onClick(View v)
    {
   	
	    if ( v == btnNext)
		{
			Intent intent = new Intent(this, ThreadIDStep2Activity.class);
			// The same 1-based end number is passed on so the next step reads the same end of
			// currentPart.
			intent.putExtra("endnumber", currentEndNumber);
			startActivityForResult(intent, 0);		
		}
	    else if (v == btnCancel)
	    {
	        	Intent resultIntent = new Intent();
	        	// -1 marks an explicit cancel, as opposed to the 0 that later steps send for "No
	        	// Match".
	        	resultIntent.putExtra("selectedsizeid", -1);
	        	setResult(RESULT_OK, resultIntent);
	        	finish();
	    }
	    else if (v == btnBack)
	    {
	    	finish();
	    }
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
         Log.d("Parker", "onActivityResult = " + resultCode);
         // The child's result and data are copied first, so even a non-OK result replaces this
         // step's result; only RESULT_OK also closes this step, otherwise the user stays here and
         // can press Next again.
         setResult(resultCode, data);
         if(resultCode == RESULT_OK)
        	 finish();

     }
}

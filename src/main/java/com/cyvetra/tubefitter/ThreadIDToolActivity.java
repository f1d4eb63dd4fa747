/*
 * Serves as the intro screen of a thread identification wizard for one end of the current part. It
 * reads a 1-based end number from the launching intent, and Next starts step 1 with that same
 * number, after first asking about a mating male end when the end is female. It answers its caller
 * through setResult: RESULT_CANCELED by default, or RESULT_OK with selectedsizeid -1 when the user
 * gives up. Any result that step 1 returns is passed back unchanged.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFEndType;

public class ThreadIDToolActivity extends Activity implements View.OnClickListener{
	
	Button btnNext, btnCancel, btnPurchase;
	/**
	 * Zero-based index into the ends of the current part, always one less than currentEndNumber;
	 * for example, endnumber 2 selects ends[1].
	 */
	int currentEndIndex;
	/**
	 * The 1-based number as received; a missing extra gives 0, which makes the index -1.
	 */
	int currentEndNumber;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	// Before setContentView
        setContentView(R.layout.threadidintro);
        // Sets the default result, so leaving by the back button reports a cancel to the caller.
        this.setResult(Activity.RESULT_CANCELED); 
        
        TextView title = (TextView)this.findViewById(R.id.textViewTitle);
        title.setText(R.string.thread_id_tool_name);

        Intent intent = getIntent();
        currentEndNumber = intent.getIntExtra("endnumber",0);
        currentEndIndex = currentEndNumber - 1;
        
        btnNext = (Button)findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(this);

        btnCancel = (Button)findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(this);

        btnPurchase = (Button)findViewById(R.id.buttonPurchase);
        btnPurchase.setOnClickListener(this);

 
    }
    
    @Override
    public void onBackPressed() {	// Press the back button
     	super.onBackPressed();
     	finish();
    }

    
    /// gotoStep1
    ///
    /// This method starts the first step in the thread ID wizard. 
    private void gotoStep1(){
    	
        // Pass the number of the end being identified
        Intent intent = new Intent(this, ThreadIDStep1Activity.class);
        // Forwards the 1-based number, not the index, so step 1 receives the same value this
        // screen got.
        intent.putExtra("endnumber", this.currentEndNumber);
		// Uses request code 0, which onActivityResult does not check.
		startActivityForResult(intent, 0);    	
    }
    
    @Override
	public void onClick(View v) {
		if(v == btnNext){
			// For a female end, ask whether the user has the mating male end
			PTFEndType et = ParkerActivity.currentPart.ends[this.currentEndIndex].endType;
			// Testing gender for null before equals sends ends of unknown gender straight to step
			// 1, the same as male ends.
			if((et.gender != null) && (et.gender.equals("f"))){
				
		        String msg = "Select YES to proceed.  Select NO to exit Thread ID Tool.";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Do you have the mating male end?");

				builder.setMessage(msg)
				  .setCancelable(false)
				  .setPositiveButton("YES", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id){
				    	  dialog.cancel();
				    	  gotoStep1();
				      }
				  })
				  .setNegativeButton("NO", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id){
				    	  dialog.cancel();
				    	  // A selectedsizeid of -1 tells the caller that no size was identified;
				    	  // it is sent with RESULT_OK rather than a cancel so that the caller
				    	  // receives the extra.
				    	  Intent resultIntent = new Intent();
				    	  resultIntent.putExtra("selectedsizeid", -1);	// End size not found
				    	  setResult(RESULT_OK,resultIntent);
				    	  finish();
				      }
				  });

				builder.show();
			}
			else
				gotoStep1();
		}
		else if(v == btnCancel){
	    	  // Cancel reports the same "not found" result as answering NO in the dialog.
	    	  Intent resultIntent = new Intent();
	    	  resultIntent.putExtra("selectedsizeid", -1);	// End size not found
	    	  setResult(RESULT_OK,resultIntent);
	    	  finish();
		}
		else if(v == btnPurchase){
            Intent intent = new Intent(this, WhereToBuyActivity.class);
    		startActivityForResult(intent, 0);
    		// This screen finishes right after launching the buy screen, so its caller gets
    		// whatever result was last set here.
    		finish();
		}
	} 
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d("Parker","onActivityResult = " + resultCode);
	    
        // Copies the step's result code and data through to this activity's caller; only RESULT_OK
        // closes this screen, so a cancelled step returns the user to this intro.
        setResult(resultCode, data);	
        if(resultCode == RESULT_OK)
        	finish();  
	 }	    
    
}

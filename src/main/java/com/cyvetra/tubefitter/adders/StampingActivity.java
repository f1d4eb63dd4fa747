/*
 * Collects stamping text for the shared ParkerActivity.currentPart, together with a side chosen
 * from a radio group. onCreate limits the field to 10 characters when any end has a numeric dash
 * size above 6, and to 5 otherwise. Done writes the formatted text to currentPart.stamping and
 * returns to AdderListActivity. Clear only empties the field on screen.
 */
package com.cyvetra.tubefitter.adders;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;

// Stamping Adder Activity
public class StampingActivity extends UpdateActivity implements View.OnClickListener {
	
	/* 
	 * Button onClick() receiver for the followings:
	 *     buttonDone - Done button configured in the xml layout
	 *     clearButton - Clear button configured in the xml layout
	 */
	
	Button doneButton;
	Button clearButton;
	EditText stampingField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_stamping);
				
		doneButton = (Button)findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);	
		clearButton = (Button)findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
		
		// Starts at 0, so a part with no ends or no numeric dash sizes gets the 5-character limit.
		int largestEnd = 0;
	     for(int i=0; i<ParkerActivity.currentPart.ends.length; i++) {
	      //find largest end
	      PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
	        
		    // Non-numeric dash values are skipped and do not affect the largest end.
		    try {
	    	  largestEnd = Math.max(largestEnd, Integer.parseInt(endSize.dash));
		    } catch (NumberFormatException nfe) {
		        
		    }
	     }
	     
		// With dash sizes "4" and "8", largestEnd is 8, so the limit is 10. With a largest size of
		// exactly 6, the limit stays 5.
		int maxlength = largestEnd > 6 ? 10 : 5;
		//limit stamping field to 10 characters for ends larger than 6, otherwise 5
        stampingField = (EditText) this.findViewById(R.id.stampingField);
        // LengthFilter cuts off any typed or pasted text beyond maxlength.
        InputFilter[] filterArray = {new InputFilter.LengthFilter(maxlength)};
        stampingField.setFilters(filterArray);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		
        // CLEAR_TOP finishes this activity and returns to the existing AdderListActivity instead
        // of simply popping the back stack.
        Intent i = new Intent(this, AdderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        
	}

	@Override
	public void onClick(View v) {
	    
		if (v == doneButton) {
			
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.stampingRadioGroup);
			int selectedRadioButton = radioGroup.getCheckedRadioButtonId();
			RadioButton radioButton = (RadioButton) findViewById(selectedRadioButton);
			// The side label is the text of whichever radio button is checked in
			// stampingRadioGroup.
			String side = radioButton.getText().toString();
			
			
			// An empty field clears the stamping. Otherwise, with side "X" and text "AB12", the
			// stored text is "Stamping: X - AB12".
			ParkerActivity.currentPart.stamping = stampingField.getText().length() == 0 ? ""
					: "Stamping: " + side + " - " + stampingField.getText();
			
	        Intent i = new Intent(this, AdderListActivity.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        
	        startActivity(i); 
	    	
		}
		else if (v == clearButton) {
			
			// The stored stamping stays unchanged until Done is pressed.
			stampingField.setText("");
		}
		
	}
}

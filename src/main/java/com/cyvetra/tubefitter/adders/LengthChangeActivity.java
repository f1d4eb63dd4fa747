/*
 * Lets the user enter a length change for the shared ParkerActivity.currentPart and stores it
 * there as labeled text. onCreate reads the minimum and maximum from PricingDataBaseHelper: one
 * pair for straight parts, or a pair for the end given by the "selectedEnd" intent extra for other
 * shapes. It rounds both to two decimals, shows them, and attaches an InputFilterMinMax built from
 * them to the length field. For a non-straight part with an empty forgingID, a sketchTask fetches
 * the sketch in the background, then reloads the bounds and replaces the filter. Done and back
 * both return to AdderListActivity, and storeLength chooses which part field receives the text.
 */
package com.cyvetra.tubefitter.adders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFShape;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;

// Length Adder Change Activity
public class LengthChangeActivity extends UpdateActivity implements View.OnClickListener {
	
	/* 
	 * Button onClick() receiver for the followings:
	 *     buttonDone - Done button configured in the xml layout
	 *     clearButton - Clear button configured in the xml layout
	 */
	
	Button doneButton;
	Button clearButton;
	EditText lengthField;
	String side;
	double minLength = 0;
	double maxLength = 0;
	/**
	 * Index of the end being edited (0 to 3). storeLength uses it to choose end1Length through
	 * end4Length.
	 */
	int selectedEnd;
	ProgressDialog dialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add any
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Set current/new tube end for tube length change
				
		setContentView(R.layout.activity_length_change);
				
		doneButton = (Button)findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);	
		clearButton = (Button)findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
				
		TextView adderEndView = (TextView) findViewById(R.id.adderEnd);
		TextView minMaxLengthView = (TextView) findViewById(R.id.minMaxLength);
		
		// Placeholder bounds, shown until the database values replace them below.
		minLength = 0;
		maxLength = 0.0;
		minMaxLengthView.setText("(" + minLength + " minimum, "+ maxLength +" maximum)");
			
		PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
		
		if (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT) {
			float[] minLengthSize = dbh.getMinLengthChangeForStraight();
			minLength = minLengthSize[0];
			maxLength = dbh.getMaxLengthChangeForStraight();
			// Rounds to two decimals: 2.346 becomes floor(234.6 + 0.5) / 100 = 2.35.
			minLength = Math.floor(minLength * 100 + 0.5) / 100;
			maxLength = Math.floor(maxLength * 100 + 0.5) / 100;
			minMaxLengthView.setText("(" + minLength + " minimum, "+ maxLength +" maximum)");
			
			side = "";
	    }
	    else {
			Intent intent = getIntent();
		      
		    if (intent != null) {
		    	// Defaults to -1 when the extra is missing. The label then reads "end 0", and
		    	// storeLength stores nothing.
		    	selectedEnd = intent.getIntExtra("selectedEnd", -1);
		    	
		    	minLength = dbh.getMinLengthChangeForShape(selectedEnd);
		    	maxLength = dbh.getMaxLengthChangeForShape(selectedEnd);
		    	minLength = Math.floor(minLength * 100 + 0.5) / 100;
		    	maxLength = Math.floor(maxLength * 100 + 0.5) / 100;
				minMaxLengthView.setText("(" + minLength + " minimum, "+ maxLength +" maximum)");

	    		adderEndView.setText("Change length for end " + (selectedEnd + 1));
	    		
	    		side = "End " + (selectedEnd + 1) + " - ";

		    }

		    // With no forgingID, the bounds are reset to 0, so the filter created below starts
		    // with 0 and 0. onPostExecute replaces that filter once the sketch has loaded.
		    if (ParkerActivity.currentPart.forgingID.length() == 0) {
		    	new sketchTask().execute();
		    	minLength = 0;
		    	maxLength = 0.0;
		    }
		    else if (ParkerActivity.currentPart.legOrder.length == 0) {
		    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

		    	alert.setTitle("Notice");
		    	alert.setMessage("Length change is not available at this time.");

				alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
				});

		    	AlertDialog alertDialog = alert.create();
		    	alertDialog.show();
		    }

	    }
		
		lengthField = (EditText) this.findViewById(R.id.lengthField);
		
		// Replaces any filters already on the field, so only the min/max check applies.
		lengthField.setFilters(new InputFilter[]{ new InputFilterMinMax(minLength, maxLength, lengthField)});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
        // CLEAR_TOP finishes every activity above an existing AdderListActivity, this one
        // included, so back always lands on the list.
        Intent i = new Intent(this, AdderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        
	}

	@Override
	public void onClick(View v) {
		    
		if (v == doneButton) {
			
		    
			if (lengthField.getText().toString().length() == 0) {
		    	storeLength("");
			}
			else {
				// Any non-empty entry clears the stored sketch URL.
				ParkerActivity.currentPart.sketchURL = "";
				double newLength = Double.parseDouble(lengthField.getText().toString());
				// The rounded value is used only for the minimum check; the stored text keeps the
				// digits exactly as typed.
				newLength = (Math.floor(newLength * 100 + 0.5) / 100);
				
				String lengthText;
				// Values below the minimum are stored as empty, which removes the adder instead of
				// keeping a bad length.
				if (newLength < minLength) {
					lengthText = "";
				}
				else
				{
					lengthText = "Length: " + side + lengthField.getText();
					// Whole numbers get ".0" appended: with side "End 2 - " and text "12", the
					// stored text is "Length: End 2 - 12.0". The side prefix contains no dot, so
					// only the typed digits decide this.
					if (!lengthText.contains("."))
						lengthText += ".0";
				}
				
				storeLength(lengthText);
			}
			
	        Intent i = new Intent(this, AdderListActivity.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        
	        startActivity(i); 
	    	
		}
		else if (v == clearButton) {
			
			// Clears both the field and the stored value right away, without leaving the screen.
			lengthField.setText("");
			storeLength("");
		}
		
	}

	// A straight part keeps one length; other shapes keep one per end, for the selected end.
	private void storeLength(String lengthText) {
		if (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT)
			ParkerActivity.currentPart.adderlength = lengthText;
		else {
			// A selectedEnd outside 0 to 3, such as the -1 default, matches no case and leaves
			// every end unchanged.
			switch(selectedEnd) {
				case 0:
					ParkerActivity.currentPart.end1Length = lengthText;
					break;
				case 1:
					ParkerActivity.currentPart.end2Length = lengthText;
					break;
				case 2:
					ParkerActivity.currentPart.end3Length = lengthText;
					break;
				case 3:
					ParkerActivity.currentPart.end4Length = lengthText;
					break;
			}
		}
	}
	
	private class sketchTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// The indeterminate dialog is kept in the activity field so onPostExecute can dismiss
			// it.
			dialog = ProgressDialog.show(LengthChangeActivity.this, "Please wait..", "Loading length information..", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				// Runs off the UI thread. Any exception is only logged, and onPostExecute still
				// runs.
				ParkerActivity.pricingWebServices.getSketch();
			}
			catch (Exception e) {
				Log.e("Parker", e.toString());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null){
				dialog.dismiss();
				dialog = null;
			}
			
			// Length change stays unavailable only when both forgingID and legOrder are still
			// empty after the fetch.
			if (!(ParkerActivity.currentPart.forgingID.length() > 0 || ParkerActivity.currentPart.legOrder.length > 0)) {
		    	AlertDialog.Builder alert = new AlertDialog.Builder(LengthChangeActivity.this);

		    	alert.setTitle("Notice");
		    	alert.setMessage("Length change is not available at this time.");

		    	alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				   });

		    	AlertDialog alertDialog = alert.create();
		    	alertDialog.show();
			}
			else
			{
				PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
				
				TextView adderEndView = (TextView) findViewById(R.id.adderEnd);
				TextView minMaxLengthView = (TextView) findViewById(R.id.minMaxLength);
				
				if (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT) {

					minLength = dbh.getMinLengthChangeForStraight()[0];
					maxLength = dbh.getMaxLengthChangeForStraight();
			    }
			    else {
					Intent intent = getIntent();
				      
				    if (intent != null) {
				    	
				    	// This local variable shadows the field and reads the same intent extra
				    	// that onCreate already stored.
				    	int selectedEnd = intent.getIntExtra("selectedEnd", -1);
				    	
				    	minLength = dbh.getMinLengthChangeForShape(selectedEnd);
						maxLength = dbh.getMaxLengthChangeForShape(selectedEnd);
				    	
				    	adderEndView.setText("Change length for end " + (selectedEnd + 1));
				    }
			    }
				// Rounding comes after both branches, so the straight and per-end bounds are
				// rounded the same way.
				minLength = Math.floor(minLength * 100 + 0.5) / 100;
				maxLength = Math.floor(maxLength * 100 + 0.5) / 100;
				
				minMaxLengthView.setText("(" + minLength + " minimum, "+ maxLength +" maximum)");
		      
				lengthField = (EditText) findViewById(R.id.lengthField);
				
				// A fresh filter is needed because the old one still holds the 0 and 0 bounds set
				// in onCreate.
				lengthField.setFilters(new InputFilter[]{ new InputFilterMinMax(minLength, maxLength, lengthField)});
				

			}
		}
		
		
	}
}

/*
 * Shows one saved price quote, looked up in the local pricing database by the integer quoteID
 * extra of the launching intent, and offers two actions on it. onCreate fills the detail views,
 * hides whichever of the expedite button or the expedited-quantity line does not apply, and builds
 * emailHTML from the text those views now show. The expedite button opens a confirm dialog and
 * then a numeric quantity dialog, whose Submit sends the quote to the pricing web service and
 * updates partQuote.rsu_quantity and both views. The email button passes emailHTML, converted from
 * HTML, to a send chooser; the body is assembled once in onCreate and is not rebuilt afterwards.
 */
package com.cyvetra.tubefitter.pricing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;

public class PricingDetailsActivity extends UpdateActivity  implements View.OnClickListener {
	/**
	 * Kept so the dialog builders inside the anonymous click listeners can reach the activity.
	 */
	Context context;
	/**
	 * Stays null when there is no intent or the lookup finds nothing; the views then keep their
	 * layout defaults and emailHTML stays null.
	 */
	PartQuote partQuote;
	String emailHTML;
    Button rsuButton;
    Button emailButton;
    TextView rsuQuantity;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricing_details);
		// The helper is built on the application-wide context held by ParkerActivity rather than
		// on this activity.
		PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
		
        rsuButton = (Button)findViewById(R.id.buttonRSU);
        rsuButton.setOnClickListener(this);
        emailButton = (Button)findViewById(R.id.emailQuoteButton);
        emailButton.setOnClickListener(this);

        Intent intent = getIntent();
        if ( intent != null ) {
        	// A missing extra gives -1, which is still passed to getQuote; only a non-null result
        	// leads to the views being filled.
        	int quoteID = intent.getIntExtra("quoteID", -1);
        	partQuote = dbh.getQuote(quoteID);
        }

        if ( partQuote != null ) {
        	TextView quoteNumber = (TextView)findViewById(R.id.quoteNumber);
        	TextView partNumber = (TextView)findViewById(R.id.partNumber);
        	TextView standardPart = (TextView)findViewById(R.id.standardPart);
        	TextView quantity = (TextView)findViewById(R.id.quantity);
        	TextView listPrice = (TextView)findViewById(R.id.listPrice);
        	TextView startDate = (TextView)findViewById(R.id.startDate);
        	TextView endDate = (TextView)findViewById(R.id.endDate);
        	TextView leadTime = (TextView)findViewById(R.id.leadTime);
        	rsuQuantity = (TextView)findViewById(R.id.rsuQuantity);

         	quoteNumber.setText(partQuote.quote_number);
        	partNumber.setText(partQuote.part_name);
        	// Only the value 1 counts as standard, and for such parts the non-standard charge
        	// label is hidden; every other value is treated as non-standard.
        	if ( partQuote.standard_part == 1 ) {
        		standardPart.setText("Standard Part");
        		TextView nonStdChargeLabel = (TextView)findViewById(R.id.nonStdChargeLabel);
        		nonStdChargeLabel.setVisibility(View.GONE);
        	}
        	else {
        		standardPart.setText("Non-Standard Part");
        	}
    		quantity.setText(partQuote.quantity.toString());
    		// list_price is kept as a string and shown with two decimals, so "12.5" becomes
    		// "$12.50"; a non-numeric string makes parseDouble throw.
    		listPrice.setText("$" + String.format("%.2f", Double.parseDouble(partQuote.list_price)));
    		startDate.setText(partQuote.start_date);
    		endDate.setText(partQuote.end_date);
    		// Only a standard part with lead time "7" gets the stock-check text; a non-standard
    		// part with "7" shows "7 calendar days".
    		if ( partQuote.standard_part == 1 && partQuote.lead_time.equals("7") ) {
    			leadTime.setText("Check stock on TOPS");
    		}
    		else {
    			leadTime.setText(partQuote.lead_time+" calendar days");
    		}
    		// A positive rsu_quantity marks the quote as already expedited, so the quantity line
    		// is shown and the button hidden; otherwise the line stays hidden until a request
    		// succeeds.
    		if ( partQuote.rsu_quantity > 0 ) {
    			rsuQuantity.setText("Expedited Quantity:  "+partQuote.rsu_quantity);
    			rsuButton.setVisibility(View.GONE);
    		}
    		else {
    			rsuQuantity.setVisibility(View.GONE);
    		}
    		
    		// The body reuses the views' displayed text, so it matches the screen formatting such
    		// as "$12.50" and the lead-time wording; the br tags become line breaks when
    		// Html.fromHtml runs at send time.
    		emailHTML = "Quote Number: "+quoteNumber.getText()+"<br/>";
    		emailHTML += "Part Number: "+partNumber.getText()+"<br/>";
    		emailHTML += standardPart.getText()+"<br/>";
    		emailHTML += "Quantity: "+quantity.getText()+"<br/>";
    		emailHTML += "List Price: "+listPrice.getText()+"<br/>";
    		emailHTML += "Start Date: "+startDate.getText()+"<br/>";
    		emailHTML += "End Date: "+endDate.getText()+"<br/>";
    		emailHTML += "Lead Time: "+leadTime.getText()+"<br/><br/>";
    		if ( partQuote.rsu_quantity > 0 ) {
    			emailHTML += rsuQuantity.getText()+"<br/><br/>";
    		}
    		// The set-up charge note goes only into emails for non-standard parts, mirroring the
    		// label hidden above for standard ones.
    		if ( partQuote.standard_part != 1 ) {
        		emailHTML += "Order quantities below 15 pieces are subject to a $50.00 Set-Up Charge per line item<br/><br/>";
    		}
    		emailHTML += "Please transmit all POs by TOPS/EDI.  If not EDI capable and ordering non-stds, send PO to purchasing@supplier.example.<br/><br/>Thank you for your pricing inquiry. We are pleased to make you this offer, which is subject to our general terms and offer of sale.";
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }
    
    @Override
    public void onClick(View v) {
    	if ( v == rsuButton ) {
            AlertDialog.Builder rsuConfirmAlert = new AlertDialog.Builder(context);
            rsuConfirmAlert.setTitle("Expedite");
            // Not cancelable, so the dialog closes only through Yes or Cancel.
            rsuConfirmAlert.setMessage("We can have a TFD representative contact you with a rapid service unit option.  Would you like to proceed with this request?")
            	.setCancelable(false)
            	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) {
            			// The confirm dialog is closed before the quantity dialog is built and
            			// shown, so the two never stack.
            			dialog.cancel();
            			
            			AlertDialog.Builder largeQuantityAlert = new AlertDialog.Builder(context);
            			largeQuantityAlert.setTitle("Expedite");
            			// Numeric input type; final so the Submit listener can read the entered
            			// text.
            			final EditText input = new EditText(context); 
            			input.setInputType(InputType.TYPE_CLASS_NUMBER);
            			largeQuantityAlert.setMessage("Please enter the quantity that needs to be expedited.")
            			.setCancelable(false)
            			.setView(input)
            			.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					// The quantity is stored on the quote before the call so the web
            					// service sends it. A failure resets it to 0, so the quote again
            					// counts as not expedited (rsu_quantity > 0 means expedited).
            					// With no quantity entered there is nothing to expedite, and the
            					// dialog just closes.
            					try {
            						partQuote.rsu_quantity = Integer.parseInt(input.getText().toString());
            					} catch (NumberFormatException e) {
            						return;
            					}
        		    			// The request runs inside the Submit click handler, and its
        		    			// boolean result alone decides the message and which views change.
        		    			boolean success = ParkerActivity.pricingWebServices.rsuRequestForPartQuote( partQuote );
            					String successMsg;
        		    			if ( success ) {
        		    				successMsg = "Your request has been submitted to the Rapid Service Unit.";
        		                	// On success the views reach the same state onCreate sets for
        		                	// an already expedited quote.
        		                	rsuQuantity.setText("Expedited Quantity:  "+partQuote.rsu_quantity);
        		                	rsuQuantity.setVisibility(View.VISIBLE);
        		                	rsuButton.setVisibility(View.GONE);
        		    			}
        		    			else {
        		    				partQuote.rsu_quantity = 0;
        		    				successMsg = "An RSU request is not available at this time.";
        		                	rsuQuantity.setVisibility(View.GONE);
        		    			}
            					Toast msg = Toast.makeText(getApplicationContext(), successMsg, Toast.LENGTH_SHORT);
            					// Centers the toast and halves its default offsets.
            					msg.setGravity(Gravity.CENTER, (msg.getXOffset() / 2), (msg.getYOffset() / 2));
            					msg.show();

            					dialog.cancel();
            				}
            			})
            			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					dialog.cancel();
            				}
            			});
            			AlertDialog largeQuantityAlertDialog = largeQuantityAlert.create();
            			largeQuantityAlertDialog.show();
            		}
            	})
            	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.cancel();
            		}
            	});
            AlertDialog rsuConfirmAlertDialog = rsuConfirmAlert.create();
            rsuConfirmAlertDialog.show();
    	}
    	// Compared by identity with the stored buttons; emailing sends the subject with the part
    	// name and the prebuilt body through a chooser.
    	if ( v == emailButton ) {
    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/message");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Quote for "+partQuote.part_name);
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailHTML));
            startActivity(Intent.createChooser(sendIntent, "Email Sketch..."));            
    	}
    }
}

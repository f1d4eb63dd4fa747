/*
 * Shows a contact screen whose buttons each hand off to another app. Two dial buttons open the
 * dialer with a fixed number, two email buttons open a chooser for a plain-text message to a fixed
 * address, and a where-to-buy button opens the distributor search screen. onCreate wires every
 * button to this activity's onClick, which tells them apart by comparing the clicked view with
 * each field.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ContactUsActivity extends UpdateActivity implements View.OnClickListener{
	Context context;
	public Button btnCallFSC;
	public Button btnCallTFD;
	public Button btnEmailFSC;
	public Button btnEmailTFD;
	public Button btnWhereToBuy;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contactus);
    	context = this;   
    	
    	((TextView)findViewById(R.id.textViewTitle)).setText("Contact Us");
    	
    	btnCallTFD = (Button)findViewById(R.id.buttonCallTFD);
    	btnCallTFD.setOnClickListener(this);
    	btnEmailTFD = (Button)findViewById(R.id.buttonEmailTFD);
    	btnEmailTFD.setOnClickListener(this);
    	btnCallFSC = (Button)findViewById(R.id.buttonCallFSC);
    	btnCallFSC.setOnClickListener(this);
    	btnEmailFSC = (Button)findViewById(R.id.buttonEmailFSC);
    	btnEmailFSC.setOnClickListener(this);
    	btnWhereToBuy = (Button)findViewById(R.id.buttonWhereToBuy);
    	btnWhereToBuy.setOnClickListener(this);
        
    	// For the pricing build flavor the where-to-buy button is removed from the layout, so
    	// onClick never receives it there.
    	if(BuildConfig.FLAVOR.equals("pricing")){
    		btnWhereToBuy.setVisibility(Button.GONE);
    	}
    }


	@Override
	public void onClick(View v) {
		// Two separate if chains run for each click, but a view matches at most one button, so
		// only one branch acts.
		if (v ==  btnCallTFD){
			String phoneNumber = String.format("tel:(555)010-0001");			
			Uri uriUrl = Uri.parse(phoneNumber);
            // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
            // permission is involved.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, uriUrl);
            startActivity(callIntent);
		}
		else if(v == btnEmailTFD) {
			Analytics.LogEvent(AnalyticEvent.EventContactEmailUs);
			// ACTION_SEND with EXTRA_EMAIL addresses the message, and the chooser lets the user
			// pick which app sends it.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    	sendIntent.setType("text/plain");
	    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact");
	    	String[] recipient = new String[] {"support-one@company.example"};
	    	sendIntent.putExtra(Intent.EXTRA_EMAIL, recipient);	    	
	    	
	    	startActivity(Intent.createChooser(sendIntent, "Email Acme..."));
		}
		
		if (v ==  btnCallFSC){
			String phoneNumber = String.format("tel:(555)010-0002");
			Uri uriUrl = Uri.parse(phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, uriUrl);
            startActivity(callIntent);
		}
		else if(v == btnEmailFSC) {
			Analytics.LogEvent(AnalyticEvent.EventContactEmailUs);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    	sendIntent.setType("text/plain");
	    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact");
	    	String[] recipient = new String[] {"support-two@company.example"};
	    	sendIntent.putExtra(Intent.EXTRA_EMAIL, recipient);	    	
	    	
	    	startActivity(Intent.createChooser(sendIntent, "Email Acme..."));
		}
		else if(v == btnWhereToBuy){
			Analytics.LogEvent(AnalyticEvent.EventContactFindDistributor);
			Intent intent = new Intent(getApplicationContext(), WhereToBuyActivity.class);
			// CLEAR_TOP reuses a where-to-buy screen already in the back stack, finishing the
			// screens above it, instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
}

/*
 * Acts as a base activity that prepares the app's database on every resume and handles the shared
 * options menu by opening the matching screen. Each menu choice adds FLAG_ACTIVITY_CLEAR_TOP, and
 * the fourth item opens either the buy screen or the pricing history, depending on the build
 * flavor.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.cyvetra.tubefitter.pricing.MyHistoryActivity;

import java.io.IOException;

public class UpdateActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on each resume, not only the first, so a subclass that calls super.onResume first
		// has createDataBase done before its own work.
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		 
 		try {
 			myDbHelper.createDataBase();
 		} catch (IOException ioe) {
 			// The IOException is rethrown as an Error, which nothing here catches.
 			throw new Error("Unable to create database");
 		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		
		switch(item.getItemId())
		{
		case R.id.item1:	// Select Product Type
			intent = new Intent(getApplicationContext(), SelectProductTypeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
			break;
			
		case R.id.item2:	// Search
			intent = new Intent(getApplicationContext(), PartSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
			break;
			
		case R.id.item3:	// Email Part Photo
			intent = new Intent(getApplicationContext(), EmailPartPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
			break;
			
		case R.id.item4:	// Where to buy or Pricing History
			// The pricing flavor swaps Where to Buy for the purchase history screen under the same
			// menu id.
			if (!BuildConfig.FLAVOR.equals("pricing"))	{
				intent = new Intent(getApplicationContext(), WhereToBuyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				intent = new Intent(getApplicationContext(), MyHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}


			break;
			
		case R.id.item5:	// Contact Us
			intent = new Intent(getApplicationContext(), ParkerActivity.class);    
			// Sets contactmode to true for the main activity.
			intent.putExtra("contactmode", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
			break;
		}
		
		// Returns true even for ids not handled above, so every menu event counts as consumed.
		return true;
	}
	
}

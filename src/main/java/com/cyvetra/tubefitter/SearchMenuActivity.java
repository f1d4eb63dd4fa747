/*
 * Shows the part-search menu screen. It has two buttons: one opens the part search screen and one
 * opens the competitive-interchange screen, each started for a result with request code 0.
 * onCreate reads the package version into the static versionName, opens the PTFPrefs preferences
 * and wires both buttons to onClick. onClick picks the action by comparing the clicked view
 * against the stored button fields. onStart and onStop bracket a Flurry analytics session, so each
 * visible period of the screen counts as one session. The other launch helpers start further
 * screens the same way.
 */
package com.cyvetra.tubefitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class SearchMenuActivity extends UpdateActivity implements View.OnClickListener 
{
	// Strings
	public static final String TAG = "Parker";
	/**
	 * Name of the private preferences file opened in onCreate; any component that opens the same
	 * name gets the same store.
	 */
	public static final String APP_PREFS = "PTFPrefs";
	
	// Objects
	public static Context appContext;
	
	/**
	 * Opened in onCreate with mode 0, which is Context.MODE_PRIVATE; changes made through
	 * appPrefsEd reach the file only after commit or apply.
	 */
	SharedPreferences appPrefs;
	SharedPreferences.Editor appPrefsEd;
	
	AlertDialog agreeDialog;

    /**
     * Static, so it is shared by every instance and keeps its last value; it stays null until a
     * package lookup in onCreate succeeds.
     */
    public static String versionName;

	
	// Views
	public Button btnSearchPart;
    public Button btnInterchange;


	
	
	
	//$$$===========================================================================================
	//	onCreate()
	//----------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "onCreate");
	    super.onCreate(savedInstanceState);   
	    // Must come before setContentView, because window features cannot be requested once
	    // content is set; the title bar is dropped and the layout's own textViewTitle shows the
	    // title instead.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
            // get the versionName
        try {
            // ---get the package info---
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String pkg = pInfo.packageName;
            // With a package versionName of 2.1 this stores "Version 2.1".
            versionName = String.format("Version %s", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup versionName keeps its previous value and the screen still opens.
            e.printStackTrace();
        }

		// Make sure the PTF preferences set.
		appPrefs = getSharedPreferences(APP_PREFS, 0);
		appPrefsEd = appPrefs.edit();


	    // Content has to be set before the findViewById calls below, which would return null
	    // without it.
	    setContentView(R.layout.searchmenu);
	    ((TextView)findViewById(R.id.textViewTitle)).setText("Part Search");
	    btnSearchPart = (Button) findViewById(R.id.buttonSearch);
	    // Both buttons share this activity as listener; onClick tells them apart by reference.
	    btnSearchPart.setOnClickListener(this);
	    btnInterchange = (Button) findViewById(R.id.buttonInterchange);
	    btnInterchange.setOnClickListener(this);
	}
	
	//$$$===========================================================================================
	//	onResume()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onResume() 
	{
	    super.onResume();
	}
	
	
	//$$$===========================================================================================
	//	onPause()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    // The dialog is dismissed and dropped on pause so it does not outlive the window it was
	    // shown in; the null check makes a second pause harmless.
	    if(agreeDialog != null)
	    {
	    	agreeDialog.dismiss();
	    	agreeDialog = null;
	    }
	}
	  
	//$$$===========================================================================================
	//	onStart()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onStart() 
	{
		Log.d(TAG, "onStart");
		super.onStart();
		// For analytics:
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	//$$$===========================================================================================
	//	onStop()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onStop() 
	{
		Log.d(TAG, "onStop");
		super.onStop();
		// For analytics:
		FlurryAgent.onEndSession(this);
	}
	
	//$$$===========================================================================================
	//	onDestroy()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() 
	{
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
	
	//	onBackPressed()
	//----------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	

	//$$$===========================================================================================
	//	onClick()
	//----------------------------------------------------------------------------------------------
	public void onClick(View v)
	{
		// Search part
		if(v == btnSearchPart)
		{
			// The check is by object identity against the fields set in onCreate; a click from any
			// other view does nothing.
			launchPartSearch();
		}
		else if(v == btnInterchange)
		{
			launchInterchange();
		}

	}
	
	//$$$===========================================================================================
	//	onCreateOptionsMenu()
	//----------------------------------------------------------------------------------------------

	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    
	    // Returning true makes the inflated menu show.
	    return true;
	}
	
	
	//$$$===========================================================================================
	//	launchFittingId()   
	//----------------------------------------------------------------------------------------------
	void launchFittingId()
	{
		Intent intent = new Intent(this, SelectProductTypeActivity.class);
	    // Every launcher here uses request code 0, so a result handler cannot tell these screens
	    // apart by code.
	    startActivityForResult(intent,0); 
	}
	
	//$$$===========================================================================================
	//	launchInterchange()   
	//----------------------------------------------------------------------------------------------
	void launchInterchange()
	{
		Intent intent = new Intent(this, CompetitiveInterchangeActivity.class);
	    startActivityForResult(intent,0); 
	}
	
	//$$$===========================================================================================
	//	launchPartSearch()   
	//----------------------------------------------------------------------------------------------
	void launchPartSearch()
	{
		Intent intent = new Intent(this, PartSearchActivity.class);
	    startActivityForResult(intent,0); 
	}
	
	void launchEmailPartPhoto()
	{
		Intent intent = new Intent(this, EmailPartPhotoActivity.class);
	    startActivityForResult(intent,0); 
	}
	
	//$$$===========================================================================================
	//	launchWhereToBuy()   
	//----------------------------------------------------------------------------------------------
	void launchWhereToBuy()
	{
		Intent intent = new Intent(this, WhereToBuyActivity.class);
	    startActivityForResult(intent,0); 
	}
	    
	//$$$===========================================================================================
	//	launchSearchMenu()   
	//----------------------------------------------------------------------------------------------
	void launchSearchMenu()
	{
		Intent intent = new Intent(this, SearchMenuActivity.class);
	    // Targets this same class, so another copy of the menu screen is started over the current
	    // one.
	    startActivityForResult(intent,0); 
	}
	    
}

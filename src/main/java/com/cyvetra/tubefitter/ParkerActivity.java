/*
 * Runs the main menu and sets up the state that the other screens read from ParkerActivity's
 * static fields. onCreate copies the nomenclature and pricing databases and starts
 * checkForUpdates, which fetches the update manifest on a background thread and, back on the UI
 * thread, starts a DownloadTask when the manifest's version is above the recorded one. Each button
 * logs its analytics event (Help logs none) and opens its screen. onResume shows the terms dialog
 * until it is accepted, and onPause dismisses it. The order matters: onCreate must set appPrefs
 * before onResume reads it.
 */
package com.cyvetra.tubefitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;
import com.cyvetra.tubefitter.pricing.PricingWebServices;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The main menu, and the home of the task: screens that lose their part come back here. It holds
 * the state that the other screens share, and on the first run asks the user to agree to the terms.
 */
public class ParkerActivity extends UpdateActivity implements View.OnClickListener
{
	public static final String TAG = "Parker";
	public static final String APP_PREFS = "PTFPrefs";

	// Shared by all screens
	public static Context appContext;
	public static PTFPart currentPart;
	public static ArrayList<PTFPart> shoppingList = new ArrayList<PTFPart>();
	public static boolean xlarge;
	public static PricingWebServices pricingWebServices;

	SharedPreferences appPrefs;
	AlertDialog agreeDialog;

	// Views
	public Button btnFittingId;
	public Button btnPartSearch;
	public Button btnInterchange;
	public Button btnEmailPhoto;
	public Button btnWhereToBuy;
	public Button btnHelp;
	public Button btnContactUs;

	/**
	 * Masks out the size class and compares it with XLARGE, so a large screen
	 * (SCREENLAYOUT_SIZE_LARGE, 3) gives false and an xlarge one (4) gives true.
	 */
	public static boolean isTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before content is added, so this call has
		// to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appContext = getApplicationContext();
		xlarge = isTablet(this);
		// Cleared each time the menu is created, so a part chosen in an earlier visit does not
		// carry into the next flow.
		currentPart = null;
		// Created only once and kept in a static field, so LoginActivity and later menus all use
		// the same object.
		if (pricingWebServices == null)
			pricingWebServices = new PricingWebServices(appContext);
		// Runs before the update check, so both local databases exist before anything else reads
		// them.
		prepareDataBases();
		new checkForUpdates().execute();

		appPrefs = getSharedPreferences(APP_PREFS, 0);

		setContentView(R.layout.main);
		// Stays empty, and the label shows nothing, if the package info cannot be read.
		String versionName = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = String.format("Version %s", pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.textViewVersion)).setText(versionName);

		btnFittingId = (Button) findViewById(R.id.buttonFittingId);
		btnFittingId.setOnClickListener(this);
		btnPartSearch = (Button) findViewById(R.id.buttonSearch);
		btnPartSearch.setOnClickListener(this);
		btnInterchange = (Button) findViewById(R.id.buttonInterchange);
		btnInterchange.setOnClickListener(this);
		btnEmailPhoto = (Button) findViewById(R.id.buttonEmail);
		btnEmailPhoto.setOnClickListener(this);
		btnWhereToBuy = (Button) findViewById(R.id.buttonWhereToBuy);
		btnWhereToBuy.setOnClickListener(this);
		btnHelp = (Button) findViewById(R.id.buttonHelp);
		btnHelp.setOnClickListener(this);
		btnContactUs = (Button) findViewById(R.id.buttonContactUs);
		btnContactUs.setOnClickListener(this);

		// Options menu item 5 comes back here in contact mode.
		if (getIntent().getBooleanExtra("contactmode", false))
		{
			// Clears the flag so that a later read of this intent no longer asks for contact mode.
			getIntent().removeExtra("contactmode");
			launchContactUs();
		}
	}

	/**
	 * The catalogue is copied by UpdateActivity.onResume; the nomenclature and pricing databases
	 * are copied here, each only when it is not there yet.
	 */
	void prepareDataBases()
	{
		// The nomenclature helper checks for its own file, while the pricing file is checked here
		// before its helper is built.
		try {
			new NomenDataBaseHelper(appContext).createDataBase();
			if (!getDatabasePath("parkerPricing.db.png").exists())
				new PricingDataBaseHelper(appContext).createDataBase();
		} catch (IOException ioe) {
			// The IOException becomes an Error that nothing here catches, so the app stops instead
			// of running without its data.
			throw new Error("Unable to create database");
		}
	}

	/**
	 * Reads the update manifest off the UI thread; a catalogue newer than the one held is downloaded.
	 */
	class checkForUpdates extends AsyncTask<Void, Void, DataUpdatesXMLHandler>
	{
		/**
		 * Runs off the UI thread because it opens a network connection; on any failure WebServices
		 * returns null.
		 */
		@Override
		protected DataUpdatesXMLHandler doInBackground(Void... params)
		{
			return new WebServices().getDataUpdates();
		}

		@Override
		protected void onPostExecute(DataUpdatesXMLHandler updates)
		{
			DataBaseHelper dbHelper = new DataBaseHelper(appContext);
			// The recorded version defaults to 1. A manifest at 2 therefore starts a download, and
			// a manifest at 1, or a null result, starts nothing.
			if (updates != null && updates.getVersion() > dbHelper.getVersion())
				new DownloadTask(dbHelper, appContext, updates.getVersion()).execute(updates.getLocation());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The null check stops a second dialog from stacking on one that is already showing.
		if (!appPrefs.getBoolean("agreedToTerms", false) && agreeDialog == null)
			showAgreeDialog();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismissing and nulling the dialog here lets the next onResume show it again while the
		// terms are still not accepted. One case is a return from the Terms screen.
		if (agreeDialog != null)
		{
			agreeDialog.dismiss();
			agreeDialog = null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Agree keeps the answer, Disagree closes the app, Terms shows them and asks again on return.
	 */
	void showAgreeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(getLayoutInflater().inflate(R.layout.agreeterms, null));
		// Not cancelable, so Back cannot close the dialog without one of the three answers.
		builder.setCancelable(false);
		builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// commit writes synchronously, so the answer is stored before any later onResume
				// reads it.
				appPrefs.edit().putBoolean("agreedToTerms", true).commit();
				agreeDialog = null;
			}
		});
		builder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				agreeDialog = null;
				finish();
			}
		});
		builder.setNeutralButton("Terms", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog closes when this button is pressed, and the pause that follows finds
				// it already null. onResume then builds a new one on return.
				agreeDialog = null;
				startActivity(new Intent(ParkerActivity.this, TermsActivity.class));
			}
		});
		agreeDialog = builder.show();
	}

	public void onClick(View v)
	{
		// Each known button sets the screen to open. Contact Us goes through launchContactUs so it
		// shares that path with contact mode, and any other view does nothing.
		Class<?> screen;
		if (v == btnFittingId) {
			Analytics.LogEvent(AnalyticEvent.EventIdentificationStart);
			screen = SelectProductTypeActivity.class;
		} else if (v == btnPartSearch) {
			Analytics.LogEvent(AnalyticEvent.EventSearchStart);
			screen = PartSearchActivity.class;
		} else if (v == btnInterchange) {
			Analytics.LogEvent(AnalyticEvent.EventCompetitiveStart);
			screen = CompetitiveInterchangeActivity.class;
		} else if (v == btnEmailPhoto) {
			Analytics.LogEvent(AnalyticEvent.EventEmailPhotoStart);
			screen = EmailPartPhotoActivity.class;
		} else if (v == btnWhereToBuy) {
			Analytics.LogEvent(AnalyticEvent.EventWhereToBuyStart);
			screen = WhereToBuyActivity.class;
		} else if (v == btnHelp) {
			screen = HelpTopicActivity.class;
		} else if (v == btnContactUs) {
			launchContactUs();
			return;
		} else
			return;
		startActivity(new Intent(this, screen));
	}

	/**
	 * Used by both the button and the contact-mode start, so both log the same event.
	 */
	void launchContactUs()
	{
		Analytics.LogEvent(AnalyticEvent.EventContactStart);
		startActivity(new Intent(this, ContactUsActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
}

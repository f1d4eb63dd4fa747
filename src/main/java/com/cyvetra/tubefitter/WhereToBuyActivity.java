/*
 * Lists distributors near the user's location or near a typed postal code, with favorites from a
 * local SQLite file placed first. On resume it reloads favorites, restores a saved list or shows
 * favorites alone, checks for a network, and either asks to use location or starts location
 * updates. A loadDistributors task is started by the first location fix, by the search button or
 * by the keyboard's search action. That task geocodes the latest coordinates, fetches distributors
 * through WebServices, and on the UI thread merges them behind the favorites into distributorList,
 * which the list adapter reads directly. Tapping a row opens that distributor's detail screen.
 */
package com.cyvetra.tubefitter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.distributors.Distributor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WhereToBuyActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	Button searchButton, btnShoppingList;
	EditText searchZipCode;
	ListView distributorListView;
	Location currentLocation;
	/**
	 * These hold the coordinates of the latest fix; both stay 0.0 until updateLocation runs, and
	 * getAddress geocodes whatever they hold.
	 */
	double currentLatitude, currentLongitude;
	/**
	 * Holds the progress dialog of a running load; onPause dismisses it.
	 */
	ProgressDialog dialog;
	Context context;
	LocationListener locationListener;
	LocationManager locationManager;
	SharedPreferences appPrefs;
	SharedPreferences.Editor appPrefsEd;
	/**
	 * Persisted in PTFPrefs; once the user accepts the GPS prompt, later resumes start location
	 * updates without asking.
	 */
	boolean allowLocation;
	String savedZip;
	/**
	 * Set by the first location fix so that only that fix starts an automatic load; it is reset
	 * only in onCreate.
	 */
	boolean firstLocation;
    /**
     * True in contact mode, where the network check is skipped unless there is nothing to show.
     */
    boolean ignoreInternet = false;
	/**
	 * The list the adapter shows, favorites first; it stays null until favorites or a search fill
	 * it.
	 */
	ArrayList<Distributor> distributorList = null;
	ArrayList<Distributor> favoritesList = null;
	/**
	 * Holds a list from saved state until onResume merges it with fresh favorites, after which it
	 * is cleared.
	 */
	ArrayList<Distributor> savedList = null;
	
	/**
	 * Returns true when any network whose type name is WIFI or MOBILE is connected; networks of
	 * any other type name are not counted.
	 */
	public static boolean isNetworkConnection(Context appContext){
		boolean connected = false;
		boolean wifi_conn = false;
		boolean mobile_conn = false;
		
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		
		for (NetworkInfo ni : netInfo) {
		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		        if (ni.isConnected())
		            wifi_conn = true;
		    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		        if (ni.isConnected())
		            mobile_conn = true;
		}	
		
		if (wifi_conn || mobile_conn)
			connected = true;
		
		return connected;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// Before setContentView
		setContentView(R.layout.wheretobuy);
		context = this;

		Analytics.LogEvent(AnalyticEvent.EventWhereToBuyStart);
		
		TextView title = (TextView)this.findViewById(R.id.textViewTitle);
		title.setText(R.string.where_to_buy_name);
		
		searchButton = (Button)findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(this);
		searchZipCode = (EditText)findViewById(R.id.editTextZipCode);
		// The keyboard's search action runs the same search as the button; other editor actions
		// return false and are left to default handling.
		searchZipCode.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchNewZipCode();
					handled = true;
				}
				return handled;
			}
		});
		
	    Intent intent = getIntent(); 
	    if (intent  != null) {
			// Contact mode only changes the title and relaxes the network check in onResume.
			boolean contact = intent.getBooleanExtra("contactmode", false);
			if (contact)	{
				title.setText("Contact Us");
                ignoreInternet = true;
            }
	    }
		
		appPrefs = getSharedPreferences("PTFPrefs", MODE_PRIVATE); // 0 - for private mode
		appPrefsEd = appPrefs.edit();
		allowLocation = appPrefs.getBoolean("allowLocation", false);
		
		savedZip = null;
	    savedList = null;
		// After recreation, the typed code and the last results come back without a new web
		// request.
		if(savedInstanceState != null)
		{
			savedZip = savedInstanceState.getString("savedBuyZip");
			searchZipCode.setText(savedZip);
		
			Distributor[] dist = (Distributor[])savedInstanceState.getParcelableArray("distiList");
			if (dist != null)
				savedList = new ArrayList<Distributor>(Arrays.asList(dist));
		}

		distributorListView = (ListView)findViewById(R.id.listViewDistributors);
		// The adapter holds no data of its own and reads distributorList from this activity on
		// every call.
		distributorListView.setAdapter(new DistributorListAdapter(this));
		distributorListView.setOnItemClickListener(this);

		firstLocation = false;
	}



	@Override
	protected void onStart() {
		Log.d("Parker", "onStart - WhereToBuyActivity");
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		Log.d("Parker", "onStop  - WhereToBuyActivity");
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only a non-empty code is saved; on restore a missing key gives null.
		if (searchZipCode.getText().toString().length() > 0)
			outState.putString("savedBuyZip", searchZipCode.getText().toString());		
		
		if (distributorList != null && distributorList.size() > 0)	{
			// Keeping the list in savedList as well lets onResume rebuild it when the activity
			// resumes without being recreated.
			savedList = distributorList; 
			
			Distributor[] dist = distributorList.toArray(new Distributor[distributorList.size()]);
			outState.putParcelableArray("distiList", dist);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == searchButton){
			searchNewZipCode();
		}
		else if(v == btnShoppingList){	
			final Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
			startActivity(intent);
		}		
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		updateShoppingListButton();
		// Favorites are reread on each resume, so the list reflects the current contents of
		// Favorites.db.
		refreshFavorites();

        // A restored list is merged behind the fresh favorites. Without one, non-empty favorites
        // replace distributorList entirely, dropping earlier search results; with no favorites,
        // distributorList keeps its previous contents.
        if (savedList != null) {
            buildDistiList(savedList);
            savedList = null;
        }
        else if (favoritesList != null && favoritesList.size() > 0)
        {
            distributorList = new ArrayList<Distributor>();
            distributorList.addAll(favoritesList);
        }

        // Reduces to checking in every case except contact mode with a non-empty list. Without a
        // connection, the dialog's only button closes the screen.
        if (!ignoreInternet || (ignoreInternet && (distributorList == null || distributorList.size() == 0))) {
            if (!isNetworkConnection(this)) {
                String msg = "You must have an Internet connection to use this feature.";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("No Internet Connection");
                builder.setMessage(msg).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        WhereToBuyActivity.this.finish();
                    }
                });
                builder.show();
            }
        }

		// Cancel leaves allowLocation false, so the question returns on every resume; a typed zip
		// code still searches without location.
		if (!allowLocation) {
			String msg = "Use your current GPS location for this search?";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("GPS");
			
			builder.setMessage(msg)
			  .setCancelable(false)
			  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id){
			    	  dialog.cancel();
			    	  turnOnLocationService();
			    	  // The preference is committed after updates start, so a later resume goes
			    	  // straight to turnOnLocationService.
			    	  appPrefsEd.putBoolean("allowLocation", true);
			    	  appPrefsEd.commit();
			      }
			  })
			  .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id){
			    	  dialog.cancel();
			      }
			  });
			builder.show();
		} else {
			turnOnLocationService();
		}
		
		// Redraws rows for the list chosen above; any load started here finishes later and
		// notifies again.
		DistributorListAdapter adapter = (DistributorListAdapter)distributorListView.getAdapter();
		adapter.notifyDataSetChanged();		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null)
			dialog.dismiss();
		// Stops location updates while paused; the next onResume registers a new listener.
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
	}
	
	@Override
	public void onBackPressed() {	// Press the back button
     	super.onBackPressed();
     	finish();
   }	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes distributorList directly, matching the adapter's getCount and
		// getView.
		Distributor d = distributorList.get(position);

		Analytics.LogEvent(AnalyticEvent.EventWhereToBuySelectManufacturer, 
				AnalyticParameter.EventParameterManufacturer, d.name);
		
		Intent intent = new Intent(this, DistributorDetailActivity.class);
		// The detail screen receives the whole Distributor as an extra.
		intent.putExtra("distributor", d);
		startActivityForResult(intent, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	public class DistributorListAdapter extends BaseAdapter {
		Context context = null;
		String[] dayNames = {"Su","M", "T", "W", "Th", "F", "Sa"};
		
		public DistributorListAdapter(Context activityContext){
			context = activityContext;
		}
		
		@Override
		public int getCount() {
			int rc = 0;
			
			// A null list gives zero rows before any list exists.
			if(distributorList != null) 
				rc = distributorList.size();
				
			return rc;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused; every field is set below, including the star's visibility,
			// so a row never keeps the star of a distributor it showed before.
			if(v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.wheretobuycell, null);		
			}

			TextView tv = (TextView)v.findViewById(R.id.textViewDistiName);
			Distributor d = distributorList.get(position);
			tv.setText(d.name);

			TextView tvCity = (TextView)v.findViewById(R.id.textViewDistiCity);
			// Shown as "city, state"; a null city or state appears as the text null.
			tvCity.setText(d.city + ", " + d.state);

			ImageView fav = (ImageView)v.findViewById(R.id.imageViewFavorite);
			if (d.favorite)	{
				fav.setVisibility(View.VISIBLE);
			}
			else {
				fav.setVisibility(View.INVISIBLE);
			}

			
			return v;
		}
	}	
	
	/**
	 * Runs one lookup off the UI thread: a modal progress dialog comes before it, getAddress runs
	 * in the background, and the dialog is dismissed and the outcome shown afterwards.
	 */
	private class loadDistributors extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			Log.v("Parker", "ON PRE EXECUTE");
			dialog = ProgressDialog.show(WhereToBuyActivity.this, "Please wait..", "Getting Distributors..", true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Analytics.LogEvent(AnalyticEvent.EventWhereToBuySearchByParkerNumber, 
					AnalyticParameter.EventParameterParkerNumber, searchZipCode.getText().toString());
			
			// getAddress posts its own list update to the UI thread, so true here means a list was
			// fetched.
			return getAddress(searchZipCode.getText().toString());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A false result comes only from an empty search field with no geocoded address, so
			// the message asks for a zip code.
			if(result)
				updateDistributorList();
			else {
				String msg = "We cannot find your current location.  Please enter a zip code in the search field.";
				AlertDialog.Builder builder = new AlertDialog.Builder(WhereToBuyActivity.this);

				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Cannot Locate You...");
				
				builder.setMessage(msg)
				  .setCancelable(false)
				  .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id){
				    	  dialog.cancel();
				      	  // The screen stays open, so that a zip code can be entered.
				      }
				  });
				
				builder.show();
				
			}
		}
	}
	
	/**
	 * Each call creates a new listener and replaces both fields; onPause removes the current one.
	 */
	private void turnOnLocationService(){
		//	Turn on location listener
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Define a listener that responds to location updates
		locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		    	updateLocation(location);
		    }

		    public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}
		};
		
		// Register the listener with the Location Manager to receive location updates
		// With every provider off there is none to ask; a typed zip code still searches.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider != null)
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
	}
	
	public void searchNewZipCode(){
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(searchZipCode.getWindowToken(),
		        InputMethodManager.HIDE_NOT_ALWAYS);

		
		// Each search builds a new task, because an AsyncTask can be executed only once.
		new loadDistributors().execute();
	}

	void refreshFavorites()	{
		// Opens the file in the app's private database storage, creating it on first use; the
		// table is created the same way, so a first run reads zero rows.
		SQLiteDatabase db = 
            openOrCreateDatabase(
                "Favorites.db",
                SQLiteDatabase.CREATE_IF_NECESSARY,
                null);	
		db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id INTEGER PRIMARY KEY, distributorNumber TEXT, name TEXT, addr1 TEXT, addr2 TEXT, addr3 TEXT, city TEXT, state TEXT, zip TEXT, country TEXT, phone TEXT, fax TEXT, email TEXT, lat TEXT, lon TEXT, notes TEXT);");

		// Favorites come from the local Favorites.db, and every row is marked as a favorite. An
		// empty table leaves favoritesList empty.
		String q = String.format("SELECT * FROM favorites;");
    	Cursor c = db.rawQuery(q, null);
		favoritesList = new ArrayList<Distributor>();
		if (c.getCount() > 0) {

	        for(int i = 0; i < c.getCount(); i++){
				c.moveToPosition(i);
	    		
				Distributor d = new Distributor(); 
				// Columns are looked up by name, so the order of the table's columns does not
				// matter.
				d.name = c.getString(c.getColumnIndex("name"));
				d.addr1 = c.getString(c.getColumnIndex("addr1"));
				d.addr2 = c.getString(c.getColumnIndex("addr2"));
				d.addr3 = c.getString(c.getColumnIndex("addr3"));
				d.city = c.getString(c.getColumnIndex("city"));
				d.state = c.getString(c.getColumnIndex("state"));
				d.zip = c.getString(c.getColumnIndex("zip"));
				d.country = c.getString(c.getColumnIndex("country"));
				d.phone = c.getString(c.getColumnIndex("phone"));
				d.fax = c.getString(c.getColumnIndex("fax"));
				d.email = c.getString(c.getColumnIndex("email"));
				d.lat = c.getString(c.getColumnIndex("lat"));
				d.lon = c.getString(c.getColumnIndex("lon"));
				d.notes = c.getString(c.getColumnIndex("notes"));
				d.distributorNumber = c.getString(c.getColumnIndex("distributorNumber"));

				d.favorite = true;
				
				favoritesList.add(d);
	        }
		}
		c.close();
        db.close();
	}

	/**
	 * Puts the favorites first, then each fetched distributor whose distributorNumber matches no
	 * favorite. For example, favorites A and B with fetched B and C give A, B, C, and the fetched
	 * B is dropped.
	 */
	private void buildDistiList(ArrayList<Distributor> nonFavList) {
		
		distributorList = new ArrayList<Distributor>();
		
		if (favoritesList != null)	{
			distributorList.addAll(favoritesList);

			for (int i=0; i < nonFavList.size();i++)	{
				Distributor tmp = nonFavList.get(i);
				// Changes the passed objects themselves, including those in a restored list.
				tmp.favorite = false;
				boolean alreadyFav = false;
				
				for (int j=0; j < favoritesList.size();j++){
					Distributor fav = favoritesList.get(j);
					
					// equals is called on the favorite's number, so each favorite needs a non-null
					// distributorNumber; a null fetched number simply never matches.
					if (fav.distributorNumber.equals(tmp.distributorNumber)){
						alreadyFav = true;
						break;
					}
				}
				
				if (!alreadyFav)
					distributorList.add(tmp);
			}
			
		}
		else {
			distributorList.addAll(nonFavList);
		}

	}
	
	/**
	 * Reverse-geocodes the latest coordinates even when a postal code is given, but the address is
	 * used only when the field is empty. Up to 100 results are requested and the first is taken.
	 */
	boolean getAddress(String postalCode){
		Address address = null;
		List<Address> addresses = null;
	    
		try{
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			addresses = gcd.getFromLocation(currentLatitude, currentLongitude, 100);
		} catch(IOException ioe){
			Log.e("Parker", ioe.toString());
		}

		if(addresses != null && addresses.size() > 0)
			address = addresses.get(0);		
		
	    final ArrayList<Distributor> tmpList;
	    
	    WebServices ws = new WebServices();
	    // With an empty field, it searches by the geocoded address's postal code or fails when
	    // there is no address; otherwise it sends the typed code as entered.
	    if(postalCode == null || postalCode.length() == 0){
	    	if(address == null) 
	    		return false;
	    	tmpList = ws.getDistributorList(address.getPostalCode());
	    }
	    else if(postalCode != null && postalCode.length() > 0)
	    	tmpList = ws.getDistributorList(postalCode);
	    else
	    	return false;

	    // The list that the adapter reads is set and announced together on the UI thread.
	    runOnUiThread(new Runnable() {
	    	public void run() {
	    		buildDistiList(tmpList);
	    		updateDistributorList();
	    	}
	    });
	    
		// Returns true once a list is fetched, whatever its size; the list is applied later on the
		// UI thread.
		return true;
	}
	
	void updateDistributorList(){
		DistributorListAdapter adapter = (DistributorListAdapter)distributorListView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	void updateLocation(Location location){
		currentLocation = location;
		// Every fix overwrites the coordinates, but only the first starts a load, so a later typed
		// search geocodes the newest fix.
		currentLatitude = currentLocation.getLatitude();
		currentLongitude = currentLocation.getLongitude();
		if(!firstLocation){
			firstLocation = true;
			new loadDistributors().execute();
		}
	} 
	
	public void updateShoppingListButton(){
		if(btnShoppingList != null){
			// The count comes from the shopping list held statically by the main activity; the
			// button is disabled while that list is empty.
			if(ParkerActivity.shoppingList.size() > 0){
				btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
				btnShoppingList.setEnabled(true);
			}
			else{
				btnShoppingList.setText("Shopping List");
				btnShoppingList.setEnabled(false);
			}

		}
	}
	
}

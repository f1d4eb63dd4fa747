/*
 * Runs a part-number search screen that works one of two ways, chosen by build flavor. In the
 * "pricing" flavor, the search button starts searchTask, which asks the pricing web service for
 * matches and keeps the raw JSON in parts. Tapping a row then rebuilds a full PTFPart from that
 * JSON plus the local pricing database. In every other flavor, each edit to the text field runs
 * searchPartNumbers against the local SQLite database, and the pending counter merges edits made
 * during a lookup into one follow-up. Both tasks publish into resultParts under a lock on
 * searchButton, and PartNumberListAdapter reads resultParts to draw the rows.
 */
package com.cyvetra.tubefitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.distributors.Distributor;
import com.cyvetra.tubefitter.part.PTFEnd;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.part.PTFProductType;
import com.cyvetra.tubefitter.part.PTFShape;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and text listener, so button taps, row taps and edits
 * all arrive at the methods below; of the three TextWatcher methods only afterTextChanged does
 * work.
 */
public class PartSearchActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	
	/**
	 * Besides being the search button, this object is the lock that guards resultParts between the
	 * tasks' onPostExecute and the adapter.
	 */
	Button searchButton; 
	EditText searchPartNumber;
	ListView partListView;
	LinearLayout resultsLayout;
	TextView resultsTextView;
	ProgressDialog dialog;
	/**
	 * 1 while a lookup is in progress, plus the edits that arrive during it; 0 means a new lookup
	 * may start at once.
	 */
	Integer pending = new Integer(0);
	ArrayList<Distributor> distributorList = null;
	ArrayList<Distributor> favoritesList = null;
	/**
	 * Raw JSON from the last pricing search; onItemClick indexes it by list position, so it must
	 * stay in step with the resultParts built from it.
	 */
	JSONArray parts;
	/**
	 * Built by whichever task ran last; null means no results, and searchPartNumbers writes it on
	 * its background thread.
	 */
	PTFPart [] matchingParts;
	/**
	 * The array the adapter shows; it is replaced only in onPostExecute, on the UI thread.
	 */
	PTFPart [] resultParts;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.partsearch);
		TextView tv = (TextView) this.findViewById(R.id.textViewTitle);
		tv.setText(R.string.part_search_name);
		
		searchButton = (Button) findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(this);
		
		searchPartNumber = (EditText) findViewById(R.id.editTextPartNumber);
		searchPartNumber.addTextChangedListener(this);

		partListView = (ListView) findViewById(R.id.listViewPartNumbers);
		// The adapter starts empty, since getCount returns 0 while resultParts is null.
		partListView.setAdapter(new PartNumberListAdapter(this));
		partListView.setOnItemClickListener(this);

		resultsLayout = (LinearLayout) findViewById(R.id.linearLayoutResults);
		// The results count line stays hidden until a lookup finishes for non-empty text.
		resultsLayout.setVisibility(View.GONE);
		
		resultsTextView = (TextView) findViewById(R.id.textViewResults);
	}
	
	@Override
    protected void onResume() {
    	
    	super.onResume();
    }
    
	@Override
	protected void onStart() {
		Log.d("TubeFitter","onStart - PartSearchActivity");
	    super.onStart();
	    // Each session opened here is closed by onEndSession in onStop.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		Log.d("TubeFitter","onStop  - PartSearchActivity");
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// A wait dialog still up goes with the screen, and onPostExecute then finds none to dismiss.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.mainmenu, menu);
	    return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		// Handle item selection
		if (item.getItemId() == R.id.item1)
		{
			Intent productListIntent = new Intent(getApplicationContext(), SelectProductTypeActivity.class);
			productListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(productListIntent);
		}
		else if (item.getItemId() == R.id.item2)
		{
			Intent searchIntent = new Intent(getApplicationContext(), SearchMenuActivity.class);
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(searchIntent);
		}
		else if (item.getItemId() == R.id.item3)
		{
			Intent emailPartPhotoIntent = new Intent(getApplicationContext(), EmailPartPhotoActivity.class);
			emailPartPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(emailPartPhotoIntent);
		}
		else if (item.getItemId() == R.id.item4)
		{
			Intent whereToBuyIntent = new Intent(getApplicationContext(), WhereToBuyActivity.class);
			whereToBuyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(whereToBuyIntent);
		}
		else if (item.getItemId() == R.id.item5)
		{
			Intent contactUsIntent = new Intent(getApplicationContext(), ParkerActivity.class);
			contactUsIntent.putExtra("contactmode",true);
			contactUsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(contactUsIntent);
		}
		
		// This runs for every selected item, including ids matched by no branch above, so choosing
		// any menu entry closes this screen.
		finish(); //kill ourselves
	    return true;
	}
	
	public void onClick(View v) 
	{
		if (v == searchButton)
		{
			InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Hiding the keyboard lets the results list show once the lookup returns.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Only the pricing flavor searches on a button tap; other flavors search as the user
			// types.
			if (BuildConfig.FLAVOR.equals("pricing")) 
			{
				synchronized (pending)
				{
					// searchTask never changes pending, and afterTextChanged leaves it at 0 in
					// this flavor, so each tap starts its own lookup.
					if (pending == 0){
						new searchTask().execute( );
					
					}
					else
						pending++;
				}
			}
		}
	}

	/**
	 * The pricing branch rebuilds the part from the JSON at this position; the other branch uses
	 * the PTFPart that getView stored as the row's tag.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (BuildConfig.FLAVOR.equals("pricing")) 
		{
			try
			{
		
				PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
				Intent partIntent = new Intent(this, PartSpecificationActivity.class);
				 
				JSONObject part = parts.getJSONObject(position);

				
				Log.d("TEST","part data: " + part.toString());
				
				// get part id
				int partID = dbh.getPartIDForPartNamed(part.getString("name"));
				Log.d("TEST","part id: " + partID);
				
				PTFPart p = new PTFPart();
				p.id = partID;
				p.name = part.getString("name");
				p.materialDescription = part.getString("material");
				
				PTFProductType productType = new PTFProductType();
				// Every part opened from a pricing search gets product type id 1.
				productType.id = 1;
				
				p.productType = productType;
				// Material codes map as S to 0, SS to 1, B to 2 and anything else to 3; for
				// example "SS" gives 1, which then indexes ptfNomenMaterialMap and
				// nomenMaterialSym below.
				if (p.materialDescription.equals("S"))
				{
					p.material = 0;
				}
				else if (p.materialDescription.equals("SS"))
				{
					p.material = 1;
				}
				else if (p.materialDescription.equals("B"))
				{
					p.material = 2;
				}
				else
				{
					p.material = 3;
				}
				
				if (partID > 0)
				{
					// Only the config name, CAD file id and division are copied from the local
					// record; the name and material taken from the JSON stay as they are.
					PTFPart existingPart = new PTFPart(partID, PTFPart.nomenMaterialSym[PTFPart.ptfNomenMaterialMap[p.material]]);
					
					p.configName = existingPart.configName;
					p.cadFileId = existingPart.cadFileId;
					p.configDivision = existingPart.configDivision;
				}
				
				// shape
				p.shape = PTFShape.getShapeFromId(Integer.parseInt(part.getString("shapeID")));
				
				// Each of the four end slots is filled only when its code is non-empty, and
				// numEnds becomes the last filled index plus one. For example, codes "A", "", "B",
				// "" give numEnds 3, with ends[1] left unset.
				if (part.getString("end0Code").length() > 0)
				{
					PTFEndType et = new PTFEndType(part.getString("end0Code"));
					
					PTFEndSize es = new PTFEndSize();
					// The dash size comes from the local database, keyed by the JSON size and end
					// code.
					es.dash = dbh.getDashForEnd(part.getString("end0Size"), part.getString("end0Code"));
					PTFEnd end = new PTFEnd();
					end.endSize = es;
					end.endType = et;
					p.ends[0] = end;
					p.numEnds = 1;
				}
				if (part.getString("end1Code").length() > 0)
				{
					PTFEndType et = new PTFEndType(part.getString("end1Code"));
					
					PTFEndSize es = new PTFEndSize();
					es.dash = dbh.getDashForEnd(part.getString("end1Size"), part.getString("end1Code"));
					PTFEnd end = new PTFEnd();
					end.endSize = es;
					end.endType = et;
					p.ends[1] = end;
					p.numEnds = 2;
				}
				if (part.getString("end2Code").length() > 0)
				{
					PTFEndType et = new PTFEndType(part.getString("end2Code"));
					
					PTFEndSize es = new PTFEndSize();
					es.dash = dbh.getDashForEnd(part.getString("end2Size"), part.getString("end2Code"));
					PTFEnd end = new PTFEnd();
					end.endSize = es;
					end.endType = et;
					p.ends[2] = end;
					p.numEnds = 3;
				}
				if (part.getString("end3Code").length() > 0)
				{
					PTFEndType et = new PTFEndType(part.getString("end3Code"));
					
					PTFEndSize es = new PTFEndSize();
					es.dash = dbh.getDashForEnd(part.getString("end3Size"), part.getString("end3Code"));
					PTFEnd end = new PTFEnd();
					end.endSize = es;
					end.endType = et;
					p.ends[3] = end;
					p.numEnds = 4;
				}

				
				// The part travels to the next screen through this static field rather than the
				// intent; the extras only flag its origin and pass the id and raw material code.
				ParkerActivity.currentPart = p;
				partIntent.putExtra("addCurrentPartFromSearch", true);
				partIntent.putExtra("partId", partID);
				partIntent.putExtra("materialCode", part.getString("material"));
				
				startActivityForResult(partIntent, 0);
		
			}
			catch (JSONException e)
			{
				// A malformed JSON row is only logged, and no screen is started.
				e.printStackTrace();
			}
		}
		else {
		
			
			Intent partIntent = new Intent(this, PartSpecificationActivity.class);
			
			PTFPart p = (PTFPart) view.getTag();
			
			// Analytics log event
			Analytics.LogEvent(AnalyticEvent.EventSearchWithPart, 
					AnalyticParameter.EventParameterPartNumber, 
					p.name);
			
			partIntent.putExtra("partId",p.id.intValue());
			// A negative material index leaves out the materialCode extra.
			if (p.material >= 0) {
				partIntent.putExtra("materialCode",PTFPart.nomenMaterialSym[PTFPart.ptfNomenMaterialMap[p.material]]);	
			}
			
			Log.e("TubeFitter","PartSearch Item Click - Launching PartSpecificationActivity");
			startActivityForResult(partIntent, 0);
		}
	}
	
	/**
	 * An edit while no lookup runs starts one and sets pending to 1. While pending is nonzero,
	 * edits are only counted, and onPostExecute then starts one more lookup for them.
	 */
	public void afterTextChanged(Editable s) 
	{
		synchronized (pending)
		{
			if (pending == 0)
			{
				// Outside the pricing flavor an edit starts a lookup; in that flavor edits start
				// nothing, because the button does the searching.
				if (!BuildConfig.FLAVOR.equals("pricing")) 
				{
					new searchPartNumbers().execute( );
					pending = 1;
				}
			}
			else
				pending++;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	
	
	/**
	 * Pricing-flavor lookup: it shows a blocking wait dialog, calls the web service off the UI
	 * thread, and turns the JSON names into list rows.
	 */
	private class searchTask extends AsyncTask<Void, Void, Void>
	{
		
		protected void onPreExecute()
		{
			dialog = ProgressDialog.show(
					PartSearchActivity.this,
					"Please wait..",
					"Looking up parts..",
					true);
		}
		
		protected Void doInBackground(Void... params)
		{

			// The whole result array replaces parts, which onItemClick later reads by row
			// position.
			parts = ParkerActivity.pricingWebServices.requestSearch(searchPartNumber.getText().toString());

			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			if (dialog != null)
			{
				dialog.dismiss();
				dialog = null;
			}
			
			// Each row gets a PTFPart with only its name set; onItemClick builds the full part
			// from parts instead.
			matchingParts = new PTFPart[parts.length()];
			
			for (int i = 0; i < parts.length(); i++)
			{
				
				try
				{
					JSONObject part = parts.getJSONObject(i);
					PTFPart p = new PTFPart();
					p.name = part.getString("name");
					if (matchingParts != null && 
						i < matchingParts.length)
						matchingParts[i] = p;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			synchronized (searchButton)
			{
				// Publishing under the searchButton lock means getCount never sees a half-assigned
				// array.
				resultParts = matchingParts; 
			}
			
			PartNumberListAdapter pnla = (PartNumberListAdapter) partListView.getAdapter();
			pnla.notifyDataSetChanged();
		}
	}
	
	/**
	 * Local-database lookup for the non-pricing flow; its onPostExecute also runs the pending
	 * follow-up logic.
	 */
	private class searchPartNumbers extends AsyncTask<Void, Void, Void>
	{
		protected void onPreExecute()
		{
		}
		
		protected Void doInBackground(Void... params)
		{
			String searchNum = searchPartNumber.getText().toString();
			// Empty text clears the results, and onPostExecute then hides the count line.
			if (searchNum.length() == 0)
			{
				matchingParts = null;
			}
			else 
			{
				
				
				
				// Text made only of spaces trims to empty and ends at the else branch that sets
				// matchingParts to null.
				String searchParam = searchNum.trim();
				
				if (searchParam.equals("1/2 ff"))
					Log.d("G","G");
				
				if (searchParam != null && searchParam.length() > 0)
				{
					SQLiteDatabase mDatabase;
					
					if (BuildConfig.FLAVOR.equals("pricing")) 
					{
						PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
			 			mDatabase = dbh.openDataBase();
					}
					else {
					
						DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);	
						
						mDatabase = dbh.openDataBase();
					}
					
					// the search text is bound as a query argument, prefix match
					String q;
					String[] args;
					// A leading digit means the text is treated as a part number and matched
					// against the nomenclature; otherwise it is matched against the config column.
					if (Character.isDigit(searchParam.charAt(0)))
					{
						if (BuildConfig.FLAVOR.equals("pricing")) 
						{
							q = "SELECT mp.part_id, sp.name AS fullName, mp.material_code, 'TFD' AS division FROM material_part mp JOIN standard_parts sp WHERE mp.material_part_nomenclature LIKE ? || '%'"
									+ " AND mp.material_part_nomenclature = sp.name ORDER BY config, material_code DESC";
							// Binding the text and appending '%' in SQL makes this a prefix match,
							// so "4" matches every name starting with 4; LIKE ignores ASCII case,
							// and any % or _ the user types still works as a wildcard.
							args = new String[] { searchParam };
						}
						else {
						// The UNION adds fsc_part rows matched by name, the division column marks
						// where each row came from, and results sort by config, then material code
						// descending.
						q = "SELECT part_id, material_part_nomenclature AS fullName, config, material_code, 'TFD' AS division FROM material_part WHERE material_part_nomenclature LIKE ? || '%' "
								+ "UNION SELECT fsc.id AS part_id, fsc.name AS fullName, c.nomenclature as config, '' as material_code, 'FSC' AS division FROM fsc_part fsc JOIN config c ON fsc.config_id = c.id "
								+ "WHERE fsc.name LIKE ? || '%' ORDER BY config, material_code DESC";
						args = new String[] { searchParam, searchParam };
						}
					}
					else
					{ 
						if (BuildConfig.FLAVOR.equals("pricing")) 
						{
							q = "SELECT mp.part_id, sp.name AS fullName, mp.material_code, 'TFD' AS division FROM material_part mp JOIN standard_parts sp WHERE mp.config LIKE ? || '%'"
									+ " AND mp.material_part_nomenclature = sp.name ORDER BY config, material_code DESC";
							args = new String[] { searchParam };
						}
						else {
						// Even in the config search, fsc_part rows are still matched by name.
						q = "SELECT part_id, material_part_nomenclature AS fullName, config, material_code, 'TFD' AS division FROM material_part WHERE config LIKE ? || '%' "
							+ "UNION SELECT fsc.id AS part_id, fsc.name AS fullName, c.nomenclature as config, '' as material_code, 'FSC' AS division FROM fsc_part fsc JOIN config c ON fsc.config_id = c.id "
							+ "WHERE fsc.name LIKE ? || '%' ORDER BY config, material_code DESC ";
						args = new String[] { searchParam, searchParam };
						}
						
					}

					q += ";";
					
					Cursor c = mDatabase.rawQuery(q, args);
					
					int numrecs  = c.getCount();
					
					// When a config search finds nothing, it is rerun as a nomenclature search; a
					// digit-first search is not retried, since it was already that query.
					if (numrecs == 0)
					{
						if (!Character.isDigit(searchParam.charAt(0)))
						{	c.close();
							if (BuildConfig.FLAVOR.equals("pricing")) 
							{
								q = "SELECT mp.part_id, sp.name AS fullName, mp.material_code, 'TFD' AS division FROM material_part mp JOIN standard_parts sp WHERE mp.material_part_nomenclature LIKE ? || '%'"
										+ " AND mp.material_part_nomenclature = sp.name ORDER BY config, material_code DESC";
								args = new String[] { searchParam };
							}
							else {
							q = "SELECT part_id, material_part_nomenclature AS fullName, config, material_code, 'TFD' AS division FROM material_part WHERE material_part_nomenclature LIKE ? || '%' "
									+ "UNION SELECT fsc.id AS part_id, fsc.name AS fullName, c.nomenclature as config, '' as material_code, 'FSC' AS division FROM fsc_part fsc JOIN config c ON fsc.config_id = c.id "
									+ "WHERE fsc.name LIKE ? || '%' ORDER BY config, material_code DESC";
							args = new String[] { searchParam, searchParam };
							}
							q += ";";
							
							c = mDatabase.rawQuery(q, args);
							numrecs  = c.getCount();
						}
					}
					
					if (numrecs > 0)
					{
						matchingParts = new PTFPart[numrecs];
						
						for (int i = 0; i < numrecs; i++)
						{
							c.moveToPosition(i);
						
							String strPartId = c.getString(c.getColumnIndex("part_id"));
							// A null part_id is stored as -99 so parseInt does not fail.
							if (strPartId == null)
								strPartId = "-99";
							int part_id = Integer.parseInt(strPartId);
							PTFPart p = new PTFPart();
							p.id = part_id;
							p.name = c.getString(c.getColumnIndex("fullName"));
							// FSC rows carry an empty material_code, which goes to
							// getPtfMaterialIndex like any other code.
							p.material = PTFPart.getPtfMaterialIndex(c.getString(c.getColumnIndex("material_code")));
							
							if (matchingParts != null && 
								i < matchingParts.length)
								matchingParts[i] = p;
						}
					}
					else
					{
						matchingParts = null;
					}
					
					// The cursor and database are both closed on this path, whether or not
					// anything matched.
					c.close();
					mDatabase.close();
				}
				else
				{
					matchingParts = null;
				}
			}
			
			return null;
		}
		
		protected void onCancelled()
		{
			super.onCancelled();
		}
		
		protected void onPostExecute(Void result)
		{
			// The text is read again here, so it can differ from what was searched if the user
			// typed meanwhile; the pending follow-up then brings the list up to date.
			String searchParam = searchPartNumber.getText().toString().trim();
			
			if (searchParam != null && searchParam.length() > 0)
			{
				String res;
				if (matchingParts != null)
				{
					// For example, 3 matches for "4" show as: 3 results for "4".
					res = String.format("%d results for \"%s\"",matchingParts.length,searchParam);
				}
				else
				{
					res = String.format("0 results for \"%s\"",searchParam);
				}
				
				resultsTextView.setText(res);
				resultsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				resultsLayout.setVisibility(View.GONE);
			}
			
			synchronized (searchButton)
			{
				resultParts = matchingParts; 
			}
			
			PartNumberListAdapter pnla = (PartNumberListAdapter) partListView.getAdapter();
			pnla.notifyDataSetChanged();
			
			// Collapses any edits counted during the lookup into one follow-up search, which
			// starts only now that this one's rows are shown.
			synchronized (pending)
			{
				// Three edits during a lookup raise pending from 1 to 4, and they lead to one
				// follow-up search with pending reset to 1; with no edits, pending goes from 1
				// back to 0.
				if (pending > 1)
				{
					new searchPartNumbers().execute( );
					pending = 1;
				}
				else
					pending = 0;
			}
		}
	}

	/**
	 * Draws resultParts as rows of part names; it has no data of its own.
	 */
	public class PartNumberListAdapter extends BaseAdapter
	{
		Context context = null;
		
		public PartNumberListAdapter (Context activityContext)
		{
			context = activityContext;
		}
		
		public int getCount() 
		{
			int rc = 0;
			// Reading the length under the same lock the tasks use to publish gives a consistent
			// count.
			synchronized (searchButton)
			{
				if (resultParts!= null)
				{
					rc = resultParts.length;
				}
				return rc;
			}
		}

		/**
		 * No item object or id is given out; onItemClick relies on the position and the row tags
		 * instead.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// A recycled row is reused as it is; only its text and tags are set again below.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.partsearchlistcell, null);
				
			}
			
			TextView tv = (TextView) v.findViewById(R.id.textViewPartNumber);
			PTFPart p = resultParts[position];
			// A null entry, left when a JSON object in searchTask failed to parse, gets no text or
			// tag.
			if (p != null)
			{
				tv.setText(resultParts[position].name);
				tv.setTag(Integer.valueOf(resultParts[position].id));
				tv.setTextSize(24);
				// The row's tag is the PTFPart that the non-pricing branch of onItemClick reads
				// back.
				v.setTag(p);
			}
			
			return v;
		}
	}

	

    
}

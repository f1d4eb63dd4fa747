package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.distributors.Distributor;
import com.cyvetra.tubefitter.part.PTFPart;

import java.util.ArrayList;

/**
 * Looks up a competitor part number, optionally within one manufacturer, and leads to the matching
 * Parker part. Results are prefix matches that refresh as the user types.
 */
public class CompetitiveInterchangeActivity extends UpdateActivity
	implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TextWatcher
{
	/**
	 * Identifies the manufacturer chooser's result in onActivityResult. Any other request code
	 * goes to super.
	 */
	public static final int REQUEST_CHOOSE_MF = 101;
	Context context;
	
	TextView currentMFTextView;
	TextView selectMFTextView;
	TextView noMatchTextView;
	ImageView disclosure;
	float fullTextSize;
	
	EditText searchPartNumber;
	Button btnShoppingList;
	Button searchButton;
	ListView partListView;
	LinearLayout resultsLayout;
	LinearLayout llChooseMF;
	LinearLayout llNoMatch;
	TextView resultsTextView;
	ArrayList<CompetitorPart> resultParts;
	/**
	 * Counts search requests made while a search may be running. The first text change starts a
	 * search and raises it to 1, and later changes only raise it further. A finished search that
	 * sees it above 0 starts one more search and resets it to 0. So a burst of edits collapses
	 * into a single follow-up search. Every finished search refreshes the list with its rows.
	 */
	Integer pending = new Integer(0);
	/**
	 * "All" means no manufacturer filter. It is the default and the value compared against in both
	 * queries.
	 */
	String currentMF = ManufacturersActivity.ALL_MANUFACTURERS;
	ArrayList<Distributor> distributorList = null;
	ArrayList<Distributor> favoritesList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interchange);
		context = this;
		
		//Set name in action bar
		TextView tv = (TextView) findViewById(R.id.textViewTitle);
		tv.setText(R.string.interchange_name);
		
		//Search button
		searchButton = (Button) findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(this);
		
		searchPartNumber = (EditText) findViewById(R.id.editTextPartNumber);
		searchPartNumber.addTextChangedListener(this);
		partListView = (ListView) findViewById(R.id.listViewPartNumbers);
		partListView.setAdapter(new PartNumberListAdapter(this));
		partListView.setOnItemClickListener(this);
		partListView.setOnScrollListener(this);
		
		//Results stay hidden until a search has been made
		resultsLayout = (LinearLayout) findViewById(R.id.linearLayoutResults);
		resultsLayout.setVisibility(View.GONE);
		
		llChooseMF = (LinearLayout) findViewById(R.id.linearLayoutChooseMF);
		llChooseMF.setOnClickListener(this);
		
		resultsTextView = (TextView) findViewById(R.id.textViewResults);
		currentMFTextView = (TextView) findViewById(R.id.textViewCurrentMF);
		selectMFTextView = (TextView) findViewById(R.id.textViewSelectMF);
		disclosure = (ImageView) findViewById(R.id.imgDisclosure);
		
		llNoMatch = (LinearLayout) findViewById(R.id.linearLayoutNoMatch);
		noMatchTextView = (TextView) findViewById(R.id.textViewNoMatch);


		// The "currentmf" key must match the one written in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			currentMF = savedInstanceState.getString("currentmf");
		}
		currentMFTextView.setText(currentMF);
		
		//Save size of textview
		fullTextSize = currentMFTextView.getTextSize();
		
		// Posted so scaling runs after the current message, once layout has given the chooser row
		// a width to measure.
		currentMFTextView.post(new Runnable() 
		{
			public void run() 
			{
				autoScaleTextViewTextToHeight(currentMFTextView, currentMF);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		updateShoppingListButton();
	
	}

	//  onStart()
	//  This is called when this activity transitions from fully invisible.
	//  It is always called once, and sometimes onResume() is called to undo
	//  a call in onStop() without this function being called again first.
	//
	@Override
	protected void onStart()
	{
		Log.d("Parker", "onStart - CompetitiveInterchangeActivity");
		super.onStart();
		//Next Line is for Flurry Analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	//  onStop()
	//  This is called when this activity is fully invisible to the user
    //  either because a new activity was started on top of it, or it is
    //  being destroyed.
    //
	@Override
	protected void onStop()
	{
		Log.d("Parker","onStop  - CompetitiveInterchangeActivity");
		super.onStop();
		//Close Flurry Analytics session
		FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("currentmf", currentMF);
	}	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}	

	/**
	 * The label carries the count, e.g. "Shopping List(3)", and the button is enabled only while
	 * the shared list is non-empty. It does nothing while btnShoppingList is null.
	 */
	public void updateShoppingListButton()
	{
		if (btnShoppingList != null)
		{
			if (ParkerActivity.shoppingList.size() > 0)
			{
				btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
				btnShoppingList.setEnabled(true);
			}
			else
			{
				btnShoppingList.setText("Shopping List");
				btnShoppingList.setEnabled(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public void onClick(View v) 
	{
		if (v == searchButton)
		{
			//Hide Soft Keyboard
			InputMethodManager inputManager = (InputMethodManager)
            this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
		}
		else if ((v == llChooseMF)||(v == disclosure))
		{
			// The chooser receives the current manufacturer and returns the new one in the
			// "result" extra.
			Intent intent = new Intent(getApplicationContext(), com.cyvetra.tubefitter.ManufacturersActivity.class);
			intent.putExtra("currentmf", currentMF);
			startActivityForResult(intent, REQUEST_CHOOSE_MF);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The position indexes resultParts directly, which is why getItem and getItemId are not
		// used.
		CompetitorPart p = resultParts.get(position);
		new selectMatch().execute(p.competitorNumber, p.competitorName);
		
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
      if (requestCode == REQUEST_CHOOSE_MF)
      {
    	  if (resultCode == RESULT_OK)
    	  {
    		  currentMF = data.getStringExtra("result");
    		  
      		  // Both sizes go back to full first, because autoScaleTextViewTextToHeight scales
      		  // from the view's current size. Without the reset, repeated choices would shrink the
      		  // text each time.
      		  if (selectMFTextView != null)
      		  {
      			  selectMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fullTextSize);
      		  }
      		  currentMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fullTextSize);
    		  currentMFTextView.setText(currentMF);
    		  
    		  currentMFTextView.post(new Runnable() 
  			{
  				public void run() 
  				{
  					autoScaleTextViewTextToHeight(currentMFTextView, currentMF);
  				}
  			});
    		  //Re-run the search for the new manufacturer, or queue it if a search is running
    		  synchronized (pending)
 	    	  {
 	    		 // With no search running, this search is started without raising pending, so its
 	    		 // own onPostExecute refreshes the list. Otherwise the count is raised so the
 	    		 // running search queues a rerun with the new manufacturer.
 	    		 if (pending == 0)
 	    		 {
 	    			new searchPartNumbers().execute();
 	    		 } 
 	    		 else
 	    		 {
 	    			 pending++;
 	    		 }
 	    	  }
    		  
    	  }
      } 
      else
      {
    	  super.onActivityResult(requestCode, resultCode, data);
    	  
      }
    }
	
	public class PartNumberListAdapter extends BaseAdapter
	{
		Context context = null;
		
		public PartNumberListAdapter (Context activityContext)
		{
			this.context = activityContext;
		}
		
		/**
		 * Reads resultParts under the same lock onPostExecute uses to replace it. A null list
		 * counts as 0 rows.
		 */
		public int getCount() 
		{
			int rc = 0;
			synchronized (searchButton)
			{
				if (resultParts != null)
				{
					rc = resultParts.size();
				}
			}
			return rc;
		}

		/**
		 * Rows are looked up in resultParts by position instead of through the adapter.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//Ensure the View is a View that can be used for the list row
			//i.e. that we have a cell template available through
			//the layout_inflater service so that this can be either the
			// first View created, or a convertView
			View v = convertView;
			if (v == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.partsearchlistcell, null);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.textViewPartNumber);

			CompetitorPart p = resultParts.get(position);
			if (p != null)
			{
				//Set the text to be the part number
				tv.setText(resultParts.get(position).competitorNumber);
				//Save the position as a tag so its accessible later.
				tv.setTag(new Integer(position));
				tv.setTextSize(24.0f);

				//The part is saved as the tag for the cell view so its easily accessible
				v.setTag(p);
			}
			return v;
		}

	}

	//
	//  onScroll
	//  Need this to satisfy the OnScrollListener interface 
	//
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}
	
	//
	//  onScrollStateChanged
	//  Hide the soft keyboard when the list gets moved around.
	//
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The keyboard is hidden only when a touch starts the scroll. getCurrentFocus() can be
		// null when nothing has focus, so any failure here is ignored.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			//Hide Soft Keyboard
			try
			{
			InputMethodManager inputManager = (InputMethodManager)
			this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e)
			{
				
			}
		}
		
	}
	
	/**
	 * Prefix search over competitor part numbers. fallBackToAll records that the manufacturer
	 * filter gave nothing and the unfiltered results are shown instead.
	 */
	private class searchPartNumbers extends AsyncTask<Void,Void,ArrayList<CompetitorPart>>
	{
		boolean fallBackToAll = false;
		
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected ArrayList<CompetitorPart> doInBackground(Void... params)
		{
			ArrayList<CompetitorPart>returnedParts = null;
			
			//Get the number being searched
			String searchNum = searchPartNumber.getText().toString();
			// An empty box returns null, which onPostExecute treats as no search.
			if (searchNum.length() == 0)
			{
				returnedParts = null;
			}
			else
			{
				String searchParam = searchNum.trim();
				
				//Trim white space
				if ((searchParam != null)&&(searchParam.length() > 0))
				{
					DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
					SQLiteDatabase mDatabase = dbh.openDataBase();
					fallBackToAll = false;
					String q;
					String[] args;
					//If manufacturer chosen - do a more detailed search, otherwise a broader search
					if (!currentMF.equals(ManufacturersActivity.ALL_MANUFACTURERS))
					{
						q = "SELECT * FROM competitor WHERE competitor_part LIKE ? AND competitor_name LIKE ? GROUP BY competitor_part";
						// The trailing % makes this a prefix match: "123" becomes "123%%" and
						// matches "1234-A". The manufacturer has no wildcard, so it must match the
						// whole name, ignoring ASCII case under SQLite LIKE.
						args = new String[] { searchParam + "%%", currentMF };
					}
					else
					{
						// GROUP BY keeps one row per competitor part number, so a number listed
						// for several Parker parts appears once.
						q = "SELECT DISTINCT * FROM competitor WHERE competitor_part LIKE ? GROUP BY competitor_part";
						args = new String[] { searchParam + "%%" };
					}
					
					q+=";";
					Cursor c = mDatabase.rawQuery(q, args);
					int numrecs = c.getCount();
					// The fallback applies only when a manufacturer is chosen. An empty "All"
					// search stays empty.
					if ((numrecs == 0)&&(!currentMF.equals(ManufacturersActivity.ALL_MANUFACTURERS)))
					{
						c.close();
						//If there are no results for this manufacturer...do a search for all manufacturers instead
						q = "SELECT DISTINCT * FROM competitor WHERE competitor_part LIKE ? GROUP BY competitor_part";
						q+=";";
						c = mDatabase.rawQuery(q, new String[] { searchParam + "%%" });
						numrecs = c.getCount();
						fallBackToAll = true;
					}
					if (numrecs > 0)
					{
						returnedParts = new ArrayList <CompetitorPart>();
						for(int i=0; i < numrecs; i++) 
						{
							c.moveToPosition(i);
							
							CompetitorPart p = new CompetitorPart();
							p.competitorName = c.getString(c.getColumnIndex("competitor_name"));
							p.competitorNumber = c.getString(c.getColumnIndex("competitor_part"));
							p.parkerNumber = c.getString(c.getColumnIndex("parker_part"));
							
							returnedParts.add(p);
						}
					}
					c.close();
					mDatabase.close();
				}
			}
			return returnedParts;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		
		protected void onPostExecute(ArrayList<CompetitorPart> returnedParts)
		{
			// This re-reads the box rather than the searched text, so clearing it while a search
			// runs hides the results and drops the list.
			String searchParam = searchPartNumber.getText().toString().trim();
			if ((searchParam != null)&&(searchParam.length() > 0))
			{
				String res;
				//Make sure that the search string is a valid search term
				if (returnedParts != null)
				{
					res = String.format("%d results for \"%s\"", returnedParts.size(), searchParam);
					if (fallBackToAll)
					{
						llNoMatch.setVisibility(View.VISIBLE);
						noMatchTextView.setText("Your search did not return results for the chosen manufacturer. The following results are matches from other manufacturers.");
					}
					else
						llNoMatch.setVisibility(View.GONE);
				}
				else
				{
					// A null result means no match from any manufacturer, so the no-conversion
					// message is shown.
					res = String.format("0 results for \"%s\"", searchParam);
					llNoMatch.setVisibility(View.VISIBLE);
					noMatchTextView.setText("This manufacturer part number does not convert to a Parker part number.  Please contact us by selecting the Contact Us option on the main menu.");
				}
				resultsTextView.setText(res);
				resultsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				llNoMatch.setVisibility(View.GONE);
				resultsLayout.setVisibility(View.GONE);
				returnedParts = null;
			}
			
			// A copy is stored under the resultParts lock so getCount and getView see one
			// consistent list.
			synchronized(searchButton)
			{
				if (returnedParts != null)
					resultParts = (ArrayList<CompetitorPart>) returnedParts.clone();
				else
					resultParts = null;
			}
			synchronized(pending)
			{
				// Edits arrived during this search, so one more search runs; the list shows this
				// search's rows meanwhile.
				if (pending > 0)
				{
					//Start another search - there has been a change to the search term
					//since the last search started
					new searchPartNumbers().execute();
					pending = 0;
				}
				PartNumberListAdapter pnla = (PartNumberListAdapter) partListView.getAdapter();
				pnla.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Resolves a tapped competitor part to Parker parts. One match opens its specification, and
	 * several open a list to choose from.
	 */
	private class selectMatch extends AsyncTask<String,Void,ArrayList<CompetitorPart>>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected ArrayList<CompetitorPart> doInBackground(String... params)
		{
			ArrayList<CompetitorPart>returnedParts = null;
			//Get the number being selected
			String searchNum = params[0];
			String searchMF = params[1];
			
			if (searchNum.length() == 0)
			{
				returnedParts = null;
			}
			else
			{
				String searchParam = searchNum.trim();
				
				//Trim white space
				if ((searchParam != null)&&(searchParam.length() > 0))
				{
					DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
					SQLiteDatabase mDatabase = dbh.openDataBase();
				
					String q;
					String[] args;
					//If manufacturer chosen - do a more detailed search, otherwise a broader search
					if (!currentMF.equals(ManufacturersActivity.ALL_MANUFACTURERS))
					{
						q = "SELECT * FROM competitor WHERE competitor_part LIKE ? AND competitor_name LIKE ?";
						// No wildcard is added here, so the part number must match in full. The
						// manufacturer is the tapped row's name, not currentMF.
						args = new String[] { searchParam, searchMF };
					}
					else
					{
						// With no manufacturer filter, GROUP BY keeps one row per Parker part the
						// number converts to.
						q = "SELECT * FROM competitor WHERE competitor_part LIKE ? GROUP BY parker_part";
						args = new String[] { searchParam };
					}
					
					q+=";";
					Cursor c = mDatabase.rawQuery(q, args);
					int numrecs = c.getCount();
					
					// Unlike the search, this retries without a filter whenever nothing is found,
					// even under "All".
					if (numrecs == 0)
					{
						//There is no pre-chosen matching part for what you've selected - do the
						// broader search to see if there is any conversion for the selected part
						c.close();
						//If there are no results for this manufacturer...do a search for all manufacturers instead
						q = "SELECT * FROM competitor WHERE competitor_part LIKE ? GROUP BY parker_part";
						q+=";";
						c = mDatabase.rawQuery(q, new String[] { searchParam });
						numrecs = c.getCount();
					}
					
					if (numrecs > 0)
					{
						returnedParts = new ArrayList <CompetitorPart>();
						for(int i=0; i < numrecs; i++) 
						{
							c.moveToPosition(i);
							
							CompetitorPart p = new CompetitorPart();
							p.competitorName = c.getString(c.getColumnIndex("competitor_name"));
							p.competitorNumber = c.getString(c.getColumnIndex("competitor_part"));
							p.parkerNumber = c.getString(c.getColumnIndex("parker_part"));

							//Lookup the parker part data for the part.  If found, save the
							// relevant data to the CompetitorPart.
							//Only id and material are presented in the PartSpecification
							//Activity.
							PTFPart parkerPart = lookupParkerData(p.parkerNumber);
							// When no Parker data is found, id and material keep their defaults.
							if (parkerPart != null)
							{
								p.id = parkerPart.id;
								p.material = parkerPart.material;
							}
							
							returnedParts.add(p);
						}
					}
					c.close();
					mDatabase.close();
				}
			}
			return returnedParts;
		}

		//
		//  lookupParkerData
		//  This is used to retrieve additional data about the selected part.
		//  This is used in the PartSpecificationActivity.
		//
		private PTFPart lookupParkerData(String partNumber)
		{
			// A number starting with a digit is looked up by nomenclature. Anything else is looked
			// up by config first, then by nomenclature if config finds nothing. The match is exact
			// apart from case.
			PTFPart returnPart = null;
			//Get the number being searched
			String searchNum = partNumber;
			if (searchNum.length() != 0)
			{
				String searchParam = searchNum.trim();
				
				//Trim white space
				if ((searchParam != null)&&(searchParam.length() > 0))
				{
					DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
					SQLiteDatabase mDatabase = dbh.openDataBase();
					String q;
					//
					//  If the searchParam begins with a digit, search for it in the nomenclature,
					//  otherwise search for it as a config
					//
					
					if (Character.isDigit(searchParam.charAt(0)))
					{
						q = "SELECT part_id, material_part_nomenclature, material_code FROM material_part WHERE material_part_nomenclature LIKE ? " +
				  				"ORDER BY config, material_code DESC";
					}
					else
					{

						q = "SELECT part_id, material_part_nomenclature, material_code FROM material_part WHERE config LIKE ? " +
				  				"ORDER BY config, material_code DESC";
					}
					
						q+=";";
						Cursor c = mDatabase.rawQuery(q, new String[] { searchParam });
						int numrecs = c.getCount();
						
						//Handle the case where it does not start with a digit and has no config
						// result - if so search the nomenclature for the number instead.
						if ((numrecs == 0)&&(!Character.isDigit(searchParam.charAt(0))))
						{
							c.close();
							q = "SELECT part_id, material_part_nomenclature, material_code FROM material_part WHERE material_part_nomenclature LIKE ? " +
					  				"ORDER BY config, material_code DESC";
							q+=";";
							c = mDatabase.rawQuery(q, new String[] { searchParam });
							numrecs = c.getCount();
						}
						
						// Only the first row is returned, which is the lowest config and, within
						// it, the highest material by the ORDER BY.
						if (numrecs > 0)
						{
							PTFPart matchingParts[] = new PTFPart[numrecs];
							for(int i=0; i < numrecs; i++) 
							{
								c.moveToPosition(i);
								String strPartId = c.getString(c.getColumnIndex("part_id"));
								// A null part_id becomes -99 so parseInt does not throw.
								if (strPartId == null)
									strPartId = "-99";
								
								int part_id = Integer.parseInt(strPartId);
								PTFPart p = new PTFPart();
								p.id = part_id;
								p.name = c.getString(c.getColumnIndex("material_part_nomenclature"));
								p.material = PTFPart.getPtfMaterialIndex(c.getString(c.getColumnIndex("material_code")));
								
								if ((matchingParts != null)&&(i < matchingParts.length))
									matchingParts[i] = p;
							}
							//If there is more than one matching part, return only the first, which is
							// ordered by config and highest material.
							returnPart = matchingParts[0];
						}
				
					c.close();
					mDatabase.close();
					
				}
			}
			return returnPart;
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		
		protected void onPostExecute(ArrayList<CompetitorPart> returnedParts)
		{
			// Exactly one match goes straight to the specification screen. Several go to the
			// selection list, which receives the whole list. No match (null) opens nothing.
			if (returnedParts == null)
				return;
			if (returnedParts.size() == 1)
			{
				startActivityForResult(specificationIntent(context, returnedParts.get(0)), 0);
			}
			else if (returnedParts.size() > 1)
			{
				//Create the Intent for the activity with the list of Part matches to choose from
				Intent intent = new Intent(context, com.cyvetra.tubefitter.SelectPartMatchActivity.class);
				intent.putExtra("matchingparts", returnedParts);
				//Display it expecting a result back
				startActivityForResult(intent, 0);
			}
		}
	}

	
	
	/**
	 * The specification of one matching part. The part of an earlier identification is dropped.
	 */
	static Intent specificationIntent(Context context, CompetitorPart p)
	{
		ParkerActivity.currentPart = null;
		//Create the Intent to display the detail for the part in the match
		Intent intent = new Intent(context, com.cyvetra.tubefitter.PartSpecificationActivity.class);
		intent.putExtra("partId", p.id);
		// The stored material index is mapped through ptfNomenMaterialMap to pick the
		// symbol from nomenMaterialSym.
		intent.putExtra("materialCode", PTFPart.nomenMaterialSym[PTFPart.ptfNomenMaterialMap[p.material]]);
		intent.putExtra("parkerpart", p.parkerNumber);
		intent.putExtra("comppart", p.competitorNumber);
		return intent;
	}

	/**
	 * Only applies in portrait on a phone. When the chooser row is at least half the screen width,
	 * both labels shrink by (width / 2) / parentWidth / 1.333. For example, width 720 and
	 * parentWidth 480 give 360 / 480 / 1.333 ≈ 0.56, so 40px text becomes about 22.5px. If the row
	 * is narrower, both labels return to fullTextSize.
	 */
	public void autoScaleTextViewTextToHeight(TextView tv, String text) 
	{
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
			return;
		if (ParkerActivity.isTablet(this) == false)
		{
			if (selectMFTextView != null)
			{
				Display display = getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth();
				int height = display.getHeight();
		
				LinearLayout parent = (LinearLayout) findViewById(R.id.linearLayoutChooseMF);
				float parentWidth = parent.getWidth();
		
				// Get the existing text size
				float originalTextSize = tv.getTextSize();
				
		   
				if (parentWidth >= (width / 2))
				{
					// Shrink the text so the chooser fits in half the screen width
					float reduction = ((width / 2) / parentWidth) / 1.333f;
					// The text is scaled from the view's current size, so callers reset it to
					// fullTextSize before calling.
					selectMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * reduction);
					currentMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * reduction);
		   
					tv.setText(text);
				}
				else
				{
					selectMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fullTextSize);
					currentMFTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fullTextSize);
				}    
			}
			
		}
	}

	/**
	 * Every edit is counted. Only the first edit while idle starts a search; see pending.
	 */
	@Override
	public void afterTextChanged(Editable s) 
	{
		//Determine if a search task is not running or not
		synchronized (pending)
    	{
    		 if (pending == 0)
    		 {
    			new searchPartNumbers().execute();
    		 } 
    		 pending++;
    	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}
}

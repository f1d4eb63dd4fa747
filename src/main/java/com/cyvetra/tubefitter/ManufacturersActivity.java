/*
 * Lets the user pick one manufacturer, or All, from a radio list and returns the choice to the
 * caller. onCreate reads the previous choice from the starting intent and starts a background task
 * that reads the distinct competitor names from the database. When the task finishes, it adds an
 * All button and then one radio button per name, checks the previous choice and scrolls to it.
 * Done returns the checked button's text as the result extra, and leaving any other way returns
 * RESULT_CANCELED.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.distributors.Distributor;
import com.cyvetra.tubefitter.part.PTFPart;

import java.util.ArrayList;

public class ManufacturersActivity extends UpdateActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener 
{
	EditText searchPartNumber;
	LinearLayout resultsLayout;
	PTFPart resultParts[], matchingParts[];
	TextView resultsTextView;
	Button doneButton;
    ListView partListView; 
    Integer pending = new Integer(0);
    Context context;
    RadioGroup rg;
    ScrollView scrollView;
    /**
     * Name to preselect; it is replaced by the currentmf extra from the starting intent.
     */
    String currentMF = ALL_MANUFACTURERS;
    public static final String ALL_MANUFACTURERS = "All";
    
	ArrayList<Distributor> distributorList = null;
	ArrayList<Distributor> favoritesList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mflist);
        this.context = this;
        
		// Set default result to canceled
	    setResult(RESULT_CANCELED);        
        
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setText(R.string.interchange_name);
		scrollView = (ScrollView) findViewById(R.id.scrollViewManufacturers);
        doneButton = (Button) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        
        // Set prev selected one
        Intent data = getIntent();
        if (data != null)
        {
        	// A missing extra yields null, which matches no name, so All stays preselected.
        	currentMF = data.getStringExtra("currentmf");
        }
                
        rg = (RadioGroup) findViewById(R.id.radioGroup);
        
        new getManufacturers().execute();        
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    }
    
	@Override
	protected void onStart() 
	{
		Log.d("Acme", "onStart - ManufacturersActivity");
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() 
	{
		Log.d("Acme", "onStop  - ManufacturersActivity");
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
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if (v == doneButton)
		{
	    	int selectedId = rg.getCheckedRadioButtonId();
	    	// getCheckedRadioButtonId is -1 when nothing is checked; 0 is the All button and is
	    	// returned like any name.
	    	if (selectedId >= 0)
	    	{
		    	// find the radiobutton by returned id
		    	RadioButton radioButton = (RadioButton) rg.findViewById(selectedId);
		    	Intent returnIntent = new Intent();
		    	// The caller receives the button label, which is either All or the manufacturer
		    	// name exactly as stored.
		    	returnIntent.putExtra("result",radioButton.getText());
		    	setResult(RESULT_OK,returnIntent);  
	    	}
	    	finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
	}
    
    // Async task to load manufacturers table and populate the radio group
	private class getManufacturers extends AsyncTask<Void, Void, Void>
	{		
    	ArrayList<String> manufacturers = null;
    	
		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{			
			// Runs off the main thread; manufacturers stays null if the table has no rows, which
			// onPostExecute treats as nothing to show.
			DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
			SQLiteDatabase mDatabase = dbh.openDataBase(); 

			// DISTINCT with ORDER BY gives each manufacturer once, in alphabetical order, and the
			// buttons follow that order.
			String q = String.format("SELECT DISTINCT competitor_name FROM competitor ORDER BY competitor_name");
			q += ";";
			Cursor c = mDatabase.rawQuery(q, null);
			
			int numrecs = c.getCount();
			if (numrecs > 0)
			{
				// Allocate array
				manufacturers = new ArrayList<String>();
				// For all the records.
				for (int i=0; i < numrecs; i++)
				{
					// Rows are read by position from 0 to numrecs-1, collecting the name column
					// into the list.
					c.moveToPosition(i);
					String strName = c.getString(c.getColumnIndex("competitor_name"));
					manufacturers.add(strName);
				}
			}
			// The cursor and the database are both closed before returning, since the list holds
			// only plain strings.
			c.close();
			mDatabase.close();
			return null;
		}
        
		@Override
		protected void onCancelled(){
		    super.onCancelled();
		}		

		@Override
		protected void onPostExecute(Void result)
		{
	        // Runs on the main thread, so it can add views to the radio group.
	        if ((manufacturers != null) && (manufacturers.size() > 0))
	        {
	        	int i, preselect = 0; // by default all manufacturer for matching id 0
	    	    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        		// always add "All" which is default which is first in list
	        	RadioButton rb = (RadioButton) vi.inflate(R.layout.mflistcell, null);
	        	// Button ids equal list position: All is 0 and the name at index i is i+1, so a
	        	// checked id maps straight back to its row. With names A, B, C and currentMF B,
	        	// preselect is 2.
	        	rb.setId(0);
	        	rb.setText(ManufacturersActivity.ALL_MANUFACTURERS);
	        	rg.addView(rb, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	        	for (i=0; i < manufacturers.size(); i++) 
        	    {
        	        String mf = manufacturers.get(i);
        	        if (mf.equals(currentMF))
        	        	preselect = i+1;
        	        // Create RadioButton from xml (use this instead of new RadioButton(context)
	        		rb = (RadioButton) vi.inflate(R.layout.mflistcell, null);
	        		rb.setId(i+1);
	        		rb.setText(mf);
	        		rg.addView(rb, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	    }
	        	rg.check(preselect);
        	    if (preselect > 0)
        	    {
		        	// The scroll is posted 100 ms later so the newly added buttons have been laid
		        	// out and getTop gives their position; All sits at the top and needs no
		        	// scroll.
		        	final int tmp = preselect;
		        	Handler handler = new Handler();
		        	Runnable runnable = new Runnable() {               
		        	    public void run() {
		        	    	scrollView.scrollTo(0,rg.findViewById(tmp).getTop());
		        	    }
		        	};
		        	handler.postDelayed(runnable, 100);
        	    }
	        }
		}
	}
}

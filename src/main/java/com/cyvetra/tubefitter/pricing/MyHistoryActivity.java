/*
 * Shows the user's saved quote history as a list, filtered by a typed part name and sorted by part
 * name or by quote date. Three events reload resultParts from PricingDataBaseHelper: a spinner
 * selection, the search button, and clearing the search text. Each reload then posts run, which
 * makes the list adapter redraw. PartNumberListAdapter reads resultParts directly, so that field
 * is the state shared between the handlers and the list. Each row's buttons open either the sketch
 * screen or the grouped history for that part name.
 */
package com.cyvetra.tubefitter.pricing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.PartSpecificationActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyHistoryActivity extends UpdateActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	EditText searchPartNumber;
	Button searchButton;
	ListView partListView;
	/**
	 * Posted after every reload so that the list redraws from the newly assigned resultParts
	 * array.
	 */
	Runnable run;
	PartQuote[] matchingParts;
	/**
	 * Replaced as a whole on each reload and never edited in place. The adapter indexes it by list
	 * position.
	 */
	PartQuote[] resultParts;
	LinearLayout resultsLayout;
	TextView resultsTextView;
	
	/**
	 * Built with the activity as its context. It reads the outer class's resultParts and
	 * searchButton.
	 */
	PartNumberListAdapter partListAdapter = new PartNumberListAdapter(this);
	Spinner sortSpinner;
	/**
	 * Column name handed to the database helper for ordering, either part_name or quote_date.
	 */
	String sortName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_history);
		
		// Custom title bar
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setText("My History");
		
		searchButton = (Button) findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(this);
		sortSpinner = (Spinner) findViewById(R.id.sortSpinner);
		sortSpinner.setOnItemSelectedListener(this);
		// The default matches spinner position 0, which sorts by part name.
		sortName = "part_name";
		searchPartNumber = (EditText) findViewById(R.id.editTextPartNumber);
		searchPartNumber.addTextChangedListener(this);
		PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
		// Loaded before the adapter is attached, so the first layout already has rows.
		resultParts = dbh.getQuoteHistoryWithSort(sortName);
		partListView = (ListView) findViewById(R.id.listViewPartNumbers);
		partListView.setAdapter(partListAdapter);
		partListView.setOnItemClickListener(this);
		resultsLayout = (LinearLayout) findViewById(R.id.linearLayoutResults);
		resultsLayout.setVisibility(View.GONE);
		resultsTextView = (TextView) findViewById(R.id.textViewResults);
		run = new Runnable() {
			@Override
			public void run() {
				PartNumberListAdapter pnla = (PartNumberListAdapter) partListView.getAdapter();
				pnla.notifyDataSetChanged(); 
			}
		};
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 sorts by part name, and any other position sorts by quote date.
		sortName = (pos == 0) ? "part_name" : "quote_date";
		PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
		// An empty search field loads the full history. Otherwise the results are filtered by the
		// typed text.
		if (searchPartNumber.getText().length() == 0) {
			resultParts = dbh.getQuoteHistoryWithSort(sortName);
		} else {
			resultParts = dbh.getQuoteHistoryForPartNameAndSort(searchPartNumber.getText().toString(), sortName);
		}
		// Called on the UI thread already, so run executes immediately.
		runOnUiThread(run);	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
			PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
			if (searchPartNumber.getText().length() == 0) {
				resultParts = dbh.getQuoteHistoryWithSort(sortName);
			} else {
				resultParts = dbh.getQuoteHistoryForPartNameAndSort(searchPartNumber.getText().toString(), sortName);
			}
			runOnUiThread(run);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PartSpecificationActivity.class);
		final PTFPart p = (PTFPart) view.getTag();
		intent.putExtra("partId", p.id.intValue());
		// A material code is added only for a non-negative material. The code is mapped through
		// ptfNomenMaterialMap to an index in nomenMaterialSym.
		if (p.material >= 0) {
			intent.putExtra("materialCode", PTFPart.nomenMaterialSym[PTFPart.ptfNomenMaterialMap[p.material]]);
		}
		Log.e("Parker", "PartSearch Item Click - Launching PartSpecificationActivity");

		startActivityForResult(intent, 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only clearing the field reloads here. Typed text filters the list only when the search
		// button is pressed.
		if (s.length() == 0) {
			PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
			resultParts = dbh.getQuoteHistoryWithSort(sortName);
			runOnUiThread(run);	
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public class PartNumberListAdapter extends BaseAdapter {

		Context context = null;

		public PartNumberListAdapter(Context activityContext) {
			context = activityContext;
		}
		
		@Override
		public int getCount() {
			int rc = 0;
			synchronized (searchButton){
				if (resultParts != null)
					rc = resultParts.length;
			}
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
			// Rows are recycled, so every view and listener below is reset on each bind rather
			// than only when the row is inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.historycell, null);
			}
			
			// position is below getCount(), which is resultParts.length.
			final PartQuote p = resultParts[position];
			
			ImageButton sketchButton = (ImageButton) v.findViewById(R.id.sketchButton);
			// The listener is replaced on each bind, so a recycled row opens the sketch of the
			// quote it now shows.
			sketchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							SketchActivity.class);
					intent.putExtra("partName", p.part_name);
					intent.putExtra("sketchURL", p.sketch_url);
					startActivity(intent);
				}
			});
			
			// Recycled cells may have the sketch button hidden from an earlier row
			if ((p.sketch_url != null) && (p.sketch_url.length() == 0)) {
				// Only an empty string hides the button. A null sketch_url leaves it visible.
				sketchButton.setVisibility(View.GONE);
			} else {
				sketchButton.setVisibility(View.VISIBLE);
			}
			
			ImageButton quoteButton = (ImageButton) v.findViewById(R.id.quoteButton);
			quoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							MyHistoryGroupActivity.class);
					intent.putExtra("partName", p.part_name);
					startActivity(intent);
				}
			});
			
			TextView tv = (TextView) v.findViewById(R.id.textViewPartNumber);
			TextView quoteDate = (TextView) v.findViewById(R.id.textViewQuoteDate);
			tv.setText(p.part_name);
			// Converts stored text in yyyy-MM-dd HH:mm:ss form to MM/dd/yyyy. If parsing fails,
			// the date cell is left blank.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String quoteDateString = "";
			try {
				Date date =  sdf.parse(p.quote_date);
				 SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				 quoteDateString = df.format(date);
			} catch (ParseException e) {
				System.out.println("Error in parsing date ********");
			}
			quoteDate.setText(quoteDateString);
			return v;
		}

	}
	

}

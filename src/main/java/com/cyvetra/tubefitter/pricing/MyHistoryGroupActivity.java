/*
 * Lists every stored quote for one part name, received as the partName extra, and shows each
 * quote's quantity and date. Tapping a row opens PricingDetailsActivity for that quote. The data
 * array is loaded once in onCreate, and both the adapter and the click handler index it by the
 * same position.
 */
package com.cyvetra.tubefitter.pricing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyHistoryGroupActivity extends UpdateActivity implements AdapterView.OnItemClickListener {

	PartQuote[] data;
	ListView historyGroupListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_history_group);
		
		Intent intent = getIntent();
		// The name stays empty only when there is no intent. If the extra is absent,
		// getStringExtra yields null, and that null is passed on to the query.
		String partName = "";
		if (intent != null) {
			partName = intent.getStringExtra("partName");
			TextView title = (TextView) findViewById(R.id.textViewTitle);
			title.setText(partName);
		}
		
		PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
		// Loaded once here and not refreshed while the activity stays alive.
		data = dbh.getQuoteGroupForPartNamed(partName);
		
		historyGroupListView = (ListView) findViewById(R.id.listViewHistory);
		historyGroupListView.setAdapter(new HistoryAdapter(this));
		historyGroupListView.setOnItemClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	
	public class HistoryAdapter extends BaseAdapter {

		Context context = null;

		public HistoryAdapter(Context activityContext) {
			context = activityContext;
		}
		
		@Override
		public int getCount() {
			// Requires data to be non-null.
			return data.length;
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
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.historygroupcell, null);
			}
			
			PartQuote p = data[position];
			
			TextView tv = (TextView) v.findViewById(R.id.textViewPartNumber);
			TextView quoteDate = (TextView) v.findViewById(R.id.textViewQuoteDate);
			// Requires quantity to be non-null.
			tv.setText("Quantity: " + p.quantity.toString());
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same position indexes data in getView, so the tapped row and the opened quote match.
		final PartQuote p = data[position];
		Intent intent = new Intent(getApplicationContext(),
				PricingDetailsActivity.class);
		// Sends the quote's row id, which PricingDetailsActivity receives under the quoteID key.
		intent.putExtra("quoteID", p.id);
		startActivity(intent);
	}
}

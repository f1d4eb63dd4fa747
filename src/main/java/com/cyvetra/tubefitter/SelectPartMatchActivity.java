/*
 * Shows, as a list of part numbers, the CompetitorPart matches passed in under the "matchingparts"
 * extra. A tap builds the specification intent for that item through
 * CompetitiveInterchangeActivity.specificationIntent.
 */
package com.cyvetra.tubefitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the parts that one competitor number converts to; a tap opens the specification of that
 * part, as a single match does on the interchange screen.
 */
public class SelectPartMatchActivity extends UpdateActivity implements AdapterView.OnItemClickListener
{
	ArrayList<CompetitorPart> matchingParts;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectpartmatch);
		((TextView)findViewById(R.id.textViewTitle)).setText(R.string.interchange_name);

		// The adapter and onItemClick both read this same list, so a row's position is also its
		// index here.
		matchingParts = getIntent().getParcelableArrayListExtra("matchingparts");
		ListView list = (ListView) findViewById(R.id.listViewPartNumbers);
		list.setAdapter(new ArrayAdapter<CompetitorPart>(this, R.layout.partsearchlistcell, matchingParts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses a recycled row when the list offers one and inflates a new one only when
				// there is none.
				View v = convertView;
				if (v == null)
					v = LayoutInflater.from(getContext()).inflate(R.layout.partsearchlistcell, null);
				CompetitorPart p = getItem(position);
				((TextView) v.findViewById(R.id.textViewPartNumber)).setText(p.parkerNumber);
				return v;
			}
		});
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		startActivity(CompetitiveInterchangeActivity.specificationIntent(this, matchingParts.get(position)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
}

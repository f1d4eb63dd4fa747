/*
 * Lets the user pick the size of one end of the part held in the shared
 * ParkerActivity.currentPart, listing sizes chosen from that end's type. The end arrives as a
 * 1-based "endnumber" extra. Picking a row writes the size into currentPart.ends. The screen then
 * either returns RESULT_OK so the caller can go on to the next end, or, once every end has a size,
 * opens the material or specification screen. Results from those screens and from the thread-ID
 * tool come back through onActivityResult, which copies the result code up and may finish. When a
 * part drawing is present, onGlobalLayout re-adjusts it, throttled by the adjusting flag.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFEnd;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

import java.util.ArrayList;

public class SelectEndSizeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Row tag that onItemClick treats as no size chosen: it finishes with RESULT_CANCELED instead
	 * of storing a size.
	 */
	public static final int NO_MATCH_TAG = 9999;
	

	Button btnDone;
	Button btnShoppingList;
	/**
	 * Filled once in onCreate; a row's position indexes this array and its tag holds the entry's
	 * id.
	 */
	PTFEndSize[] ess;
	Button threadIdTool;
	/**
	 * 1-based end number from the intent; currentEndIndex is one less and indexes
	 * currentPart.ends, so end 2 uses ends[1].
	 */
	int currentEndNumber;
	int currentEndIndex;
	RelativeLayout partLayout;
	TextView tvOdHeader;
	TextView tvThSizeHeader;
	/**
	 * True from an adjustView call until 100 ms later; global layout events in that window are
	 * ignored.
	 */
	boolean adjusting = false;
	Handler handler;

	//=========================================================================================================
	//	onCreate
	//--------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);  

	    // Must come before setContentView, because window features cannot be requested once
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.selectendsize);
	    
	    // Every later step reads the static currentPart; without one the user is sent back to
	    // ParkerActivity with the screens above it cleared, and this screen closes.
	    if(ParkerActivity.currentPart == null)
		{
			Intent intent = new Intent(getApplicationContext(), ParkerActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			finish();
		}
		else
		{
			// Default result, so leaving with Back reports a cancel to the caller.
			setResult(RESULT_CANCELED);
		
			((TextView)findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
			
			// Callers must pass an endnumber of at least 1, because the derived index is used
			// directly into currentPart.ends.
			currentEndNumber = getIntent().getIntExtra("endnumber", 0);
			currentEndIndex = currentEndNumber - 1;
			
			ListView theList =(ListView) findViewById(R.id.listViewSizes);
			 
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
			if(ParkerActivity.xlarge)
			{
			}
			PTFEndType et = ParkerActivity.currentPart.ends[currentEndIndex].endType;
			// The source of sizes depends on part and end: other parts look up by the end type's
			// code and name. Ends after the first whose type division is not "TFD" take sizes from
			// the current part at this index. Everything else, including end 1 of a non-other
			// part, looks up by type code alone.
			if(ParkerActivity.currentPart.isOther())
			{
				ess = PTFEndSize.getEndSizesForComponent(et.code, et.name);
			}
			else if(currentEndIndex > 0 && !et.division.equals("TFD"))
			{
				ess = PTFEndSize.getEndSizesForCurrentPart(currentEndIndex);
				
			}
			
			
			else
			{
				ess = PTFEndSize.getEndSizesForCode(et.code);
			}
			
			// Only the first size decides whether the thread-ID tool row is hidden, so ess must
			// hold at least one entry here.
			if(ess[0].thread == null || ess[0].thread.length() == 0)
			{
				findViewById(R.id.relativeLayoutThreadIdTool).setVisibility(View.GONE);
			}
			
			theList.setAdapter(new SizesListAdapter(this));
			theList.setOnItemClickListener(this);
			
			
			tvOdHeader = (TextView) findViewById(R.id.textViewOD);
			// The headers keep their layout visibility until getView finds a row with diameter or
			// thread data.
			tvThSizeHeader = (TextView) findViewById(R.id.textViewThreadSize);
			
			
			threadIdTool = (Button) findViewById(R.id.buttonThreadIdTool);
			threadIdTool.setOnClickListener(this);
			
			partLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPartView);
			// The part view exists only in some layouts; without it no drawing is composed and
			// onGlobalLayout is never registered.
			if(partLayout != null)
			{
				partLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
				// The listener is added before composing, so the first layout of the new drawing
				// already reaches adjustView.
				ParkerActivity.currentPart.composeView(this, partLayout);
			}
			
			TextView title = (TextView) findViewById(R.id.textViewPageTitle);
			// For endnumber 2 this reads "Select End 2 Size".
			title.setText(String.format("Select End %d Size", currentEndNumber));

		}
	}
	
	//	onResume()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    
	    TextView tvPartDescription = (TextView)findViewById(R.id.textViewPartDescription);
		if(tvPartDescription != null)
		{
			// Set on each resume, so changes made in screens opened from here show when the user
			// returns.
			tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
		}
	}


	//$$$===========================================================================================
	//	onStart()
	//----------------------------------------------------------------------------------------------

	@Override
	protected void onStart() 
	{
		Log.d("Parker", "onStart - SelectEndSizeActivity");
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
		Log.d("Parker", "onStop  - SelectEndSizeActivity");
		super.onStop();
		// For analytics:
		FlurryAgent.onEndSession(this);
	}
	
	//	onBackPressed()
	//----------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	//	onCreateOptionsMenu()
	//----------------------------------------------------------------------------------------------
		public boolean onCreateOptionsMenu(Menu menu) 
		{
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.mainmenu, menu);
		    
		    return true;
		}
	//$$$===========================================================================================
	//	onClick()
	//----------------------------------------------------------------------------------------------
	public void onClick(View v)
	{
		if(v == threadIdTool)
		{
			Intent intent = new Intent(this, ThreadIDToolActivity.class);
			// Passes the same 1-based end number on; the tool's result comes back in
			// onActivityResult.
			intent.putExtra("endnumber", currentEndNumber);
		    startActivityForResult(intent, 0);    
			
		}
		else if(v == btnShoppingList)
		{
			Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
		    startActivity(intent); 
		}
	
	}
	
	
	//===========================================================================
	//	onActivityResult()
	//---------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d("Parker", "onActivityResult = " + resultCode);
		// The child's result code becomes this screen's result before any branch below, so it
		// reaches this screen's caller unless overridden.
		setResult(resultCode);
		if(resultCode == RESULT_OK)
		{
			// The "selectedsizeid" extra picks the outcome. -1 keeps this screen open for another
			// choice. 0, also the default when the extra is absent, finishes with RESULT_CANCELED.
			// Any other id, say 37, stores size 37 on this end and finishes with the RESULT_OK set
			// above.
			int sizeId = data.getIntExtra("selectedsizeid", 0);
			if(sizeId != -1)
			{
				if(sizeId != 0)
				{
					ParkerActivity.currentPart.ends[currentEndIndex].endSize = PTFEndSize.getEndSizeFromId(sizeId);
				}
				else
				{
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		}
		
		
	}
	
	//=========================================================================================================
	//	SizesListAdapter
	//--------------------------------------------------------------------------------------------------------
	public class SizesListAdapter extends BaseAdapter 
	{

		Context context = null;
		
		public SizesListAdapter(Context activityContext) 
		{
			context = activityContext;
		}

	    public int getCount() 
	    {
	        // ess is assigned before the adapter is attached in onCreate, so the count reads a
	        // filled array.
	        return ess.length;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{	
			View v;
			
			// Recycled rows are reused as they are; every field below is rewritten, so no value
			// from the previous row remains.
			if (convertView == null) {  // if it's not recycled, initialize some attributes
			    v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.endsizecell, null);
			} 
			else 
			{
			    v = convertView;
			}
			boolean metric = false;
			PTFEndSize es = ess[position];
			// The size id is kept as an Integer tag; onItemClick reads it back instead of using
			// the position.
			v.setTag(es.id);
			TextView tv; 
			tv = (TextView) v.findViewById(R.id.textViewDashSize);
	
			
			// Metric dash codes show as given, others get a leading minus: "8" shows as "-8",
			// while "M12", "12L" or "10S" stay unchanged.
			if(es.dash.startsWith("M") || es.dash.endsWith("M") || es.dash.endsWith("L") || es.dash.endsWith("S"))
			{
				metric = true;
			}
			String tmp = es.dash;
			if(!metric)
				tmp = "-" + tmp;
			tv.setText(tmp);
	
			tv = (TextView) v.findViewById(R.id.textViewOD);
			if((es.od_inches != null && es.od_inches.length() > 0) || (es.od_metric != null && es.od_metric.length() > 0))
			{
				// The headers sit outside the list; any row with this data makes them visible, and
				// nothing here hides them again.
				tvOdHeader.setVisibility(View.VISIBLE);
			}
				tv.setVisibility(View.VISIBLE);
				// Inch and metric diameters are joined into one string.
				tv.setText(es.od_inches + es.od_metric);
			
			tv = (TextView) v.findViewById(R.id.textViewThreadSize);
			if(es.thread != null && es.thread.length() > 0)
			{
				tvThSizeHeader.setVisibility(View.VISIBLE);
			}
				tv.setVisibility(View.VISIBLE);
				tv.setText(es.thread);
			return v;
		}	
		
	}
	
	//=========================================================================================================
	//	onItemClick
	//--------------------------------------------------------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		Intent returnIntent = new Intent();
		// Tag set in getView; unboxing assumes it holds an Integer.
		int es_id = (Integer)v.getTag();
		if(es_id != NO_MATCH_TAG)
		{
			ParkerActivity.currentPart.ends[currentEndIndex].endSize = PTFEndSize.getEndSizeFromId(es_id);
			// For shape id 10, automatically copy end1 data to end2
		    if(ParkerActivity.currentPart.shape.id == 10 && ParkerActivity.currentPart.getSelectedEndCount() == 1)
		    {
		    	// The copy runs before the completeness check below, so that check already sees
		    	// ends[1] filled from end 1.
		    	ParkerActivity.currentPart.ends[1] = new PTFEnd(ParkerActivity.currentPart.ends[0]);
		    }
		    
		    // Once every end has a size the flow moves forward instead of returning. FSC parts
		    // with more than one sibling from setFSCPartName go to material selection, and FSC
		    // parts with one or none go to the specification. Parts that are not FSC go to
		    // material selection.
		    if(ParkerActivity.currentPart.getSelectedEndCount() == ParkerActivity.currentPart.numEnds)
		    {
		    	// If the part is FSC material, prompt for material
		    	if(ParkerActivity.currentPart.isFSC())
		    	{
			    	ArrayList<PTFPart> siblings = ParkerActivity.currentPart.setFSCPartName(true);
			    	if(siblings.size() > 1)
			    	{
			    		for(int i = 0; i < siblings.size(); i ++)
			    		{
			    			PTFPart p = siblings.get(i);
			    			Log.d("TEST", "sibling name: " + p.name);
			    		}
			    		Intent intent = new Intent(this, SelectMaterialActivity.class);
					    startActivityForResult(intent,0); 
		
			    	}
			    	else
			    	{
			    		Intent intent = new Intent(this, PartSpecificationActivity.class);
					    startActivityForResult(intent,0);
			    	}
		    	}
		    	else
		    	{
		    		Intent intent = new Intent(this, SelectMaterialActivity.class);
				    startActivityForResult(intent,0); 
		    	}
		    }
		    else
		    {
		    	// Not all ends have sizes yet; RESULT_OK lets the caller go on to the next end.
		    	setResult(RESULT_OK, returnIntent);        
		    	finish();
		    }
		}
		else
		{
			setResult(RESULT_CANCELED, returnIntent);        
			finish();
		}

		
	}
	
	//=======================================================================================================

	
	public void updateShoppingListButton()
	{
		// Does nothing when there is no shopping-list button.
		if(btnShoppingList != null)
		{
			if(ParkerActivity.shoppingList.size() > 0)
			{
				// With 3 items the button reads "Shopping List(3)"; an empty list disables it.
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

	//===========================================================================
	//	onGlobalLayout()
	//---------------------------------------------------------------------------

	@Override
	public void onGlobalLayout() 
	{
		// adjustView can change the layout and fire this callback again; the flag drops calls
		// until the posted runnable clears it 100 ms later, so adjustments cannot chain without
		// end.
		if(!adjusting)
		{
			adjusting = true;
			ParkerActivity.currentPart.adjustView(this, partLayout);
			
			// Created on the main thread, where layout callbacks run, so the runnable also runs
			// there and the flag needs no locking.
			handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
				    adjusting = false;
				}
			};
	
			handler.postDelayed(r, 100);
		}
		
	}

}

/*
 * Lets the user pick the type of each end of the current part, which is held in the static
 * ParkerActivity.currentPart that the other screens share. An end can be picked from a list row or
 * by tapping the part image. Either path starts SelectGenderTypeActivity for one end number, and
 * when that returns OK, onActivityResult redraws the list and the image. The 'All Ends The Same'
 * row sets matchAll, so the first end that comes back is copied to the others and the flow moves
 * straight on to specs or material. Next appears only once every end is selected, and ends 2 to 4
 * stay blocked until the end before them has a type.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFEnd;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

public class SelectEndsActivity extends UpdateActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Request code for SelectGenderTypeActivity launches. onActivityResult handles it in its
	 * default branch, together with every code other than RESULT_SELECT_OTHER_TYPE.
	 */
	public static final int RESULT_SELECT_TYPE = RESULT_FIRST_USER;
	/**
	 * Request code for SelectOtherTypeActivity. A non-OK result for it finishes this screen.
	 */
	public static final int RESULT_SELECT_OTHER_TYPE = RESULT_FIRST_USER + 1;
	
	ListView endList;
	Button btnMatch;
	TextView tvPartDescription;
	RelativeLayout partLayout;
	TextView screenTitle;
	Button btnNext;
	Button btnShoppingList;
	/**
	 * Set when the 'All Ends The Same' row starts a pick. The next pass through the default branch
	 * of onActivityResult reads it and then clears it.
	 */
	boolean matchAll = false;
	Handler handler;
	/**
	 * True for the 100 ms after onGlobalLayout adjusts the part view, so that layout passes
	 * triggered by that adjustment are ignored.
	 */
	boolean adjusting = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectends);

    	// Nothing on this screen can render without a current part, so it returns to
    	// ParkerActivity, clearing the screens above it, and finishes.
    	if (ParkerActivity.currentPart == null)
    	{
        	Intent bounceBack = new Intent(getApplicationContext(), ParkerActivity.class);
        	bounceBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(bounceBack);
        	finish();
    	}
    	else
    	{
		    TextView title = (TextView)findViewById(R.id.textViewTitle);
		    title.setText(R.string.select_shape_name);
		    
		    ListView theList = (ListView) findViewById(R.id.listViewEnds);
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		    endList = theList;

			// On phones, Next lives in a list footer so it scrolls with the ends. Adding a header
			// or footer makes the ListView wrap the adapter, which refreshDisplay must unwrap.
			if (ParkerActivity.isTablet(this) == false)
			{

				View v = vi.inflate(R.layout.selectendsheader, null);
				if (v != null)
				{
					theList.addHeaderView(v);
				}
		
				v = vi.inflate(R.layout.selectendsfooter, null);
				if (v != null)
				{
					theList.addFooterView(v);
				}
		
				// Looked up in the footer view just inflated, not in the activity layout.
				btnNext = (Button)v.findViewById(R.id.buttonNext);
				btnNext.setOnClickListener(this);
			}
			else
			{
				// Tablet layouts hold Next in the screen itself.
				btnNext = (Button)findViewById(R.id.buttonNext);
				btnNext.setOnClickListener(this);
			}
			
			theList.setAdapter(new EndsListAdapter(this));

			theList.setOnItemClickListener(this);

		    btnMatch = (Button)findViewById(R.id.buttonMatch);
		    btnMatch.setVisibility(View.GONE);
		    btnMatch.setOnClickListener(this);
		    
		    tvPartDescription = (TextView)findViewById(R.id.textViewPartDescription);
		    tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
		    
		    partLayout = (RelativeLayout)findViewById(R.id.relativeLayoutPartView);
		    ViewTreeObserver viewTree = partLayout.getViewTreeObserver();
		    // Each layout pass of partLayout calls onGlobalLayout, which resizes the part image
		    // through adjustView.
		    viewTree.addOnGlobalLayoutListener(this);
		    
		    // Taps on the part image are mapped to end numbers in onTouch.
		    partLayout.setOnTouchListener(this);
    	}
    }

    @Override
    protected void onResume()
    {
    	super.onResume();

    	// Runs on every return from a child screen, so Next reflects ends chosen there.
    	hideShowMatchNext();
    	// update the count button for shopping list
    	updateShoppingListButton();
    }	
    
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		
		// For 'other' parts whose first end has no type yet (id -1), this goes straight to the
		// other-type picker. If that picker is left without OK, onActivityResult finishes this
		// screen, so this check cannot reopen the picker on the next resume.
		PTFPart cp = ParkerActivity.currentPart;
		if (cp.isOther () && cp.ends[0].endType.id == -1)
		{
			selectOtherEndType();
		}
	}


	
	public void selectOtherEndType()
	{
		Intent otherType = new Intent(this, SelectOtherTypeActivity.class);
		otherType.putExtra("endnumber", 1);
		startActivityForResult(otherType, RESULT_SELECT_OTHER_TYPE);
	}
    
    /**
     * Redraws the part image, then shows Next only when getSelectedEndCount equals numEnds; for
     * example, 2 of 3 selected hides it. count tallies the ends whose type id differs from end
     * 1's, and Match is hidden when none differ or no end is selected.
     */
    public void hideShowMatchNext()
    {
        // does each part of the list match?
        PTFEndType et1 = ParkerActivity.currentPart.ends[0].endType;
        int count = 0;

        ParkerActivity.currentPart.composeView(this, partLayout);
        int selCount = ParkerActivity.currentPart.getSelectedEndCount();
        
        for (int i = 0; i < ParkerActivity.currentPart.numEnds; i++)
        {
        	PTFEndType et = ParkerActivity.currentPart.ends[i].endType;
        	// intValue compares the values, because these ids are boxed and != on them would
        	// compare references.
        	if (et.id.intValue() != et1.id.intValue())
        		count++;
        }

        // if all ends were selected... show the 'next' button.
        if (selCount == ParkerActivity.currentPart.numEnds)
        	btnNext.setVisibility(View.VISIBLE);
        else
        	btnNext.setVisibility(View.GONE);

        
        if (count <= 0 || selCount <= 0)
        {
        	btnMatch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart()
    {
    	Log.d("TubeApp", "onStart - SelectEndsActivity");
    	super.onStart();
    	
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
    	Log.d("TubeApp", "onStop  - SelectEndsActivity");
    	super.onStop();
    	
    	FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        
		return true;
    }
    
    /**
     * Builds each row straight from ParkerActivity.currentPart on every call, so
     * notifyDataSetChanged is enough to show new end choices. getItem and getItemId carry no data;
     * each row identifies its end through the view tag instead.
     */
    public class EndsListAdapter extends BaseAdapter
    {
        Context context = null;

        public EndsListAdapter(Context activityContext) 
        {
            super();
            context = activityContext;
        }

        @Override
        public int getCount() 
        {
        	int count = 0;
        	
        	if (ParkerActivity.currentPart != null)
        	{
        		if (ParkerActivity.currentPart.isOther())
        		{
        			// An 'other' part shows a single row, and a click on it reopens the other-type
        			// picker.
        			count = 1;
        		}
        		else
        		{
        			// One row per end, plus the 'All Ends The Same' row for product type ids 1 and
        			// 3. For example, numEnds 3 with id 1 gives 4 rows.
        			count = ParkerActivity.currentPart.numEnds + ((ParkerActivity.currentPart.productType.id == 1 || ParkerActivity.currentPart.productType.id == 3)? 1 : 0);
        		}
        	}
        	
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position) 
        {
            return 0;
        }
        
        /**
         * Disables a row when the end before it has no type: position 2 needs end 1's type, 3
         * needs end 2's and 4 needs end 3's. With the all-ends row present, only rows 0 and 1 are
         * open until end 1 has a type. It reads ends[0] to ends[2], so ends must hold at least
         * three entries.
         */
        @Override
        public boolean isEnabled(int position) 
        {
        	boolean result = false;
       
            PTFEndType et1 = ParkerActivity.currentPart.ends[0].endType;
            PTFEndType et2 = ParkerActivity.currentPart.ends[1].endType;
            PTFEndType et3 = ParkerActivity.currentPart.ends[2].endType;

            boolean canSelectAllEnds = (ParkerActivity.currentPart.productType.id == 1 || ParkerActivity.currentPart.productType.id == 3)? true : false;

            if ((et1.id != -1 || position != 2) && 
            	(et2.id != -1 || position != 3) &&
            	(et3.id != -1 || position != 4) &&
            	(et1.id != -1 || canSelectAllEnds == false || position <= 1))
            {
            	result = true;
            }
            
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = null;
     
            PTFEndType et1 = ParkerActivity.currentPart.ends[0].endType;
            PTFEndType et2 = ParkerActivity.currentPart.ends[1].endType;
            PTFEndType et3 = ParkerActivity.currentPart.ends[2].endType;
            
            boolean allEnds = (ParkerActivity.currentPart.productType.id == 1 || ParkerActivity.currentPart.productType.id == 3)? true : false;
            // With the all-ends row, position p shows ends[p - 1]; without it, position p shows
            // ends[p].
            int selectIndex = allEnds ? 1 : 0;

            // with the all ends row at position 0, positions already match end numbers
            int endNumber = allEnds ? 0 : 1;
            
            if (ParkerActivity.currentPart.productType.id == 1 || ParkerActivity.currentPart.productType.id == 3)
            {
            	// all ends
            	if (position == 0)	// ie. the all ends row.
            	{
            		// paint a cell of "All Ends" which starts the end selection for all ends if clicked.
            		v = vi.inflate(R.layout.emptyendcell, null);
            		TextView tv = (TextView)v.findViewById(R.id.textViewName);
            		tv.setText("All Ends The Same");
            		tv.setTextColor(Color.WHITE);
            	}
            }

            if (v == null)
            {
	        	// An end size id of -1 means the end has no size yet, so a prompt row is drawn
	        	// instead of the details.
	        	if (ParkerActivity.currentPart.ends[position - selectIndex].endSize.id == -1)
	            {
	                v = vi.inflate(R.layout.emptyendcell, null);
	                TextView tv = (TextView)v.findViewById(R.id.textViewName);
	
	                tv.setText("Select End " + Integer.toString((position) + endNumber) + " Type");
	                tv.setTextColor(Color.WHITE);
	                
	                if (et1.id == -1 && position == 2)
	                {
	                	// Half-transparent white greys out the same rows that isEnabled turns off.
	                	tv.setTextColor(0x80FFFFFF);
	                }
	
	                if (et2.id == -1 && position == 3)
	                {
	                	tv.setTextColor(0x80FFFFFF);
	                }
	
	                if (et3.id == -1 && position == 4)
	                {
	                	tv.setTextColor(0x80FFFFFF);
	                }
	            }
	            else
	            {
		            PTFEndType et = ParkerActivity.currentPart.ends[position - selectIndex].endType;
		            v = vi.inflate(R.layout.endcell, null);
	
		            TextView tv = (TextView)v.findViewById(R.id.textViewName);
		            tv.setText(String.format("End %d: %s", position + endNumber, et.name));
		            tv.setTextColor(Color.WHITE);
		            
		            // get the end size for this end
		            PTFEndSize es = ParkerActivity.currentPart.ends[position - selectIndex].endSize;
		            
		            // bind end size data to text view
		            TableLayout table = (TableLayout)v.findViewById(R.id.tableLayout1);
		            table.setVisibility(View.VISIBLE);
		            tv = (TextView)v.findViewById(R.id.textViewDashSize);
		            boolean hasDash = false;
					// Dash codes that start with M or end in m, L or S are shown as they are; any
					// other gets a leading '-', so '8' becomes '-8'.
					hasDash = es.dash.startsWith("M") || es.dash.endsWith("m") || es.dash.endsWith("L") || es.dash.endsWith("S");
					String tmp = es.dash; 
					if (hasDash == false)
						tmp = "-" + tmp;
		            tv.setText(tmp);
		            
		            tv = (TextView)v.findViewById(R.id.textViewTubeOD);
		            // The inch and metric ODs are joined with no separator, so any spacing must
		            // come from the strings themselves.
		            tv.setText(es.od_inches + es.od_metric);
		            
		            tv = (TextView)v.findViewById(R.id.textViewThreadSize);
		            tv.setText(es.thread);
	            }
            }
            
            // The tag carries the end number for onItemClick, whose position also counts the
            // header row. A tag of 0 marks the all-ends row.
            v.setTag(new Integer(position + endNumber));
            
            return v;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View convertView, int position, long id) 
    {
    	// An 'other' part always reopens the other-type picker, whichever row is clicked.
    	if (ParkerActivity.currentPart.isOther()) 
    	{
    		selectOtherEndType();
    	}
    	else
    	{
        	// Only views tagged by getView carry an end number; a null tag is ignored.
        	Integer endNumber = (Integer)convertView.getTag();
        	
        	if (endNumber != null)
        	{
                PTFEndType et1 = ParkerActivity.currentPart.ends[0].endType;
                PTFEndType et2 = ParkerActivity.currentPart.ends[1].endType;
                PTFEndType et3 = ParkerActivity.currentPart.ends[2].endType;
                
            	// Stored zero-based, so the all-ends row's tag 0 leaves -1 here.
            	ParkerActivity.currentPart.selectedEndNumber = endNumber - 1;
            	
            	// default is to launch the select gender activity
            	if ((et1.id != -1 || endNumber != 2) &&
            		(et2.id != -1 || endNumber != 3) &&
            		(et3.id != -1 || endNumber != 4))
            	{
                	// The all-ends row picks end 1 and sets matchAll, so the result is copied to
                	// every end.
                	if (endNumber == 0)
                	{
                		// first end only
                		endNumber = 1;

                		matchAll = true;
                	}
                	

                	Intent selectGender = new Intent(this, SelectGenderTypeActivity.class);
                	selectGender.putExtra("endnumber", endNumber);
    				startActivityForResult(selectGender, RESULT_SELECT_TYPE);
            	}
        	}
    	}
    }
    
	@Override
	public void onClick(View v)
	{
		if (v == btnNext)
		{
			if (ParkerActivity.currentPart.isFSC())
			{
				ParkerActivity.currentPart.setFSCPartName();	// set auto part name here
				Intent partSpecs = new Intent(this, PartSpecificationActivity.class);
				startActivityForResult(partSpecs, 0);
			}
			else
			{
				Intent selectType = new Intent(this,SelectMaterialActivity.class);
				startActivityForResult(selectType, 0);
			}
		}
		else if (v == btnMatch)
		{
			// set all ends to match the first end
			for (int i = 1; i < ParkerActivity.currentPart.numEnds; i++)
			{
				// Each other end becomes a copy of end 1 through PTFEnd's copy constructor.
				ParkerActivity.currentPart.ends[i] = new PTFEnd(ParkerActivity.currentPart.ends[0]);
			}

			hideShowMatchNext();
			refreshDisplay();
    	}
		else if (v == btnShoppingList)
		{
			Intent showShoppingList = new Intent(getApplicationContext(), EditShoppingListActivity.class);
			startActivity(showShoppingList);
		}
		else if (v.getId() == 881)
		{
			Intent selectType = new Intent(this, SelectGenderTypeActivity.class);
        	selectType.putExtra("endnumber", 1);
			startActivityForResult(selectType, RESULT_SELECT_TYPE);

		}
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	Log.d("TubeApp", "onActivityResult = " + resultCode);
    	// A child screen signals a finished pick with RESULT_OK; SelectGenderTypeActivity passes
    	// that on from the deeper screens.
    	switch (requestCode)
    	{
    		case RESULT_SELECT_OTHER_TYPE:
    			if (resultCode == RESULT_OK)
    			{
    				// set match, next visibility
    				// and show the part image
    				hideShowMatchNext();
    				refreshDisplay();
    			}
    			else
    			{
    				// Leaving the other-type picker without a choice closes this screen too;
    				// otherwise onPostResume would open the picker again.
    				finish();
    			}
    			break;
    			
    		default:
		    	// Covers RESULT_SELECT_TYPE and the request code 0 used for the specs and material
		    	// screens. An OK from those also lands here and only refreshes, because matchAll
		    	// is false then.
		    	if (resultCode == RESULT_OK)
		    	{
		    		refreshDisplay();
		
		    		// matchAll was set when the all ends row was picked.
		    		if (matchAll)
		    		{
		        		// set all ends to the first end
		    			for (int i = 1; i < ParkerActivity.currentPart.numEnds; i++)
		    			{
		    				ParkerActivity.currentPart.ends[i] = new PTFEnd(ParkerActivity.currentPart.ends[0]);
		    			}
		
		    			hideShowMatchNext();
		    			refreshDisplay();
		
		    			// After an all-ends pick every end is set, so the user skips Next and goes
		    			// straight on.
		    			if (ParkerActivity.currentPart.isFSC())
		    			{
		    				ParkerActivity.currentPart.setFSCPartName();	// set auto part name here
		    				Intent partSpecs = new Intent(this, PartSpecificationActivity.class);
		    				startActivityForResult(partSpecs, 0);
		    			}
		    			else
		    			{
		    				Intent selectType = new Intent(this, SelectMaterialActivity.class);
		    				startActivityForResult(selectType, 0);
		    			}
		    		}
		    	}
		    	
		    	// reset this here, as the all ends row just set it.
		    	matchAll = false;
		    	break;
    	}
	}
    
    /**
     * Shows the list size in the label, for example 'Shopping List(2)', and disables the button
     * while the list is empty.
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
    
    /**
     * Rebinds the list rows, the description text and the part image from currentPart after any
     * end change.
     */
    public void refreshDisplay()
    {
		EndsListAdapter la;
    
    	// Phone layouts added a header and footer, so the ListView holds a HeaderViewListAdapter
    	// around EndsListAdapter, and it must be unwrapped before it can be notified.
    	if (ParkerActivity.xlarge == false)
		{
			HeaderViewListAdapter hvla = (HeaderViewListAdapter)endList.getAdapter();
			la = (EndsListAdapter)hvla.getWrappedAdapter();
		}
		else
		{
			la = (EndsListAdapter)endList.getAdapter();
		}
		
    	la.notifyDataSetChanged();
    	tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
	    ParkerActivity.currentPart.composeView(this, partLayout);
    }

	@Override
	public void onGlobalLayout()
	{
		// ignore further layout calls until 100ms after the last adjustment
		if (adjusting == false)
		{
			adjusting = true;
			ParkerActivity.currentPart.adjustView(this, partLayout);
	    	
	        // A new Handler on the UI thread clears the flag 100 ms later, so layout passes inside
	        // that window do not call adjustView again.
	        handler = new Handler();
	        
	        Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					adjusting = false;
				}
			};
			
			handler.postDelayed(r, 100);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int endNumber = -1;
		
		// Touch coordinates become fractions of partLayout's size, so the hit zones scale with the
		// view. For example, (100, 100) in a 400x200 view gives xr 0.25 and yr 0.5, which is the
		// left region of the middle band and selects end 1.
		int w = partLayout.getWidth();
		int h = partLayout.getHeight();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		float xr = (float)x / (float)w;
		float yr = (float)y / (float)h;
		
		Log.e("TubeApp", String.format("X=%d of %d, Y=%d of %d", x, w, y, h));
		Log.e("TubeApp", String.format("XR=%f , YR=%f", xr, yr));
		
		// Shape id 3 has its own zones: the lower centre is end 2, and a box right of centre in
		// the upper half is end 1.
		if (ParkerActivity.currentPart.shape.id == 3)
		{
			// below center line, near center
			if (yr > 0.60 && Math.abs(xr - 0.50) <= 0.10)
			{
				Log.e("TubeApp", "end 2");
				endNumber = 2;
			}
			else if (yr > 0.25 && yr < 0.50 && xr > 0.55 && xr < 0.80)
			{
				Log.e("TubeApp", "end 1");
				endNumber = 1;
			}
	
		}
		else
		{
			if (yr >= 0.40 && yr <= 0.60)
			{
				if (xr < 0.40)
				{
					// middle band, left 40% region
					Log.e("TubeApp", "end 1");
					endNumber = 1;
				}
				else if (xr > 0.60)
				{
					// middle band, right 40% region
					if (ParkerActivity.currentPart.shape.id == 2)
					{
						Log.e("TubeApp", "end 1");
						endNumber = 1;
					}
					else 
					{
						Log.e("TubeApp", "end 2");
						endNumber = 2;
					}
				}
			}
			else if (yr < 0.40 && Math.abs(xr - 0.50) <= 0.10)
			{
				// top center
				if (ParkerActivity.currentPart.shape.id == 5)
				{
					Log.e("TubeApp", "end 3");
					endNumber = 3;
				}
			}
			else if (yr > 0.60 && Math.abs(xr - 0.50) <= 0.10)
			{
				if (ParkerActivity.currentPart.shape.id == 5)
				{
					Log.e("TubeApp", "end 4");
					endNumber = 4;
				}
				else if (ParkerActivity.currentPart.shape.id == 4)
				{
					Log.e("TubeApp", "end 3");
					endNumber = 3;
				}
				else if (ParkerActivity.currentPart.shape.id == 2)
				{
					Log.e("TubeApp", "end 2");
					endNumber = 2;
				}
			}
		}
			
		// check end types
        PTFEndType et1 = ParkerActivity.currentPart.ends[0].endType;
        PTFEndType et2 = ParkerActivity.currentPart.ends[1].endType;
        PTFEndType et3 = ParkerActivity.currentPart.ends[2].endType;
        
        // Same gating as the list: an end is blocked until the end before it has a type, and 0
        // means no end was hit.
        if (et1.id == -1 && endNumber == 2)
        	endNumber = 0;

        if (et2.id == -1 && endNumber == 3)
        	endNumber = 0;

        if (et3.id == -1 && endNumber == 4)
        	endNumber = 0;
		
		if (endNumber > 0)
		{
			Log.d("TEST", "end number selected");
            Intent selectGender = new Intent(this, SelectGenderTypeActivity.class);
        	selectGender.putExtra("endnumber", endNumber);
			startActivityForResult(selectGender, RESULT_SELECT_TYPE);
		}
		
		// Returns false, so this listener does not consume the touch.
		return false;
	}
}

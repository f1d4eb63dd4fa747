/*
 * Second step of thread identification: lists the distinct thread pitches available for the
 * current end's type and lets the user pick one. onCreate fetches the end sizes for the type code
 * from PTFEndSize, takes the pitch part of each thread string, removes duplicates and sorts them,
 * then shows them through PitchListAdapter with one extra "No Match" row at the end.
 * selectedPitchIndex is shared by the adapter, the item click handler and Next. Next sends the
 * chosen pitch to ThreadIDStep3Activity and copies its result back; "No Match" ends the flow with
 * selectedsizeid 0 and Cancel with -1.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreadIDStep2Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Tag for the trailing "No Match" row; real rows are tagged with their index, which stays
	 * below this value while there are fewer than 9999 pitches.
	 */
	public static final int NO_MATCH_TAG = 9999;
	Button btnNext;
	Button btnCancel;
	Button btnBack;
	TextView endType;
    int currentEndNumber;
    /**
     * After onCreate this holds the distinct pitches in sorted order, and adapter positions index
     * straight into it.
     */
    public String[] availablePitchSizes;
    /**
     * Diameter part of each thread string, one entry per end size in query order.
     */
    public String[] availableOds;
    int currentEndIndex;
    /**
     * -1 means no pitch chosen yet; Next stays disabled until a real row sets it.
     */
    int selectedPitchIndex = -1;
  	ListView theList;
	public static String[] pitchSizes = {"11","11.5","12","14","16","18","19","20","24","28"};

	public void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.threadidstep2);
         setResult(Activity.RESULT_CANCELED);
         TextView title = (TextView) findViewById(R.id.textViewTitle);
         title.setText(R.string.thread_id_tool_name);

         currentEndNumber = getIntent().getIntExtra("endnumber", 0);
         currentEndIndex = currentEndNumber - 1;
         
         PTFPart cp = ParkerActivity.currentPart;
         PTFEndType et = cp.ends[currentEndIndex].endType;
         
         PTFEndSize[] ess = PTFEndSize.getEndSizesForCode(et.code);
         availablePitchSizes = new String[ess.length];
         availableOds = new String[ess.length];
         for (int i = 0; i < ess.length; i++)
         {
        	 PTFEndSize es = ess[i];
        	 // Sizes with no "M" in dash or thread are split at the first "-": "A-B-C" gives pitch
        	 // "B C" and diameter "A". Otherwise the split is at the first "X": "M12X1.5" gives
        	 // pitch "1.5" and diameter "M12". The thread must contain the separator for its
        	 // branch, because indexOf returns -1 and substring(0, -1) throws.
        	 if (es.dash.indexOf("M") < 0 && es.thread.indexOf("M") < 0)
        	 {
        		 availablePitchSizes[i] = es.thread.substring(es.thread.indexOf("-") + 1).replace('-', ' ');
        		 availableOds[i] = es.thread.substring(0, es.thread.indexOf("-"));
        	 }
        	 else
        	 {
            	 availablePitchSizes[i] = es.thread.substring(es.thread.indexOf("X") + 1);
            	 availableOds[i] = es.thread.substring(0, es.thread.indexOf("X"));
        	 }
         }
        // Creating a List from the array  
        List<String> list = Arrays.asList(availablePitchSizes);  
          
        // Creating a Set from the List  
        Set<String> set = new HashSet<String>(list);  
          
        System.out.print("Remove duplicate result: ");  
        // The HashSet drops repeats, so {"20","13","20"} becomes {"13","20"}. The sort compares
        // strings, not numbers, so "11.5" comes before "12" but a "9" would come after "28".
        availablePitchSizes = new String[set.size()];
        set.toArray(availablePitchSizes);
        Arrays.sort(availablePitchSizes);
  		 
  		 
    	theList = (ListView)findViewById(R.id.listView1);
    	// On phones Cancel and Next live in the list's header and footer, which are not rows to
    	// pick. They are added before setAdapter, which then wraps the adapter in a
    	// HeaderViewListAdapter.
    	if(!ParkerActivity.xlarge)
        {
    		
    	      //add header/footer for phones only
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.threadidstep2header, null);
    		btnCancel = (Button) v.findViewById(R.id.buttonCancel);
    		btnCancel.setOnClickListener(this);
    		// Adding a header shifts every list position by one on phones, which is why
    		// onItemClick reads the row tag instead of the position.
    		theList.addHeaderView(v, null, false);
            v = vi.inflate(R.layout.threadidstep2footer, null);
    		btnNext = (Button) v.findViewById(R.id.buttonNext);
    		btnNext.setOnClickListener(this);
    		theList.addFooterView(v, null, false);

        }
        else
        {
    		// Tablet layouts hold Next in the screen itself.
    		btnNext = (Button) findViewById(R.id.buttonNext);
    		btnNext.setOnClickListener(this);
        }

    	
 		// Disabled here and enabled only after a real pitch is picked, so selectedPitchIndex is a
 		// valid index whenever Next is clicked.
 		btnNext.setEnabled(false);
    	theList.setAdapter( new PitchListAdapter( this ) );  
    	theList.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	// The tag set in getView is the index into availablePitchSizes, independent of any header
    	// offset, or NO_MATCH_TAG for the last row.
    	int pos = (Integer) view.getTag();
    	if(pos != NO_MATCH_TAG)
    	{
			selectedPitchIndex = pos;
			PitchListAdapter ma;
			// With a header or footer the ListView wraps the adapter in a HeaderViewListAdapter,
			// so casting getAdapter() directly would fail on phones.
			if (!ParkerActivity.xlarge)
			{
				//header/footer is in the list, so get the adapter from the list
				HeaderViewListAdapter hvla = (HeaderViewListAdapter)theList.getAdapter();
				ma  = (PitchListAdapter)hvla.getWrappedAdapter();
			}	
			else
				ma = (PitchListAdapter) theList.getAdapter();
			// Redrawing the rows moves the checkmark to the newly selected pitch.
			ma.notifyDataSetChanged();
			//enable the next button
			btnNext.setEnabled(true);
    	}
    	else
    	{
    		String msg = "Select OK to choose a new end";
    		
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setIcon(android.R.drawable.ic_dialog_alert);
		  	  
			  builder.setTitle("No Match");
			  builder.setMessage(msg)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) {
		    	   dialog.cancel();
		           Intent resultIntent = new Intent();
		       	
		           // 0 tells the caller that no matching size was found, unlike Cancel's -1; the
		           // dialog's Cancel only closes the dialog and keeps the user on this list.
		           resultIntent.putExtra("selectedsizeid", 0);
		        	
		        	setResult(RESULT_OK, resultIntent);
		        	finish();
		        	
		       }
		       })
		     	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		       }
		       });
		    builder.show();
    	}
    }
    @Override
    public void onBackPressed() 
    {
     super.onBackPressed();
     finish();
    } 
    
    public void onClick(View v)
    {
   	
	    if(v == btnCancel)
	    {
        	Intent resultIntent = new Intent();
        	resultIntent.putExtra("selectedsizeid", -1);
        	setResult(RESULT_OK, resultIntent);
        	finish();
	    }
	    else if ( v == btnNext)
		{
			Intent intent = new Intent(this, ThreadIDStep3Activity.class);
			intent.putExtra("endnumber", currentEndNumber);
			// The pitch goes out as displayed, with spaces where the thread had hyphens; step 3
			// turns those spaces into "%%" before its lookups.
			intent.putExtra("selectedpitch", availablePitchSizes[selectedPitchIndex]);
			startActivityForResult(intent, 0);		
		}
	    else if (v == btnBack)
	    {
	    	finish();
	    }
  }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
         Log.d("Parker", "onActivityResult = " + resultCode);
         // Same pass-through as step 1: the child's result becomes this step's result, and only
         // RESULT_OK closes this step as well.
         setResult(resultCode, data);
         if(resultCode == RESULT_OK)
        	 finish();

     }
    /**
     * Shows one row per distinct pitch plus a final "No Match" row, reading the outer activity's
     * arrays and selection directly.
     */
    public class PitchListAdapter extends BaseAdapter
    {
    	Context context = null;
    	
    	public PitchListAdapter(Context activityContext)
    	{
    		context = activityContext;
    	}
    	/**
    	 * Recycled rows still carry the previous row's checkmark and tag, so both are reset on
    	 * every call.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		View v = convertView;
   
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.materialcell, null);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.textViewMaterial);
			ImageView chk = (ImageView) v.findViewById(R.id.imageViewCheckmark);

      		if (selectedPitchIndex == position)
        		chk.setVisibility(View.VISIBLE);
    		else
    			chk.setVisibility(View.INVISIBLE);
				// Position equal to the pitch count is the extra row; with 3 pitches, positions 0
				// to 2 show pitches and position 3 shows "No Match".
				if (position == availablePitchSizes.length)
				{
					//if past the last one, it is the no match tag
					tv.setText("No Match");
					v.setTag(new Integer(NO_MATCH_TAG));
				}
				else
				{
						tv.setText(availablePitchSizes[position]);
					v.setTag(new Integer(position));
				}
    		return v;
    	}
    	/**
    	 * Items and ids are not used; clicks identify rows by the view tag.
    	 */
    	public Object getItem(int position) {return null;}
    	public long getItemId(int position) {return 0;}
    	public int getCount() {return availablePitchSizes.length + 1;}

    }


}

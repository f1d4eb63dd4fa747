/*
 * Final step of thread identification: for the current end type and the pitch chosen in step 2 it
 * lists the distinct thread sizes and returns the id of the matching end size. onCreate fetches
 * the end sizes for the code and pitch, splits each thread into pitch and size, and keeps each
 * entry's tube size and thread OD in query order. It then removes duplicate sizes and sorts them
 * for ThreadSizeListAdapter, which maps each sorted size back through list to its tube size and
 * OD. Picking a row sets selectedSizeIndex and fills the summary label; the button handler looks
 * that size up again and sets selectedsizeid for the earlier steps.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class ThreadIDStep3Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final int NO_MATCH_TAG = 9999;
	Button btnDone;
	Button btnCancel;
	Button btnBack;
	TextView threadSizeLabel;
	TextView threadODLabel;
    int currentEndNumber;
    String selectedPitch;
    public String[] availablePitchSizes;
    public String[] availableThreadSizes;
    public String[] availableTubeSizes;
    public String[] availableOds;
    /**
     * Wraps the unsorted per-entry thread sizes; it still has the query order after
     * availableThreadSizes is replaced by the sorted array, so indexOf on it finds the matching
     * tube size and OD.
     */
    List<String> list;
    
    int currentEndIndex;
    /**
     * -1 means no size picked; the button handler then returns -1 instead of an id.
     */
    int selectedSizeIndex = -1;
  	ListView theList;
	TextView chosenSize;
	PTFEndType et;
	public static String[] pitchSizes = {"11","11.5","12","14","16","18","19","20","24","28"};

	public void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.threadidstep3);
         setResult(Activity.RESULT_CANCELED);
         TextView title = (TextView) findViewById(R.id.textViewTitle);
         title.setText(R.string.thread_id_tool_name);
         
         Intent intent = getIntent();
         
         currentEndNumber = intent.getIntExtra("endnumber", 0);
         currentEndIndex = currentEndNumber - 1;
         
         // Spaces in the pitch, which step 2 made from hyphens, are sent to every lookup as "%%".
         selectedPitch = intent.getStringExtra("selectedpitch").replace(" ", "%%");
         
         PTFPart cp = ParkerActivity.currentPart;
          et = cp.ends[currentEndIndex].endType;
         
         // This overload also filters by the pitch, so only sizes sharing the chosen pitch are
         // listed.
         PTFEndSize[] ess = PTFEndSize.getEndSizesForCode(et.code, selectedPitch);
         availablePitchSizes = new String[ess.length];
         availableThreadSizes = new String[ess.length];
         availableTubeSizes = new String[ess.length];
         availableOds = new String[ess.length];
         for (int i = 0; i < ess.length; i++)
         {
        	 PTFEndSize es = ess[i];
        	 // The split matches step 2. The tube size comes from the inch field for hyphen
        	 // threads and from the metric field for "X" threads.
        	 if (es.dash.indexOf("M") < 0 && es.thread.indexOf("M") < 0)
        	 {
        		 availablePitchSizes[i] = es.thread.substring(es.thread.indexOf("-") + 1).replace('-', ' ');
        		 availableThreadSizes[i] = es.thread.substring(0, es.thread.indexOf("-"));
        		 availableTubeSizes[i] = es.od_inches;
        	 }
        	 else
        	 {
            	 availablePitchSizes[i] = es.thread.substring(es.thread.indexOf("X") + 1);
            	 availableThreadSizes[i] = es.thread.substring(0, es.thread.indexOf("X"));
        		 availableTubeSizes[i] = es.od_metric;
        	 }
        	 availableOds[i] = es.thread_od;
         }
        // Creating a List from the array  
        list = Arrays.asList(availableThreadSizes);  
          
        // Creating a Set from the List  
        Set<String> set = new HashSet<String>(list);  
          
        // Duplicates collapse to one row. With query sizes ["A","B","A"] the rows are ["A","B"],
        // and indexOf("A") returns 0, so a repeated size shows the first entry's tube size and OD.
        availableThreadSizes = new String[set.size()];
        set.toArray(availableThreadSizes);
        Arrays.sort(availableThreadSizes);
    	theList = (ListView)findViewById(R.id.listView1);
    	// On phones the header holds the button used for Cancel/Done and the footer holds the
    	// summary label; neither is a row to pick. On tablets chosenSize stays null, so every
    	// later update checks it first.
    	if(!ParkerActivity.xlarge)
        {
    		//add header/footer for phones only
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.threadidstep3pheader, null);
    		btnCancel = (Button) v.findViewById(R.id.buttonCancel);
    		theList.addHeaderView(v, null, false);
            v = vi.inflate(R.layout.threadidstep3pfooter, null);
            theList.addFooterView(v, null, false);
    	    chosenSize = (TextView) v.findViewById(R.id.textViewSize);
        }
        else
    		// Tablet layouts hold Cancel in the screen itself.
    		btnCancel = (Button) findViewById(R.id.buttonCancel);
        
        if(chosenSize != null)
		  chosenSize.setText("Select a size");

        threadSizeLabel = (TextView) findViewById(R.id.textViewThreadSizeLabel);
        threadODLabel = (TextView) findViewById(R.id.textViewODLabel);
        // Only layouts that contain the label get the per-type headings and image; threadODLabel
        // is used without its own check, so both labels must be present together.
        if (threadSizeLabel != null)
        {
        	// Pipe is checked before tube, so an end type with both flags gets the pipe headings
        	// and image.
        	if (et.pipe)
        	{
        		threadSizeLabel.setText("Profile");
        		threadODLabel.setText("Thread OD");
        		ImageView iv = (ImageView) findViewById(R.id.imageViewThreadSize);
        		iv.setImageResource(R.drawable.thread_id_pipe_thread);
        	}
        	else if (et.tube)
        	{
        		threadSizeLabel.setText("Tube Size");
        		threadODLabel.setText("Thread OD");
           		ImageView iv = (ImageView) findViewById(R.id.imageViewThreadSize);
        		iv.setImageResource(R.drawable.determine_thread_size);
        	}	
        	else
        	{
        		threadSizeLabel.setText("Thread OD");
        		threadODLabel.setText("");
           		ImageView iv = (ImageView) findViewById(R.id.imageViewThreadSize);
        		iv.setImageResource(R.drawable.determine_thread_size);
        		
        	}	
        }

  		// The listener is attached after either branch so phones and tablets share one onClick.
  		btnCancel.setOnClickListener(this);
  		// The text starts as "Cancel"; on phones the same button becomes "Done" once a size has
  		// been picked.
  		btnCancel.setText("Cancel");
  		
  		
    	theList.setAdapter( new ThreadSizeListAdapter( this ) );  
    	theList.setOnItemClickListener(this);
    }
    
    public class ThreadSizeListAdapter extends BaseAdapter
    {
    	Context context = null;
    	
    	public ThreadSizeListAdapter(Context activityContext)
    	{
    		context = activityContext;
    	}
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		View v = convertView;
    		
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.threadsizecell, null);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.textViewThreadSize);
			TextView tvOd = (TextView) v.findViewById(R.id.textViewOD);
			ImageView chk = (ImageView) v.findViewById(R.id.imageViewCheckmark);

      		// Recycled rows are reset for the checkmark, both texts and the tag on every call.
      		if (selectedSizeIndex == position)
        		chk.setVisibility(View.VISIBLE);
    		else
    			chk.setVisibility(View.INVISIBLE);
				// Position equal to the size count is the extra "No Match" row.
				if (position == availableThreadSizes.length)
				{
					//if past the last one, it is the no match tag
					tv.setText("No Match");
					tvOd.setText("");
					v.setTag(new Integer(NO_MATCH_TAG));
				}
				else
				{
					// For tube ends the columns swap: the size column shows the tube size and the
					// OD column shows the thread size.
					if (et.tube)
					{
						tvOd.setText(availableThreadSizes[position]);
						tv.setText(availableTubeSizes[list.indexOf(availableThreadSizes[position])]);
					}
					else
					{
						tv.setText(availableThreadSizes[position]);
						tvOd.setText(availableOds[list.indexOf(availableThreadSizes[position])]);
					}	
					v.setTag(new Integer(position));
				}
    		return v;
    	}
    	public Object getItem(int position) {return null;}
    	public long getItemId(int position) {return 0;}
    	public int getCount() {return availableThreadSizes.length + 1;}

    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	// The tag is the index into the sorted availableThreadSizes, unaffected by the phone
    	// header's position offset.
    	int pos = (Integer) view.getTag();
    	if(pos != NO_MATCH_TAG)
    	{
			selectedSizeIndex = pos;
			// Needs at least one result, because es[0] is read without a length check. Its fields
			// build the summary: thread "T", od_inches "I" and dash "D" give "T Profile I OD -D
			// Dash".
			PTFEndSize[] es = PTFEndSize.getEndSizesForCode(et.code, selectedPitch, availableThreadSizes[selectedSizeIndex]);

			String msg = new String();
			if (es[0].thread != null && es[0].thread.length() > 0)
				msg += es[0].thread + " Profile";
			if (es[0].od_inches != null && es[0].od_inches.length() > 0)
				msg += " " + es[0].od_inches + " OD";
			if (es[0].od_metric != null && es[0].od_metric.length() > 0)
				msg += " " + es[0].od_metric + " OD";
			if (es[0].dash != null && es[0].dash.length() > 0)
				msg += " -" + es[0].dash + " Dash";
			
			if(chosenSize != null)
				chosenSize.setText(msg);

			ThreadSizeListAdapter ma;
			if (!ParkerActivity.xlarge)
			{
				//header/footer is in the list, so get the adapter from the list
				HeaderViewListAdapter hvla = (HeaderViewListAdapter)theList.getAdapter();
				ma  = (ThreadSizeListAdapter)hvla.getWrappedAdapter();
			}	
			else
				ma = (ThreadSizeListAdapter) theList.getAdapter();
			ma.notifyDataSetChanged();
			// On phones the one header button turns into Done; on tablets a separate btnDone is
			// enabled when present.
			if (!ParkerActivity.xlarge)
				btnCancel.setText("Done");
			else if (btnDone != null)
				btnDone.setEnabled(true);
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
		       	
		           // 0 means no matching size, as in step 2; the dialog's Cancel leaves the user
		           // on this list.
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
    	//in tablet view, there is a cancel button
	    if(ParkerActivity.xlarge && v == btnCancel)
	    {
        	Intent resultIntent = new Intent();
        	resultIntent.putExtra("selectedsizeid", -1);
        	setResult(RESULT_OK, resultIntent);
	    }
	    else if (v != btnBack)
	    {
			Intent resultIntent = new Intent();
	    	//send back the selected item
	    	if (selectedSizeIndex != -1)
	    	{
				// Stays 0, the no-match value, unless exactly one end size matches the code, pitch
				// and thread size.
				int sizeId = 0;
				PTFEndSize[] es = PTFEndSize.getEndSizesForCode(et.code, selectedPitch, availableThreadSizes[selectedSizeIndex]);
				if(es.length == 1)
				{
					sizeId = es[0].id;
				}
				resultIntent.putExtra("selectedsizeid", sizeId);
	    	}
	    	else
				resultIntent.putExtra("selectedsizeid", -1);
	    	
			setResult(RESULT_OK, resultIntent);
	    }	
	    // Every path ends here; without an earlier setResult the RESULT_CANCELED from onCreate
	    // stays in effect.
	    finish();
  }

}

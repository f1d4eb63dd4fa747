/*
 * Lets the user pick the type of one end of the shared ParkerActivity.currentPart, then hands over
 * to SelectEndSizeActivity for the same end. LoadTypesTask loads the type list off the main thread
 * from the gender, sub-gender and end-number extras, under a wait dialog. Until it finishes, ets
 * is null and the list is empty. Gender filter clicks can instead reload ets synchronously by
 * gender code and shape id. A pick stores the type on the part and starts the size screen. Only a
 * RESULT_OK from there is passed back up and closes this screen; any other result leaves the list
 * open for another pick.
 */
package com.cyvetra.tubefitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFEndType;

public class SelectEndTypeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	
	/**
	 * Request code for the size screen; onActivityResult does not check it.
	 */
	public static final int RESULT_END_SIZE = 1;

	Button btnShoppingList;
	Button btnAll;
	Button btnMale;
	Button btnFemale;
    Button btnOther;
	/**
	 * Gender (default 0) and sub-gender (default -1) come from the intent and go to
	 * getAvailableEndTypes unchanged.
	 */
	int currentGenderID;
	int currentSubGenderID;
	int currentEndNumber;
	int currentEndIndex;
	RelativeLayout partLayout;
	ListView theList;
	/**
	 * Filter code: "a", "m", "f" or "n". It starts as "m" to match the male button shown as
	 * selected in onCreate.
	 */
	public String endtypeGender = new String("m");
	LinearLayout filterButtons;
	/**
	 * Rows of the list; null until LoadTypesTask finishes, which the adapter counts as zero rows.
	 */
	PTFEndType[] ets;
	boolean adjusting = false;
	/**
	 * Wait dialog of LoadTypesTask; nulled whenever it is dismissed, so onDestroy and
	 * onPostExecute dismiss it at most once between them.
	 */
	ProgressDialog dialog;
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
	    setContentView(R.layout.selectendtype);
	    
		// Every later step reads the static currentPart; without one the user goes back to
		// ParkerActivity with the screens above cleared, and this screen closes.
		if(ParkerActivity.currentPart == null)
		{
			Intent intent = new Intent(getApplicationContext(), ParkerActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			finish();
		}
		else
		{
			((TextView)findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
			// Default result, so Back reports a cancel to the caller.
			setResult(RESULT_CANCELED);
			
			Intent intent = getIntent();
			currentGenderID = intent.getIntExtra("genderID", 0);
			currentSubGenderID = intent.getIntExtra("subgenderID", -1);
			currentEndNumber = intent.getIntExtra("endnumber", 0);
			currentEndIndex = currentEndNumber - 1;
			
			theList =(ListView) findViewById(R.id.listParts);

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if(ParkerActivity.xlarge)
			{
			}
			
			btnAll = (Button) findViewById(R.id.buttonAll);
			btnAll.setOnClickListener(this);
			btnAll.setVisibility(View.GONE);
			
			btnMale = (Button) findViewById(R.id.buttonMale);
			btnMale.setOnClickListener(this);
			btnMale.setBackgroundResource(R.drawable.part_number_btn_on);
			
			btnFemale = (Button) findViewById(R.id.buttonFemale);
			btnFemale.setOnClickListener(this);

            btnOther = (Button) findViewById(R.id.buttonOther);
            btnOther.setOnClickListener(this);

			// Cleared before the adapter is attached so the list starts empty until the load
			// completes.
			ets = null;
			theList.setAdapter(new EndTypeListAdapter(this));
			theList.setOnItemClickListener(this);
			
			TextView title = (TextView) findViewById(R.id.textViewPageTitle);
			title.setText(String.format("Select End %d Type", currentEndNumber));
			
			TextView tvPartDescription = (TextView)findViewById(R.id.textViewPartDescription);
			if(tvPartDescription != null)
			{
				tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
			}

			partLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPartView);
			if(partLayout != null)
			{
				// Registered before composing, so the first layout of the drawing reaches
				// adjustView.
				partLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
				ParkerActivity.currentPart.composeView(this, partLayout);
				
			}

			filterButtons = (LinearLayout) findViewById(R.id.linearLayoutFilters);
			// The whole filter row is hidden, so the list shows the types chosen by the extras.
			filterButtons.setVisibility(View.GONE);
			
	    	// Started last, after the adapter is attached, so onPostExecute has an adapter to
	    	// refresh.
	    	new LoadTypesTask().execute();
	    	
			
		}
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

	//$$$===========================================================================================
	//	onStart()
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onStart() 
	{
		Log.d("Parker", "onStart - SelectEndTypeActivity");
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
		Log.d("Parker", "onStop  - SelectEndTypeActivity");
		super.onStop();
		// For analytics:
		FlurryAgent.onEndSession(this);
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
		if(v == btnShoppingList)
		{
			Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
		    startActivity(intent); 
		}
		else
		{
			// All four buttons are switched off, then only the clicked one is switched on.
			btnAll.setBackgroundResource(R.drawable.part_number_btn_off);
			btnMale.setBackgroundResource(R.drawable.part_number_btn_off);
			btnFemale.setBackgroundResource(R.drawable.part_number_btn_off);
            btnOther.setBackgroundResource(R.drawable.part_number_btn_off);
			if(v == btnAll)
			{
				endtypeGender = new String("a");
				btnAll.setBackgroundResource(R.drawable.part_number_btn_on);
			}
			else if(v == btnMale)
			{
				endtypeGender = new String("m");
				btnMale.setBackgroundResource(R.drawable.part_number_btn_on);
			}
			else if(v == btnFemale)
			{
				endtypeGender = new String("f");
				btnFemale.setBackgroundResource(R.drawable.part_number_btn_on);
			}
            else if(v == btnOther)
			{
				endtypeGender = new String("n");
				btnOther.setBackgroundResource(R.drawable.part_number_btn_on);
			}
			
			// This reload runs on the main thread, unlike the first load, and uses the gender code
			// and shape id instead of the intent extras.
			ets = PTFEndType.getEndTypes(endtypeGender, ParkerActivity.currentPart.shape.id);
			refreshDisplay();
		
		}
	}
	
	//=========================================================================================================
	//	refreshDisplay
	//--------------------------------------------------------------------------------------------------------

	public void refreshDisplay()
	{
	    EndTypeListAdapter la = (EndTypeListAdapter) theList.getAdapter();
	    // The adapter reads ets directly, so this call is what makes the list redraw after ets
	    // changes.
	    la.notifyDataSetChanged();

	}
	
	/**
	 * Does nothing without a shopping-list button; otherwise 2 items show "Shopping List(2)", and
	 * an empty list disables the button.
	 */
	public void updateShoppingListButton()
	{
		if(btnShoppingList != null)
		{
			if(ParkerActivity.shoppingList.size() > 0)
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

		
	//=========================================================================================================
	//	onItemClick
	//--------------------------------------------------------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		// The row tag holds the type id set in getView; the position is not used.
		PTFEndType et = PTFEndType.getEndTypeFromId((Integer)v.getTag());
		ParkerActivity.currentPart.setEndType(currentEndIndex, et);
		Intent intent = new Intent(this, SelectEndSizeActivity.class);
	    // The same 1-based end number, so the size screen edits the same end.
	    intent.putExtra("endnumber", currentEndNumber);
	    startActivityForResult(intent,RESULT_END_SIZE); 
	}
	
	//===========================================================================
	//	onGlobalLayout()
	//---------------------------------------------------------------------------

	@Override
	public void onGlobalLayout() 
	{
		// adjustView can fire this callback again; calls within 100 ms of an adjustment are
		// dropped so adjustments cannot chain without end.
		if(!adjusting)
		{
			adjusting = true;
			ParkerActivity.currentPart.adjustView(this, partLayout);
			
			handler = new Handler();
			// Posted through a Handler made on the main thread, so the flag is cleared on the same
			// thread that reads it.
			Runnable r = new Runnable() {
				@Override
				public void run() {
				    adjusting = false;
				}
			};

			handler.postDelayed(r, 100);
		}
		
	}
	
	//===========================================================================
	//	onActivityResult()
	//---------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d("Parker", "onActivityResult = " + resultCode);
		// Only RESULT_OK closes this screen and passes OK up. A cancel from the size screen, for
		// example after a size id of 0, leaves the type list open.
		if(resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	//=========================================================================================================
	//	EndTypeListAdapter
	//--------------------------------------------------------------------------------------------------------
	public class EndTypeListAdapter extends BaseAdapter 
	{

		Context context = null;
		
		public EndTypeListAdapter(Context activityContext) 
		{
			context = activityContext;
			 
		}

	    public int getCount() 
	    {
	        // Zero rows while the load is pending.
	        return ets == null ? 0 : ets.length;
	    }

	    @Override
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
			View v;
			
			if (convertView == null) 
			{  // if it's not recycled, initialize some attributes
			    v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.endtypecell, null);
			} 
			else 
			{
			    v = convertView;
			}
			
			PTFEndType et = ets[position];
			// The type id as an Integer tag, read back by onItemClick.
			v.setTag(et.id);
			ImageView iv; 
			TextView tv; 

			tv = (TextView) v.findViewById(R.id.textViewName);
			
			iv = (ImageView) v.findViewById(R.id.imageViewPart);
			// The image depends on both the current part and this row's type.
			iv.setImageBitmap(ParkerActivity.currentPart.getEndTypeImage(context, et));

			// Gender words are removed case-sensitively: "Male Tee" becomes "Tee". "Female Elbow"
			// passes the first replace untouched, since it holds "male" and not "Male", and
			// becomes "Elbow" after the second.
			String tmp = String.format("%s", et.name).replace("Male","").replace("Female","").trim();
			tv.setText(tmp);

			return v;
		}
		
	}
	
	//=========================================================================================================
	//	Inner class LoadTypesTask
	//-----------------------------------------------------------------------------------------
	private class LoadTypesTask extends AsyncTask<Void, Void,Void> 
	{
		/** The types loaded off the UI thread, shown by onPostExecute. */
		PTFEndType[] loaded;

		protected void onPreExecute() 
		{
			//display progress dialog.
			Log.v("Parker", "ON PRE EXECUTE");
			// An indeterminate, non-cancelable wait dialog covers the screen until onPostExecute, or
			// until onDestroy if the screen goes first.
			dialog = ProgressDialog.show(SelectEndTypeActivity.this, "Please wait..", "Loading Type Information..", true);
		}

		@Override
		protected Void doInBackground(Void... parts) 
		{
			// Runs off the main thread. ets is set in onPostExecute, together with the refresh that
			// tells the adapter, so a layout in between never sees the rows change unannounced.
			loaded = PTFEndType.getAvailableEndTypes(currentEndNumber, currentGenderID, currentSubGenderID);
			return null;
		}
		@Override
		protected void onPostExecute(Void v) 
		{
			if (dialog!=null) 
			{
				dialog.dismiss();
				dialog = null;
			}
			ets = loaded;
			refreshDisplay();
		}
	}
	
}

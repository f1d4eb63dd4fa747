/*
 * Lists the gender types offered for one end, which arrives as the 'endnumber' extra, and forwards
 * the pick to the next screen. A name containing 'male' in any case, which includes 'Female',
 * opens SelectSubGenderTypeActivity; any other name opens SelectEndTypeActivity with subgenderID
 * -1. Both receive the end number and the row's gender_id, which is taken from the cell tag. An OK
 * from either is passed back as this screen's result and closes it, so SelectEndsActivity sees the
 * pick. Any other result clears that end's type on the shared current part and keeps this list
 * open.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFEndType;

public class SelectGenderTypeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	ListView shapeListView;
	ViewPager myPager;
	Button btnShoppingList;
	PTFEndType[] endTypeList;
	/**
	 * One-based end number from the intent. A missing extra gives 0, which makes currentEndIndex
	 * -1.
	 */
	int currentEndNumber;
	int currentEndIndex;
	int numProductTypes;
	RelativeLayout partLayout;
	Handler handler;
	boolean adjusting = false;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectproducttype);
        
        TextView title = (TextView)findViewById(R.id.textViewTitle);
        title.setText(R.string.select_shape_name);
        TextView screenTitle = (TextView)findViewById(R.id.textView1);
        // The default result, so leaving with Back reports a cancel to SelectEndsActivity.
        setResult(RESULT_CANCELED);
        
        currentEndNumber = getIntent().getIntExtra("endnumber", 0);
        currentEndIndex = currentEndNumber - 1;
        screenTitle.setText(String.format("Select End %d Type", currentEndNumber));

        ParkerActivity.currentPart.shape.getDivisionSelection();
        
        // The adapter reads its rows from this array by position.
        endTypeList = PTFEndType.getGenderTypesForEndNumber(currentEndNumber);
        
        shapeListView = (ListView) findViewById(R.id.listViewShapes);
        shapeListView.setAdapter(new ShapeAdapter(this));
        shapeListView.setOnItemClickListener(this);

    }

	@Override
	public void onGlobalLayout()
	{
		// Ignores layout passes for 100 ms after each adjustView call, because that call can
		// itself trigger more layout.
		if (adjusting == false)
		{
			adjusting = true;
			ParkerActivity.currentPart.adjustView(this, partLayout);
			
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
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        
		return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	Log.d("TubeApp", "onActivityResult = " + resultCode);
    	if (resultCode == RESULT_OK)
    	{
    		// propagate this result code to the select ends page
    		setResult(RESULT_OK);
    		
    		// Closes this screen so the chain unwinds back to the end list.
    		finish();
    	}
    	else
    	{
    		// When a deeper pick does not return OK, this end is left with no type.
    		ParkerActivity.currentPart.setEndType(currentEndIndex, null);
    	}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnShoppingList)
		{
			Intent showShoppingList = new Intent(getApplicationContext(), EditShoppingListActivity.class);
			startActivity(showShoppingList);
		}
	}
	
    public class ShapeAdapter extends BaseAdapter
    {
        Context context = null;

        public ShapeAdapter(Context activityContext) 
        {
            super();
            context = activityContext;
        }

        @Override
        public int getCount() 
        {
        	return endTypeList.length;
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

        @Override
        public View getView(int position, View cellView, ViewGroup parent) 
        {
           
        	View thisCell = cellView;
        	
        	// Recycled cells are reused and only new ones are inflated; the text and tag are
        	// rebound every time.
        	if (thisCell == null)
        	{
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		thisCell = vi.inflate(R.layout.shapecell, null);
        	}
        	
            TextView tv = (TextView)thisCell.findViewById(R.id.textViewName);
            ImageView iv = (ImageView)thisCell.findViewById(R.id.imageViewShape);
           
            iv.setVisibility(View.GONE); //GONE - used to reclaim the space it took up.
            
            PTFEndType endType = endTypeList[position];
            // The tag holds gender_id so that onItemClick can pass it on without a lookup.
            thisCell.setTag(endType.gender_id);
            tv.setText(endType.name);

            return thisCell;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
    	PTFEndType endType = endTypeList[position];

    	// Matches any name containing 'male' after lowercasing, so both 'Male' and 'Female' go to
    	// the sub-gender screen.
    	if (endType.name.toLowerCase().contains("male") == true)
    	{
    		// launch the sub-gender type
            Intent typeScreen = new Intent(this, SelectSubGenderTypeActivity.class);
            typeScreen.putExtra("endnumber", currentEndNumber);
            typeScreen.putExtra("genderID", (Integer)view.getTag());
    		startActivityForResult(typeScreen, 1);
    	}
    	else
    	{
    		// launch the end type screen
            Intent typeScreen = new Intent(this, SelectEndTypeActivity.class);
            typeScreen.putExtra("endnumber", currentEndNumber);
            typeScreen.putExtra("genderID", (Integer)view.getTag());
            typeScreen.putExtra("subgenderID", -1);
    		startActivityForResult(typeScreen, 1);
    	}
	}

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
	
}

/*
 * Lets the user pick a sub-gender for one end of the current part, then passes the choice on to
 * SelectEndTypeActivity. The end number and gender id arrive as intent extras; they choose the
 * list from PTFEndType.getSubGenderTypesForEndNumber and set the title. The inner ShapeAdapter
 * shows text-only rows tagged with each entry's sub_gender_id. A RESULT_OK from the next screen is
 * passed back and this screen finishes too. onGlobalLayout adjusts the part view for screen width
 * and ignores further layout callbacks for 100 ms after each adjustment.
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
import android.view.MenuInflater;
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

public class SelectSubGenderTypeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    ListView shapeListView;
    RelativeLayout partLayout;
    Handler handler;
    /**
     * Zero-based form of currentEndNumber, e.g. end 1 gives index 0.
     */
    int currentEndIndex;
    int currentEndNumber;
    int currentGenderID;
    int numProductTypes;
    Button btnShoppingList;
    ViewPager myPager;
    PTFEndType[] endTypeList;

    /**
     * True while an adjustment is recent; a runnable posted 100 ms after each adjustment clears
     * it.
     */
    boolean adjusting = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.selectproducttype);
        ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
        TextView screenTitle = (TextView)findViewById(R.id.textView1);
         
        // trigger nextActivity's onActivityResult when this activity is destroyed
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // Both values default to 0 when the extra is missing.
        currentGenderID = intent.getIntExtra("genderID", 0);
        currentEndNumber = intent.getIntExtra("endnumber", 0);
        currentEndIndex = currentEndNumber-1;
        // For example, end number 2 gives the title "Select End 2 Type".
        screenTitle.setText(String.format("Select End %d Type", currentEndNumber));


        // Must be set before the adapter is attached, since getCount reads its length.
        endTypeList = PTFEndType.getSubGenderTypesForEndNumber(currentEndNumber, currentGenderID);
        
        shapeListView = (ListView) findViewById(R.id.listViewShapes);
        shapeListView.setAdapter(new ShapeAdapter(this));
        shapeListView.setOnItemClickListener(this);
   }

    public void onGlobalLayout() {
        // This is called from the TreeObserver as a callback for content layout of the specified view.
        // It allows the part sizes to be adjusted for the screen width.
        if (!adjusting) {
            // Set before adjustView runs, so layout callbacks raised during the adjustment or
            // within 100 ms after it return at once.
            adjusting = true;
            ParkerActivity.currentPart.adjustView(this, partLayout);
            // The Handler is created on the UI thread, where layout callbacks run, so the flag is
            // cleared on that same thread.
            handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    adjusting = false;
                }
            };
            handler.postDelayed(r, 100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TubeFitter", "onActivityResult = " + resultCode);
        // Any other result, such as Back on the next screen, leaves this screen open for another
        // choice.
        if (resultCode == RESULT_OK) {
            // An end type was picked on the next screen; pass the result back and close this one too.
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onClick(View v) {
        Intent intent;
        if (v == btnShoppingList) {
            intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
            startActivity(intent);
        }
    }

    public void onItemClick(AdapterView<?> a, View v, int index, long id) {
        Intent intent;
        // The tag is the sub_gender_id that getView stored on the row.
        Integer tag = (Integer)v.getTag();

        intent = new Intent(this, SelectEndTypeActivity.class);
        // The next screen receives the same end number and gender plus the tapped sub-gender id.
        intent.putExtra("endnumber", currentEndNumber);  // The value we put in the intent should be the end number
        intent.putExtra("genderID", currentGenderID);
        intent.putExtra("subgenderID", tag);
        startActivityForResult(intent, 0);
    }

    public void updateShoppingListButton() {
        if (btnShoppingList != null) {
            if (ParkerActivity.shoppingList.size() > 0) {
                btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
                btnShoppingList.setEnabled(true);
            }
            else {
                btnShoppingList.setText("Shopping List");
                btnShoppingList.setEnabled(false);
            }
        }
    }
    
    public class ShapeAdapter extends BaseAdapter {
        Context context = null;
        
        public ShapeAdapter(Context activityContext) {
            super();
            context = activityContext;
        }

        public int getCount() {
            return endTypeList.length;
        }

        public Object getItem(int index) {
            return null;
        }

        public long getItemId(int index) {
            return 0;
        }

        public View getView(int index, View convertView, ViewGroup parent) {
            View v;
            TextView tv;
            ImageView iv;
            
            v = convertView;
            if (v == null) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.shapecell, null);
            }

            tv = (TextView)v.findViewById(R.id.textViewName);
            iv = (ImageView)v.findViewById(R.id.imageViewShape);
            // Rows on this screen are text only; the image is hidden on every call, including on
            // recycled rows.
            iv.setVisibility(View.GONE);
            
            PTFEndType endType = endTypeList[index];
            // onItemClick casts this tag back to Integer.
            v.setTag(endType.sub_gender_id);
            tv.setText(endType.name);
            
  
            return v;
        }
    }
}

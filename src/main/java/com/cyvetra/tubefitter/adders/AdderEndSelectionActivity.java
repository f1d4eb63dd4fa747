/*
 * Lets the user pick which end of the shared ParkerActivity.currentPart an adder applies to, or
 * Front or Back for side taps, before the choice itself is made. onCreate reads adderType from the
 * intent and binds ListAdapter. The adapter draws one row per end, or two rows for side taps,
 * greys ends that endEnabled rejects and shows current length values. A row click either sets a
 * no-drill-hole field directly and returns to AdderListActivity, or opens LengthChangeActivity or
 * AdderDetailListActivity with the clicked position as selectedEnd.
 */
package com.cyvetra.tubefitter.adders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;

public class AdderEndSelectionActivity extends UpdateActivity implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Same values as AdderDetailListActivity's constants and as the row positions in
     * AdderListActivity, so adderType means the same in all three screens.
     */
    public final static int ADDER_TYPE_O_RING = 0;
    public final static int ADDER_TYPE_LENGTH = 1;
    public final static int ADDER_TYPE_ORIFICE_SIZE = 2;
    public final static int ADDER_TYPE_SCREEN_FITTING = 3;
    public final static int ADDER_TYPE_SIDE_TAP = 4;
    public final static int ADDER_TYPE_NO_DRILL_HOLE = 5;
    public final static int ADDER_TYPE_STAMPING = 6;
    public final static int ADDER_TYPE_PLATING = 7;

    ListAdapter listAdapter;
    ListView endsList;
    RelativeLayout partLayout;
    int adderType = -1;
    /**
     * Labels for the two side tap rows; the row index is passed on as selectedEnd, which
     * AdderDetailListActivity turns into "Front: " or "Back: ".
     */
    String[] frontBack = new String[] {"Front", "Back"};
    /**
     * True while a view adjustment is in progress, so onGlobalLayout calls adjustView at most once
     * in each 100 ms window.
     */
    boolean adjusting = false;
    Handler handler;
    Button clearButton;

    public class ListAdapter extends BaseAdapter {
        Context context = null;
        public ListAdapter(Context c) {
            context = c;
        }
        @Override
        public int getCount() {
            // Side taps are chosen per side rather than per end, so the count is fixed at two
            // whatever numEnds is.
            if (adderType == ADDER_TYPE_SIDE_TAP) {
                return 2;
            }
            else {
                return ParkerActivity.currentPart.numEnds;
            }
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View v, ViewGroup vg) {
            View view = v;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.shapecell, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.textViewName);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageViewShape);
            // The shape image is hidden on every row drawn here.
            imageView.setVisibility(View.GONE);
            if (adderType == ADDER_TYPE_SIDE_TAP) {
                textView.setText(frontBack[index]);
            }
            else if (adderType == ADDER_TYPE_LENGTH) {
                String endText = ParkerActivity.currentPart.lengthValueForEnd(index);
                // For example, end index 1 with length text "12" reads "End 2 - 12"; with empty
                // length text the dash is left out.
                textView.setText("End " + (index + 1) + ((endText.length() > 0) ? (" - " + endText) : ""));
            }
            else {
                textView.setText("End " + (index + 1));
            }
            // Greyed rows are the ones onItemClick ignores for these two types.
            if ((adderType == ADDER_TYPE_SCREEN_FITTING) || (adderType == ADDER_TYPE_NO_DRILL_HOLE)) {
                if (!endEnabled(index)) {
                    textView.setTextColor(Color.GRAY);
                }
            }
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the window feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adder_end_selection);
        Intent intent = getIntent();
        if (intent != null) {
            adderType = intent.getIntExtra("adderType", -1);
        }
        if (adderType == ADDER_TYPE_SIDE_TAP) {
            TextView title = (TextView) findViewById(R.id.textViewTitle);
            title.setText("Select Side");
        }
        listAdapter = new ListAdapter(this);
        endsList = (ListView) findViewById(R.id.listViewEnds);
        endsList.setAdapter(listAdapter);
        endsList.setOnItemClickListener(this);
        clearButton = (Button) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        // The Clear button is shown only for no drill hole, the one type whose choice is written
        // on this screen.
        if (adderType != ADDER_TYPE_NO_DRILL_HOLE) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for a negative index and for every type except screen fitting and no drill
     * hole. For those two, index must be within currentPart.ends. Screen fitting asks the part
     * whether the end's type code and dash size allow it, and no drill hole requires the end
     * type's gender_id to equal 1.
     */
    public boolean endEnabled(int index) {
        boolean result = false;
        if (index >= 0) {
            if (adderType == ADDER_TYPE_SCREEN_FITTING) {
                PTFEndType endType = ParkerActivity.currentPart.ends[index].endType;
                PTFEndSize endSize = ParkerActivity.currentPart.ends[index].endSize;
                result = ParkerActivity.currentPart.endEnabledForCodeWithSize(endType.code, endSize.dash);
            }
            else if (adderType == ADDER_TYPE_NO_DRILL_HOLE) {
                PTFEndType endType = ParkerActivity.currentPart.ends[index].endType;
                result = (endType.gender_id == 1);
            }
        }
        return result;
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

    @Override
    public void onBackPressed() {
        // Returns to the list with FLAG_ACTIVITY_CLEAR_TOP rather than finishing, which closes
        // this screen.
        Intent i = new Intent(AdderEndSelectionActivity.this, AdderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Clears all four end fields at once and stays on this screen, redrawing the rows.
            if (adderType == ADDER_TYPE_NO_DRILL_HOLE) {
                ParkerActivity.currentPart.end1NoDrillHole = "";
                ParkerActivity.currentPart.end2NoDrillHole = "";
                ParkerActivity.currentPart.end3NoDrillHole = "";
                ParkerActivity.currentPart.end4NoDrillHole = "";
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onGlobalLayout() {
        // The flag is cleared by a Runnable posted 100 ms later, so further layout passes within
        // that time skip adjustView.
        if (adjusting == false) {
            adjusting = true;
            ParkerActivity.currentPart.adjustView(this, partLayout);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adderType == ADDER_TYPE_NO_DRILL_HOLE) {
            if (endEnabled(position)) {
                // Positions 0 to 3 map to the end1 to end4 fields; a disabled end leaves the part
                // unchanged and stays on this screen.
                switch (position) {
                    case 0:
                        ParkerActivity.currentPart.end1NoDrillHole = "End 1";
                        break;
                    case 1:
                        ParkerActivity.currentPart.end2NoDrillHole = "End 2";
                        break;
                    case 2:
                        ParkerActivity.currentPart.end3NoDrillHole = "End 3";
                        break;
                    case 3:
                        ParkerActivity.currentPart.end4NoDrillHole = "End 4";
                        break;
                }
                Intent intent = new Intent(AdderEndSelectionActivity.this, AdderListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else if (adderType == ADDER_TYPE_LENGTH) {
            // The length screen receives only the end index, with no adderType extra.
            Intent intent = new Intent(AdderEndSelectionActivity.this, LengthChangeActivity.class);
            intent.putExtra("selectedEnd", position);
            startActivity(intent);
        }
        else if ((adderType != ADDER_TYPE_SCREEN_FITTING) || (endEnabled(position))) {
            Intent intent = new Intent(getApplicationContext(), AdderDetailListActivity.class);
            intent.putExtra("adderType", adderType);
            intent.putExtra("selectedEnd", position);
            startActivity(intent);
        }
    }
}

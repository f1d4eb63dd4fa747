/*
 * Shows a single-choice list of options for one adder on the shared ParkerActivity.currentPart and
 * writes the picked option back into that part as display text. onCreate reads adderType and
 * selectedEnd from the launching intent. It then fills data from a fixed array or from
 * PricingDataBaseHelper and binds AdderAdapter, which puts a checkmark on a row when the part's
 * stored text already contains that row's label. Picking a row or pressing Clear updates the
 * matching field of currentPart and returns to AdderListActivity, which redraws its rows from that
 * same part.
 */
package com.cyvetra.tubefitter.adders;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;

public class AdderDetailListActivity extends UpdateActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * These values equal the row positions in AdderListActivity's adders array, which passes its
     * clicked position as the adderType extra; this screen handles only O-ring, orifice size,
     * screen fitting, side tap and plating.
     */
    public final static int ADDER_TYPE_O_RING = 0;
    public final static int ADDER_TYPE_LENGTH = 1;
    public final static int ADDER_TYPE_ORIFICE_SIZE = 2;
    public final static int ADDER_TYPE_SCREEN_FITTING = 3;
    public final static int ADDER_TYPE_SIDE_TAP = 4;
    public final static int ADDER_TYPE_NO_DRILL_HOLE = 5;
    public final static int ADDER_TYPE_STAMPING = 6;
    public final static int ADDER_TYPE_PLATING = 7;

    /**
     * Stays -1 when the intent carries no adderType extra; then no case in onCreate matches and
     * the list stays empty.
     */
    int adderType = -1;
    /**
     * Rows drawn by the adapter and indexed by click position; column 0 is the label, and side tap
     * rows also use column 1 as the size and columns 3 and 4 as the values stored in stCode and
     * stSize.
     */
    String[][] data = new String[][] {};
    /**
     * Zero-based end or side index from the intent, or -1 when absent, as when a straight part's
     * side tap opens this screen directly from AdderListActivity.
     */
    int selectedEnd = -1;
    AdderAdapter adderAdapter;
    ListView adderListView;
    Button clearButton;

    /**
     * Each label must parse as an integer, because getView compares it numerically with the size
     * at the end of the stored screen fitting text.
     */
    String[][] screenFittingData = new String[][] {
            {"480"},
            {"320"},
            {"230"},
            {"165"},
            {"125"},
            {"100"},
            {"65"}};

    String[][] platingData = new String[][] {
            {"Zinc Nickel  (ZJ)"},
            {"Phosphate  (PHOS)"},
            {"Oil Dipped  (OD)"},
            {"Cadmium & Chromate (C&C)"},
            {"Electroless Nickel (EN4)"},
            {"Nitrotec (NIT)"}};

    String[][] oRingData = new String[][] {
            {"CNG"},
            {"FKM/FPM (V0894)"},
            {"EPDM (E0893)"}};

    /**
     * Rows are built from data by position; getItem and getItemId return placeholders because
     * onItemClick indexes data itself.
     */
    public class AdderAdapter extends BaseAdapter {
        Context context = null;
        public AdderAdapter(Context c) {
            context = c;
        }
        @Override
        public int getCount() {
            return data.length;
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
            // A recycled row may still show the checkmark from another position, which is why
            // visibility is always settled further down.
            View view = v;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.addercell, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.textViewName);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageViewCheckmark);
            // Side tap labels include the size so that they match the "name - size N" part of the
            // stored sideTap text.
            if (adderType == ADDER_TYPE_SIDE_TAP) {
                textView.setText(data[index][0] + " - size " + data[index][1]);
            }
            else {
                textView.setText(data[index][0]);
            }
            // The two flags make the checkmark visible exactly on matching rows and hidden on all
            // others. A match at index 0 leaves resetFirstRow true but sets activateFirstRow, so
            // the mark is hidden and then shown again.
            boolean resetFirstRow = true;
            boolean activateFirstRow = false;
            switch (adderType) {
                case ADDER_TYPE_O_RING: {
                    // The stored value looks like "O-Ring: CNG", so contains finds the row label
                    // inside the prefixed text.
                    if (ParkerActivity.currentPart.oRing.contains(textView.getText().toString())) {
                        imageView.setVisibility(View.VISIBLE);
                        if (index > 0) resetFirstRow = false;
                        if (index == 0) activateFirstRow = true;
                    }
                    break;
                }
                case ADDER_TYPE_ORIFICE_SIZE: {
                    if (ParkerActivity.currentPart.orificeSize.contains(textView.getText().toString())) {
                        imageView.setVisibility(View.VISIBLE);
                        if (index > 0) resetFirstRow = false;
                        if (index == 0) activateFirstRow = true;
                    }
                    break;
                }
                case ADDER_TYPE_SCREEN_FITTING: {
                    String sf = ParkerActivity.currentPart.screenFitting;
                    // An empty string means no screen fitting is chosen, and no row is marked.
                    if (sf.length() != 0) {
                        // The stored text ends with the size, at most three digits long
                        int i = Integer.parseInt(sf.substring(sf.length() - 3).replace(" ", ""));
                        // For stored "Screen Fitting: End 1 - size 65" the last three characters
                        // are " 65", the space is dropped and 65 is compared with the row; "480"
                        // parses whole.
                        if (i == Integer.parseInt(textView.getText().toString())) {
                            imageView.setVisibility(View.VISIBLE);
                            if (index > 0) resetFirstRow = false;
                            if (index == 0) activateFirstRow = true;
                        }
                    }
                    break;
                }
                case ADDER_TYPE_SIDE_TAP: {
                    if (ParkerActivity.currentPart.sideTap.contains(textView.getText().toString())) {
                        imageView.setVisibility(View.VISIBLE);
                        if (index > 0) resetFirstRow = false;
                        if (index == 0) activateFirstRow = true;
                    }
                    break;
                }
                case ADDER_TYPE_PLATING: {
                    if (ParkerActivity.currentPart.plating.contains(textView.getText().toString())) {
                        imageView.setVisibility(View.VISIBLE);
                        if (index > 0) resetFirstRow = false;
                        if (index == 0) activateFirstRow = true;
                    }
                    break;
                }
            }
            if (resetFirstRow) imageView.setVisibility(View.GONE);
            if (activateFirstRow) imageView.setVisibility(View.VISIBLE);

            return view;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adder_detail_list);
        Intent intent = getIntent();
        if (intent != null) {
            adderType = intent.getIntExtra("adderType", -1);
            selectedEnd = intent.getIntExtra("selectedEnd", -1);
        }
        clearButton = (Button) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.textViewTitle);
        // Only the orifice size and side tap cases query this helper.
        PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
        switch (adderType) {
            case ADDER_TYPE_O_RING: {
                data = oRingData;
                title.setText("Select O-Ring");
                break;
            }
            case ADDER_TYPE_ORIFICE_SIZE: {
                // Orifice options depend on the chosen end's type code and dash size, so
                // selectedEnd must be a valid index into ends here.
                PTFEndType endType = ParkerActivity.currentPart.ends[selectedEnd].endType;
                PTFEndSize endSize = ParkerActivity.currentPart.ends[selectedEnd].endSize;
                data = dbh.getOrificeSizeOptions(endType.code, endSize.dash);
                title.setText("Select Orifice Size");
                break;
            }
            case ADDER_TYPE_SCREEN_FITTING: {
                data = screenFittingData;
                title.setText("Select Screen Fitting Size");
                break;
            }
            case ADDER_TYPE_SIDE_TAP: {
                data = dbh.getSideTap();
                title.setText("Select Side Tap");
                break;
            }
            case ADDER_TYPE_PLATING: {
                data = platingData;
                title.setText("Select Plating");
                break;
            }
        }
        // The adapter reads data when rows are drawn, so data has to be assigned before the list
        // is bound.
        adderAdapter = new AdderAdapter(this);
        adderListView = (ListView) findViewById(R.id.listViewAdders);
        adderListView.setAdapter(adderAdapter);
        adderListView.setOnItemClickListener(this);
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
    public void onClick(View v) {
        // Only the field for this adder type is emptied; an empty string is what both list screens
        // treat as nothing chosen.
        if (v == clearButton) {
            switch (adderType) {
                case ADDER_TYPE_O_RING:
                    ParkerActivity.currentPart.oRing = "";
                    break;
                case ADDER_TYPE_ORIFICE_SIZE:
                    ParkerActivity.currentPart.orificeSize = "";
                    break;
                case ADDER_TYPE_SCREEN_FITTING:
                    ParkerActivity.currentPart.screenFitting = "";
                    break;
                case ADDER_TYPE_SIDE_TAP:
                    ParkerActivity.currentPart.sideTap = "";
                    break;
                case ADDER_TYPE_PLATING:
                    ParkerActivity.currentPart.plating = "";
                    break;
            }
            adderAdapter.notifyDataSetChanged();
            // Leaves through onBackPressed, so a clear takes the same return path as the back key.
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // Instead of finishing, this starts AdderListActivity with FLAG_ACTIVITY_CLEAR_TOP. That
        // closes this screen and any end selection screen stacked above an existing list screen,
        // so the list shows again with the updated part.
        Intent i = new Intent(AdderDetailListActivity.this, AdderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each stored string gets a readable prefix plus the chosen label, in the form that
        // getView later searches with contains.
        switch (adderType) {
            case ADDER_TYPE_O_RING:
                ParkerActivity.currentPart.oRing = "O-Ring: " + data[position][0];
                break;
            case ADDER_TYPE_ORIFICE_SIZE:
                // selectedEnd is zero-based, so end index 0 is written as "End 1".
                ParkerActivity.currentPart.orificeSize = "Orifice Size: End " + (selectedEnd + 1) + " - size " + data[position][0];
                break;
            case ADDER_TYPE_SCREEN_FITTING:
                ParkerActivity.currentPart.screenFitting = "Screen Fitting: End " + (selectedEnd + 1) + " - size " + data[position][0];
                break;
            case ADDER_TYPE_SIDE_TAP:
                String side = "";
                // Position 0 from AdderEndSelectionActivity means Front and 1 means Back; with
                // selectedEnd -1 (straight part) the text gets no side prefix.
                switch (selectedEnd) {
                    case 0: side = "Front: "; break;
                    case 1: side = "Back: "; break;
                }
                ParkerActivity.currentPart.sideTap = side + data[position][0] + " - size " + data[position][1];
                ParkerActivity.currentPart.stSize = data[position][4];
                ParkerActivity.currentPart.stCode = data[position][3];
                break;
            case ADDER_TYPE_PLATING:
                ParkerActivity.currentPart.plating = "Plating: " + data[position][0];
                break;
        }
        // Same return path as onBackPressed, so the list shows the new choice.
        Intent i = new Intent(AdderDetailListActivity.this, AdderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}

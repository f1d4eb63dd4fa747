/*
 * Lists every adder type for the shared ParkerActivity.currentPart, shows the current choice under
 * each name and routes a tapped row to the screen that edits it. Row positions double as adder
 * type codes. onItemClick therefore compares the position with AdderDetailListActivity's constants
 * and passes it on as the adderType extra. Depending on the type and on the part's shape, material
 * or end codes, it opens end selection, the option list, the length or stamping screen, or shows
 * an error dialog. Child screens write to currentPart and come back here with
 * FLAG_ACTIVITY_CLEAR_TOP, and getView reads the updated part when rows are drawn.
 */
package com.cyvetra.tubefitter.adders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.part.PTFShape;

public class AdderListActivity extends UpdateActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set to the clicked position in onItemClick before it is sent as the adderType extra.
     */
    public int adderType = -1;
    /**
     * Order must match the ADDER_TYPE constants, O-ring at 0 through plating at 7, since the row
     * index is both the type code and the index passed to getAdderAtIndex.
     */
    String[] adders = new String[] {"O-Ring Change",
                                    "Length Change",
                                    "Orifice Size Change",
                                    "Screen Fitting",
                                    "Fitting Body Side Tap",
                                    "No Drill Hole",
                                    "Custom Stamping",
                                    "Plating"
    };
    ListView adderListView;
    Button doneButton;

    public class AdderAdapter extends BaseAdapter {
        Context context = null;
        public AdderAdapter(Context c) {
            context = c;
        }
        @Override
        public int getCount() {
            return adders.length;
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
                view = inflater.inflate(R.layout.adderlistcell, null);
            }
            TextView adderName = (TextView) view.findViewById(R.id.textViewAdderName);
            TextView adder = (TextView) view.findViewById(R.id.textViewAdder);
            ImageView check = (ImageView) view.findViewById(R.id.imageViewCheckmark);
            adderName.setText(adders[index]);
            // An empty string from the part means nothing is chosen for this adder, and the detail
            // line and checkmark stay hidden.
            String adderDetails = ParkerActivity.currentPart.getAdderAtIndex(index);
            adder.setText(adderDetails);
            // Together these flags show the checkmark and detail text only on rows with a
            // non-empty choice, including recycled views. A choice on row 0 is first hidden by the
            // reset and then shown again.
            boolean resetFirstRow = true;
            boolean activateFirstRow = false;
            if (adderDetails.length() > 0) {
                check.setVisibility(View.VISIBLE);
                adder.setVisibility(View.VISIBLE);
                if (index > 0) resetFirstRow = false;
                if (index == 0) activateFirstRow = true;
            }
            if (resetFirstRow) {
                check.setVisibility(View.GONE);
                adder.setVisibility(View.GONE);
            }
            if (activateFirstRow) {
                check.setVisibility(View.VISIBLE);
                adder.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adder_list);
        adderListView = (ListView) findViewById(R.id.listViewAdders);
        adderListView.setAdapter(new AdderAdapter(this));
        adderListView.setOnItemClickListener(this);
        doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }


    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // Done hands off to onBackPressed, so it behaves like the back key.
            onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position becomes the adder type because the rows are in ADDER_TYPE order.
        adderType = position;
        switch (position) {
            case AdderDetailListActivity.ADDER_TYPE_O_RING: {
                PTFEndType endType;
                // Collects the type code of every end so the part can decide whether an O-ring
                // fits this combination. If it does not, an error dialog opens and no screen is
                // started; no selectedEnd is sent either way.
                String endCodes[] = new String[ParkerActivity.currentPart.ends.length];
                for (int i = 0; i < ParkerActivity.currentPart.ends.length; i++) {
                     endType = ParkerActivity.currentPart.ends[i].endType;
                     endCodes[i] = endType.code;
                }
                if (ParkerActivity.currentPart.oRingAvailableForCodes(endCodes)) {
                    Intent intent = new Intent(getApplicationContext(), AdderDetailListActivity.class);
                    intent.putExtra("adderType", adderType);
                    startActivity(intent);
                }
                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Error");
                    alert.setMessage("O-Ring not available for this part.");
                    // The single OK button only cancels the dialog, leaving the part and this
                    // screen unchanged.
                    alert.setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
                break;
            }
            case AdderDetailListActivity.ADDER_TYPE_LENGTH: {
                Intent intent;
                // A straight part goes directly to LengthChangeActivity without a selectedEnd;
                // other shapes pick an end first.
                if (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT) {
                    intent = new Intent(getApplicationContext(), LengthChangeActivity.class);
                }
                else {
                    intent = new Intent(getApplicationContext(), AdderEndSelectionActivity.class);
                }
                intent.putExtra("adderType", adderType);
                startActivity(intent);
                break;
            }
            case AdderDetailListActivity.ADDER_TYPE_ORIFICE_SIZE:
            case AdderDetailListActivity.ADDER_TYPE_SCREEN_FITTING:
            // These three types are set per end, so they always go through end selection.
            case AdderDetailListActivity.ADDER_TYPE_NO_DRILL_HOLE: {
                Intent intent = new Intent(getApplicationContext(), AdderEndSelectionActivity.class);
                intent.putExtra("adderType", adderType);
                startActivity(intent);
                break;
            }
            case AdderDetailListActivity.ADDER_TYPE_SIDE_TAP: {
                Intent intent;
                // For a straight part the side tap list opens directly, so selectedEnd stays -1
                // there and the stored text has no Front or Back prefix; other shapes choose a
                // side first.
                if (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT) {
                    intent = new Intent(getApplicationContext(), AdderDetailListActivity.class);
                }
                else {
                    intent = new Intent(getApplicationContext(), AdderEndSelectionActivity.class);
                }
                intent.putExtra("adderType", adderType);
                startActivity(intent);
                break;
            }
            case AdderDetailListActivity.ADDER_TYPE_STAMPING: {
                // Stamping has its own screen and receives no extras.
                Intent intent = new Intent(getApplicationContext(), StampingActivity.class);
                startActivity(intent);
                break;
            }
            case AdderDetailListActivity.ADDER_TYPE_PLATING: {
                // Plating is offered only when the part's material entry in PTFPart.ptfMaterials
                // is MATERIAL_NAME_STEEL; any other material gets an error dialog instead.
                if (PTFPart.ptfMaterials[ParkerActivity.currentPart.material] == PTFPart.MATERIAL_NAME_STEEL) {
                    Intent intent = new Intent(getApplicationContext(), AdderDetailListActivity.class);
                    intent.putExtra("adderType", adderType);
                    startActivity(intent);
                }
                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Error");
                    alert.setMessage("Plating not available for this part.");
                    alert.setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        }
    }
}

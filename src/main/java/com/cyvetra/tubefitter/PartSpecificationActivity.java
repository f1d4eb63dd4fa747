/*
 * Shows the specification of one fitting part and lets the user email it, add it to a shopping
 * list, request a quote or email its CAD models. onCreate builds possibleParts, a list of
 * candidate part numbers, from intent extras, from the shared ParkerActivity.currentPart through
 * the nomenclature engine, from a database query or from setFSCPartName siblings. When there is
 * more than one candidate, it adds one selectable button per candidate. updateDisplay shows the
 * candidate at possiblePartIndex: refreshDisplay loads and draws its description, and
 * retrieveModels fetches its CAD files into cadFileList, which ModelsListAdapter lists under the
 * header view. possiblePartIndex is read by the click handlers, the async tasks and
 * onGlobalLayout, so it must be set before updateDisplay runs.
 */
package com.cyvetra.tubefitter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.adders.AdderListActivity;
import com.cyvetra.tubefitter.cadfiles.CADFile;
import com.cyvetra.tubefitter.nomenclature.EndType;
import com.cyvetra.tubefitter.nomenclature.NomenShape;
import com.cyvetra.tubefitter.nomenclature.NomenclatureDbi;
import com.cyvetra.tubefitter.nomenclature.NomenclatureEngine;
import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.pricing.LoginActivity;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;
import com.cyvetra.tubefitter.pricing.PricingDetailsActivity;
import com.cyvetra.tubefitter.pricing.SketchActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PartSpecificationActivity extends UpdateActivity implements OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    Context context;
    TextView textViewAdders;
    Button btnEmail;
    Button btnAddFeatures;
    Button btnAddToList;
    Button btnShoppingList;
    Button btnGetSketch;
    Button btnWhereToBuy;
    Button btnGetPricing;
    Button btnEmailCad;
    /**
     * One progress dialog shared by updateDisplay, refreshDisplay and quoteTask. Whoever dismisses
     * it sets it back to null, so that updateDisplay only opens a new one when none is showing.
     */
    ProgressDialog dialog;
    TextView singlePartNumber;
    TextView compPartNumber;
    TextView partDescription;
    RelativeLayout partLayout;
    LinearLayout partButtons;
    LinearLayout llPossibleParts;
    LinearLayout llSinglePart;
    LinearLayout llCompetitorPart;
    /**
     * Candidate parts for the current identification. Index 0 is selected first, and each
     * candidate's button gets the view id 9990 plus its index.
     */
    ArrayList<PTFPart> possibleParts;
    /**
     * Index into possibleParts of the candidate on screen. The part number buttons, the email and
     * quote handlers, retrieveModels and onGlobalLayout all read it.
     */
    int possiblePartIndex = 0;
    String imagePath;
    String competitorPart;
    Handler handler;
    /**
     * Becomes false only when the intent names a found part or the nomenclature engine yields a
     * standard name. While it is true, onCreate derives candidates from
     * ParkerActivity.currentPart.
     */
    boolean noPartMatch = true;
    /**
     * Set by onGlobalLayout and cleared 10 ms later, so that adjustView runs once per burst of
     * layout passes.
     */
    boolean adjusting = false;
    ListView modelListView;
    /**
     * A null value means models are still being fetched; an empty list means none were found.
     * ModelsListAdapter shows a status row in both cases.
     */
    ArrayList<CADFile> cadFileList;
    /**
     * This activity is the click listener for the email buttons in the adapter rows, so that those
     * clicks reach onClick through the id range that starts at 8900.
     */
    OnClickListener emailClickListener;
    LinearLayout llAdders;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.partspecification);
        context = this;

        // In the pricing flavor, adders selected for an earlier part are cleared before this
        // screen is shown.
        if (BuildConfig.FLAVOR.equals("pricing"))
            if (ParkerActivity.currentPart != null)
                ParkerActivity.currentPart.clearAdders();

        modelListView = (ListView) findViewById(R.id.listViewModels);

        TextView title = (TextView)findViewById(R.id.textViewTitle);
        title.setText(R.string.select_shape_name);

        Log.e("Acme", "PartSpecification onCreate");

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the part view, its buttons and its description, and scrolls above the
        // CAD model rows. It is added before setAdapter, as older Android versions require, so
        // getAdapter later returns a HeaderViewListAdapter wrapper.
        View hv = vi.inflate(R.layout.partspecificationheader, null);
        modelListView.addHeaderView(hv);
        
        partDescription = (TextView)hv.findViewById(R.id.textViewPartDescription);
        btnEmail = (Button)hv.findViewById(R.id.buttonEmailSpecs);
        btnWhereToBuy = (Button)hv.findViewById(R.id.buttonWhereToBuy);
        btnAddFeatures = (Button)hv.findViewById(R.id.buttonAddFeatures);
        btnGetSketch = (Button)hv.findViewById(R.id.buttonGetSketch);
        btnGetPricing = (Button)hv.findViewById(R.id.buttonGetPricing);
        partLayout = (RelativeLayout)hv.findViewById(R.id.relativeLayoutPartView);
        partButtons = (LinearLayout)hv.findViewById(R.id.linearLayoutPartButtons);
        singlePartNumber = (TextView)hv.findViewById(R.id.textViewSinglePartNumber);
        llPossibleParts = (LinearLayout)hv.findViewById(R.id.layoutPossibleParts);
        llSinglePart = (LinearLayout)hv.findViewById(R.id.layoutSinglePart);
        llCompetitorPart = (LinearLayout)hv.findViewById(R.id.layoutCompetitorPart);
        compPartNumber = (TextView)hv.findViewById(R.id.textViewCompetitorPartNumber);
        // The description starts at 6pt. The generic-part path below changes it to 16sp for its
        // fixed contact text.
        partDescription.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6.0F);
        
        // onGlobalLayout reapplies adjustView to the selected candidate once per burst of layout passes.
        partLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        textViewAdders = (TextView)hv.findViewById(R.id.textViewAdders);
        llAdders = (LinearLayout)hv.findViewById(R.id.linearLayoutAdders);
        llAdders.setVisibility(View.GONE);

        btnWhereToBuy.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnAddFeatures.setOnClickListener(this);
        btnGetSketch.setOnClickListener(this);
        btnGetPricing.setOnClickListener(this);

        // These three buttons start hidden, and nothing in this class makes them visible again.
        btnGetSketch.setVisibility(View.GONE);
        btnAddFeatures.setVisibility(View.GONE);
        btnGetPricing.setVisibility(View.GONE);

        modelListView.setAdapter(new ModelsListAdapter(this));

        emailClickListener = this;

        String imgSrc = new String("");
        Intent intent = getIntent();
        if(intent != null)
        {
            // A partId extra, with its materialCode, selects a specific part.
            // addCurrentPartFromSearch reuses ParkerActivity.currentPart. When both are given, the
            // second replaces the list built by the first.
            boolean addCurrentPartFromSearch = intent.getBooleanExtra("addCurrentPartFromSearch", false);
            int id = intent.getIntExtra("partId", -1);
            String materialCode = intent.getStringExtra("materialCode");
            if(id != -1)
            {
                PTFPart p = new PTFPart(id, materialCode);
                // The part is used only when the constructor filled in its id. Otherwise
                // noPartMatch stays true and candidates are derived from currentPart further down.
                if(p != null && p.id != null)
                {
                    possibleParts = new ArrayList<PTFPart>();
                    possibleParts.add(0, p);
                    possiblePartIndex = 0;
                    LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    noPartMatch = false;
                    llPossibleParts.setVisibility(View.GONE);
                    llSinglePart.setVisibility(View.VISIBLE);
                    updateDisplay(p);
                }
            }
            // Replaces any list built from partId with currentPart as the only candidate, and
            // displays it.
            if(addCurrentPartFromSearch)
            {
                possibleParts = new ArrayList<PTFPart>();
                possibleParts.add(0, ParkerActivity.currentPart);
                possiblePartIndex = 0;
                noPartMatch = false;
                updateDisplay(ParkerActivity.currentPart);
            }
        }
        competitorPart = intent.getStringExtra("comppart");
        // A competitor part number, when supplied, is shown in its own row above the matched part.
        if(competitorPart != null) {
            llCompetitorPart.setVisibility(View.VISIBLE);
            compPartNumber.setText(competitorPart);
        }
        // No part came from the intent, so candidates are derived from ParkerActivity.currentPart,
        // or a generic competitor match is shown when there is no current part.
        if (noPartMatch) {
            /* check for generic part */
            if(ParkerActivity.currentPart == null) {
                competitorPart = intent.getStringExtra("comppart");
                // Without a current part, or a competitor part with its part number, there is
                // nothing to show. The main screen is brought back, the activities above it are
                // cleared, and this one finishes.
                if (competitorPart == null || intent.getStringExtra("parkerpart") == null) {
                    Intent i = new Intent(getApplicationContext(), ParkerActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish(); /* kill activity */
                    return;
                }
                // Generic match: this shows the part number from the parkerpart extra with fixed
                // contact text, hides the 3D, candidate, email and shape views, and returns early.
                // The analytics event at the end of onCreate is therefore not logged for this
                // path.
                final String parkerPart = intent.getStringExtra("parkerpart");
                if (parkerPart != null) {
                    singlePartNumber.setText(parkerPart);
                    // Posted so that the text is measured and scaled after the pending layout
                    // pass, not while the header is still being built.
                    singlePartNumber.post(new Runnable() {
                        public void run() {
                            autoScaleTextViewTextToHeight(singlePartNumber, parkerPart);
                        }
                    });
                    String theDesc = "If additional information is required for this part, please contact us by selecting the Contact Us option on the main menu.";
                    SpannableStringBuilder sb2 = new SpannableStringBuilder();
                    sb2.append(theDesc);
                    partDescription.setText(sb2);
                    partDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    partDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    hv.findViewById(R.id.linearLayout3d).setVisibility(View.GONE);
                    hv.findViewById(R.id.linearLayout3d).setVisibility(View.GONE);
                    llPossibleParts.setVisibility(View.GONE);
                    btnEmail.setVisibility(View.GONE);
                    hv.findViewById(R.id.layoutGenericPart).setVisibility(View.VISIBLE);
                    hv.findViewById(R.id.layoutShape).setVisibility(View.GONE);
                    // When the shopping list button exists, it is moved to the right edge, because
                    // the add-to-list button beside it is hidden for a generic part.
                    if(btnShoppingList != null)
                    {

                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)btnShoppingList.getLayoutParams();
                        rlp.addRule(RelativeLayout.LEFT_OF, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if(btnAddToList != null) {

                            btnAddToList.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            }
            // A part that is not "other" and not FSC gets its candidates from the nomenclature
            // engine. An FSC part gets its candidates only from the sibling lookup further down.
            if(ParkerActivity.currentPart.isOther() == false) {
                PTFPart currentPart = ParkerActivity.currentPart;
                possibleParts = new ArrayList<PTFPart>();
                possiblePartIndex = 0;
                if (currentPart.isFSC() == false) {
                    boolean mappingFailed = false;
                    // The material goes through ptfNomenMaterialMap into nomenMaterials. A Plastic
                    // material skips name generation, and plastic siblings are matched by
                    // description later.
                    String nomenMaterial = PTFPart.nomenMaterials[PTFPart.ptfNomenMaterialMap[currentPart.material]];
                    if (nomenMaterial.equals("Plastic"))
                        mappingFailed = true;
                    NomenclatureDbi dbi = new NomenclatureDbi();
                    NomenclatureEngine nomenEng = new NomenclatureEngine(dbi, null, false);
                    // Shape ids are 1-based, so id 1 reads nomenShapeIdMap[0].
                    NomenShape nShape = NomenShape.getShapeFromId(PTFPart.nomenShapeIdMap[currentPart.shape.id - 1]);
                    // Layout of param: [0] is the number of ends, [1] is the shape index set for
                    // each variant, [2] is the material code, and [3] to [6] hold one end type
                    // index per end. paramSize, oRing and isEO hold one entry per end, for up to
                    // four ends.
                    int[] param = new int[7];
                    String[] paramSize = new String[4];
                    boolean oRing[] = new boolean[4];
                    boolean isEO[] = new boolean[4];
                    int metricCount = 0, eocount = 0;

                    param[0] = currentPart.numEnds; /* num ends */
                    param[2] = PTFPart.ptfNomenMaterialMap[currentPart.material]; /* material code */

                    // If any end's type code has no EndType, the loop stops and mappingFailed
                    // blocks name generation for the whole part.
                    for (int endIndex = 0; endIndex < currentPart.numEnds; endIndex++) {
                        EndType et = EndType.getEndTypeFromCode((currentPart.ends[endIndex].endType.code));
                        if (et == null) {
                            mappingFailed = true;
                            break;
                        }
                        param[endIndex + 3] = nomenEng.getEndTypeIdx(currentPart.ends[endIndex].endType.code);
                        paramSize[endIndex] = currentPart.ends[endIndex].endSize.dash.toString();
                        oRing[endIndex] = et.canHaveOring;
                        // End types whose symbol contains U8 or equals W3 are flagged in isEO, and
                        // each one is counted in eocount. Ends with msMetricDim set are counted in
                        // metricCount.
                        if (et.symbol.indexOf("U8") >= 0) {
                            isEO[endIndex] = true;
                            eocount++;
                        } else if (et.symbol.equals("W3")) {
                            isEO[endIndex] = true;
                            eocount++;
                        } else
                            isEO[endIndex] = false;

                        if (et.msMetricDim)
                            metricCount++;
                    }

                    // Up to four variants are generated from separate copies of currentPart, each
                    // with its own shape code: the base code, the code plus "M", the code plus
                    // "4", and the code plus "4M". The last two are tried only for shape ids 1 and
                    // 2. A variant is added only when genNomenclature returns a non-empty standard
                    // name in nomens[0]. nomens[1] holds the non-standard name.
                    if (mappingFailed == false) {
                        PTFPart engPart, metricPart, longPart, longMetricPart;
                        engPart = new PTFPart(currentPart);
                        metricPart = new PTFPart(currentPart);
                        longPart = new PTFPart(currentPart);
                        longMetricPart = new PTFPart(currentPart);

                        /* Eng Part */
                        String tmpShapeCode = new String(nShape.code);
                        param[1] = nomenEng.getShapeIdx(tmpShapeCode);
                        String nomens[] = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false);
                        engPart.name = new String(nomens[0]);
                        engPart.nonStdName = new String(nomens[1]);
                        // For the base variant only, a non-standard name containing LOHU86
                        // replaces the standard name. It is also used when no standard name was
                        // produced at all.
                        if (engPart.name != null && engPart.name.length() > 0) {
                            if (engPart.nonStdName.contains("LOHU86"))
                                engPart.name = new String(engPart.nonStdName);
                            engPart.matchPartId();
                            possibleParts.add(engPart);
                        } else if (engPart.nonStdName.contains("LOHU86")) {
                            engPart.name = new String(engPart.nonStdName);
                            engPart.matchPartId();
                            possibleParts.add(engPart);
                        }

                        /* Specialty Metric Part */
                        tmpShapeCode = nShape.code + "M";
                        param[1] = nomenEng.getShapeIdx(tmpShapeCode);
                        nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false);
                        metricPart.name = new String(nomens[0]);
                        metricPart.nonStdName = new String(nomens[1]);
                        if (metricPart.name != null && metricPart.name.length() > 0) {
                            metricPart.matchPartId();
                            metricPart.metric = true;
                            possibleParts.add(metricPart);
                        }


                        if (currentPart.shape.id == 1 || currentPart.shape.id == 2) {
                            /* Long Inch Part */
                            tmpShapeCode = nShape.code + "4";
                            param[1] = nomenEng.getShapeIdx(tmpShapeCode);
                            nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false);
                            longPart.name = new String(nomens[0]);
                            longPart.nonStdName = new String(nomens[1]);
                            if (longPart.name != null && longPart.name.length() > 0) {
                                longPart.matchPartId();
                                longPart.longPart = true;
                                possibleParts.add(longPart);
                            }

                            /* Specialty Long Metric Part */
                            tmpShapeCode = nShape.code + "4M";
                            param[1] = nomenEng.getShapeIdx(tmpShapeCode);
                            nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false);
                            longMetricPart.name = new String(nomens[0]);
                            longMetricPart.nonStdName = new String(nomens[1]);
                            if (longMetricPart.name != null && longMetricPart.name.length() > 0) {
                                longMetricPart.matchPartId();
                                longMetricPart.longPart = true;
                                longMetricPart.metric = true;
                                possibleParts.add(longMetricPart);
                            }
                        }
                        // If no variant produced a name, the base copy is still listed under its
                        // non-standard name, and noPartMatch stays true. For example, four empty
                        // standard names give a list holding only engPart, named by nomens[1].
                        if (possibleParts.size() == 0) {
                            engPart.name = engPart.nonStdName;
                            possibleParts.add(engPart);
                        } else
                            noPartMatch = false;
                    } else if (nomenMaterial.equals("Plastic") == false) {
                        ParkerActivity.currentPart.name = new String("Could Not Match Part");
                        partLayout.setVisibility(View.GONE);
                    }
                }
            }
            else { /* other */
                // "Other" parts are looked up by part number instead of being generated. An FSC
                // copy takes the first end's part_number as its name. Any other copy queries the
                // material nomenclature for that component part number and material symbol.
                PTFPart cp = new PTFPart(ParkerActivity.currentPart);
                SQLiteDatabase mDatabase;
                mDatabase = new DataBaseHelper(ParkerActivity.appContext).openDataBase();
                if (cp.isFSC())
                {
                    cp.name = cp.ends[0].endSize.part_number;
                    cp.matchPartId();
                }
                else
                {
                    String q;
                    q = "SELECT m.material_part_nomenclature FROM material_part m, part p,component c " +
                                    " WHERE c.part_number = ? " +
                                    " AND m.material_code = ? " +
                                    " AND c.part_number = p.name " +
                                    " AND p.id = m.part_id";
                    q += ";";

                    // String.valueOf binds a null value as the text "null", so it does not throw.
                    Cursor c = mDatabase.rawQuery(q, new String[] {
                            String.valueOf(cp.ends[0].endSize.part_number),
                            String.valueOf(PTFPart.nomenMaterialSym[PTFPart.ptfNomenMaterialMap[cp.material]])});
                    // Rows are tried in order, and the first whose name makes matchPartId give an
                    // id other than -1 is kept. If none matches, cp keeps the name from the last
                    // row. With no rows at all, it keeps its original name.
                    int numrecs = c.getCount();
                    if (numrecs > 0)
                        for (int i = 0; i < numrecs; i++) {
                            c.moveToPosition(i);
                            cp.name = c.getString(c.getColumnIndex("material_part_nomenclature"));
                            cp.matchPartId();
                            if (cp.id != -1)
                                break;
                        }
                    c.close();
                }
                possibleParts = new ArrayList<PTFPart>();
                // The looked-up part becomes the only candidate, provided it has a name.
                if(cp.name != null)
                {
                    possibleParts.add(cp);
                    possiblePartIndex = 0;
                }
                mDatabase.close();
            }
            int index;
            // When the current part has a material, setFSCPartName siblings are added when their
            // material description contains the material name. For Plastic, a description
            // containing any of the five plastic words is enough; a sibling described with
            // "Nylon", for example, is accepted. Each added sibling's description is loaded before
            // it is listed.
            if (ParkerActivity.currentPart.material > -1) {
                String nomenMaterial = PTFPart.nomenMaterials[PTFPart.ptfNomenMaterialMap[ParkerActivity.currentPart.material]];
                ArrayList<PTFPart> siblings = ParkerActivity.currentPart.setFSCPartName(true);
                if(siblings != null)
                {
                    for (int i = 0; i < siblings.size(); i++) {
                        PTFPart p = siblings.get(i);
                        if(p.name != null) {
                            if (nomenMaterial.equals("Plastic")) {
                                boolean addPlasticPart = false;
                                String plasticMaterials[] = {"Nylon", "Polypropylene", "Acetal", "Kynar", "Plastic"};
                                for (int j = 0; j < plasticMaterials.length; j++) {
                                    if (p.materialDescription.contains(plasticMaterials[j]))
                                        addPlasticPart = true;
                                }

                                if (addPlasticPart) {
                                    p.getPartDescription(true);
                                    possibleParts.add(p);
                                }

                            } else {
                                if (p.materialDescription.contains(nomenMaterial)) {
                                    p.getPartDescription(true);
                                    possibleParts.add(p);
                                }
                            }
                        }
                    }
                    // The first candidate is shown at once. The display step at the end of this
                    // branch shows possiblePartIndex again, which is still 0 here.
                    if (!possibleParts.isEmpty())
                        updateDisplay(possibleParts.get(0));
                }
            }
            else if(ParkerActivity.currentPart.isFSC())
            {
                ArrayList<PTFPart> siblings = ParkerActivity.currentPart.setFSCPartName(true);
                if(siblings != null)
                for(index = 0; index < siblings.size(); index++)
                {
                    PTFPart p = siblings.get(index);
                    boolean partAlreadyAdded = false;
                    for(int j = 0; j < possibleParts.size(); j++)
                    {
                        PTFPart possiblePart = possibleParts.get(j);
                        if(possiblePart.name.equals(p.name))
                            partAlreadyAdded = true;
                    }
                    if(p.name != null && partAlreadyAdded == false) {
                        p.description = null;
                        possibleParts.add(p);
                    }
                }
            }
            // With two or more candidates, one button is built per candidate instead of the single
            // part number row. The view id is 9990 plus the index, and the tag is the index that
            // onClick reads back. The first button starts highlighted.
            if(possibleParts.size() > 1)
            {
                LinearLayout lp = (LinearLayout)hv.findViewById(R.id.linearLayoutPartButtons);
                lp.setVisibility(View.VISIBLE);
                lp.removeAllViews();
                boolean hasFSC = false;
                boolean hasTFD = false;
                for(int i = 0; i < possibleParts.size(); i++)
                {
                    if(possibleParts.get(i).isFSC())
                        hasFSC = true;
                    else
                        hasTFD = true;
                }
                boolean hasFSCAndTFD = false;
                if(hasFSC && hasTFD)
                    hasFSCAndTFD = true;

                for(index = 0; index < possibleParts.size(); index++)
                {
                    PTFPart p = possibleParts.get(index);
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.possiblepart, null);

                    v.setId(9990 + index);
                    v.setTag(index);
                    v.setOnClickListener(this);
                    TextView tvPartName = (TextView)v.findViewById(R.id.textViewPartName);
                    TextView tvHex = (TextView)v.findViewById(R.id.textViewHex);
                    if(index == 0)
                        v.setBackgroundResource(R.drawable.part_number_btn_on);
                    else
                        v.setBackgroundResource(R.drawable.part_number_btn_off);
                    tvPartName.setText(p.name);
                    // The label gives the hex type from the metric and longPart flags. If the list
                    // mixes FSC and non-FSC parts, FSC or TFD is shown instead.
                    if(p.metric)
                    {
                        if(p.longPart)
                            tvHex.setText("Long Metric Hex");
                        else
                            tvHex.setText("Metric Hex");
                    }
                    else
                    {
                        if(p.longPart)
                            tvHex.setText("Long Inch Hex");
                        else
                            tvHex.setText("Inch Hex");
                    }
                    if(hasFSCAndTFD)
                    {
                        if(p.isFSC())
                            tvHex.setText("FSC");
                        else
                            tvHex.setText("TFD");
                    }
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

                    // A 10dp left margin, converted to pixels for this screen's density.
                    int leftMarginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 10, getResources().getDisplayMetrics()) ;
                    llp.leftMargin = leftMarginDp;
                    v.setLayoutParams(llp);

                    lp.addView(v);
                }

                hv.findViewById(R.id.layoutSinglePart).setVisibility(View.GONE);
                hv.findViewById(R.id.layoutPossibleParts).setVisibility(View.VISIBLE);
            }
            else
            {
                hv.findViewById(R.id.layoutSinglePart).setVisibility(View.VISIBLE);
                hv.findViewById(R.id.layoutPossibleParts).setVisibility(View.GONE);
            }
            /* update display */
            if(possibleParts.size() >= 1)
            {
                if(btnAddToList != null)
                    btnAddToList.setEnabled(true);
                updateDisplay(possibleParts.get(possiblePartIndex));
            }
            else
            {
                if(btnAddToList != null)
                    btnAddToList.setEnabled(false);
                updateDisplay(ParkerActivity.currentPart);
            }
        }

        // An empty candidate list gives an error dialog, and the activity stays open behind it.
        if(possibleParts.isEmpty()) {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Error");
            alert.setMessage("The part you are trying to generate does not exist.");
            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert.create().show();
        } else {
            // Otherwise the selected candidate is logged as identified, and it becomes currentPart
            // if there was none. A productType id of 5 hides the add-features button.
            PTFPart p = new PTFPart(possibleParts.get(possiblePartIndex));

            /* log analytics event */
            Analytics.LogEvent(AnalyticEvent.EventIdentificationComplete, AnalyticParameter.EventParameterPartNumber, p.name);
            if(ParkerActivity.currentPart == null)
                ParkerActivity.currentPart = p;
            if(p.productType.id == 5) {
                btnAddFeatures.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void  onResume()
    {
        super.onResume();
        // Refreshes the shopping list count when returning from another screen, such as the
        // shopping list editor.
        updateShoppingListButton();
    }

    @Override
    protected void onStart()
    {
        Log.d("Acme", "onStart - PartSpecificationActivity");
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // In the pricing flavor, the selected adders are shown as HTML each time the screen
        // starts, and the block is hidden when there are none. A part with a side tap keeps the
        // sketch button hidden and uses imagePath as its sketch URL.
        if (BuildConfig.FLAVOR.equals("pricing")) {
            if (textViewAdders != null) {
                String adderHTML = ParkerActivity.currentPart.getSelectedAddersHTML(false);
                if (adderHTML.length() > 0) {

                    llAdders.setVisibility(View.VISIBLE);
                    textViewAdders.setText(Html.fromHtml(adderHTML));
                } else
                    llAdders.setVisibility(View.GONE);
            }
            if (ParkerActivity.currentPart.sideTap.length() > 0) {
                btnGetSketch.setVisibility(View.GONE);
                ParkerActivity.currentPart.sketchURL = imagePath;
            }
        }
    }
    @Override
    protected void onStop()
    {
        Log.d("Acme", "onStop  - PartSpecificationActivity");
        super.onStop();
        // Ends the analytics session that onStart opened.
        FlurryAgent.onEndSession(this);
    }
    /**
     * Shows one candidate and restarts the CAD model fetch for it. retrieveModels reads
     * possibleParts at possiblePartIndex, not this argument, so callers set the index before
     * calling this.
     */
    public void updateDisplay(PTFPart part)
    {

        // The progress dialog opens only when the description still has to be loaded and no dialog
        // is already showing. refreshDisplay dismisses it.
        if ((part.description == null || part.description.length() == 0) && dialog == null) {
            dialog = ProgressDialog.show(this, "Please wait..", "Loading Part Information..", true);
        }
        // Keeps the shared current part's name equal to the candidate on screen.
        if(ParkerActivity.currentPart != null)
            ParkerActivity.currentPart.name = part.name;
        new refreshDisplay().execute(part);
        // Setting cadFileList to null makes the adapter show "Retrieving Models..." until
        // getModels stores the result.
        cadFileList = null;
        updateModelList();
        new retrieveModels().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);

        return true;
    }

    /**
     * For example, three items read "Shopping List(3)" with the button enabled. An empty list
     * shows the plain label with the button disabled.
     */
    public void updateShoppingListButton()
    {
        if(btnShoppingList != null)
            if(ParkerActivity.shoppingList.size() > 0)
            {
                btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
                btnShoppingList.setEnabled(true);
            }
            else {
                btnShoppingList.setText("Shopping List");
                btnShoppingList.setEnabled(false);
            }
    }

    /**
     * Adds a copy of the selected candidate with the entered quantity, so the list entry does not
     * change when the candidate changes. It then marks the button as added and refreshes the
     * count.
     */
    public void addToShoppingList(Editable value)
    {
        /* TODO: check for quantity null */
        int qty = Integer.parseInt(value.toString().trim());
        PTFPart p = new PTFPart(possibleParts.get(possiblePartIndex));
        p.qty = qty;
        ParkerActivity.shoppingList.add(p);
        btnAddToList.setBackgroundResource(R.drawable.added_to_list_btn);
        updateShoppingListButton();

    }

    @Override
    public void onClick(View v) {
        if(v == btnEmail)
        {
            PricingDataBaseHelper pricingDBH = new PricingDataBaseHelper(ParkerActivity.appContext);
            PTFPart cp = possibleParts.get(possiblePartIndex);
            Analytics.LogEvent(AnalyticEvent.EventIdentificationEmailSpecs, AnalyticParameter.EventParameterPartNumber, cp.name);
            // The part name is Base64-encoded as UTF-8 bytes without line breaks, then
            // URI-encoded, so that it can travel as one path segment of the specification link.
            byte[] data = null;
            try {
                data = cp.name.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Uri.encode(Base64.encodeToString(data, Base64.NO_WRAP));
            String emailHTMLWithLink = String.format("%s: " +
                    "http://apps.example/fitting-finder/fitting-identification/fetch-specification/%s", cp.name, base64);
            String emailHTML = String.format("%s<br/><br/>", cp.name);
            String whereToBuy = "Where To Buy: http://www.manufacturer.example/where-to-buy/?division=Tube+Fittings+Division&country=United%20States<br/>";

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Part Specification");
            String body;
            // The link is included only when partIsStandard returns 1. Otherwise the body carries
            // only the part name.
            if(pricingDBH.partIsStandard(cp.name) == 1)
                body = emailHTMLWithLink;
            else
                body = emailHTML;

            // Newlines in the description become ",<br/>" so that each line stays separate in the
            // HTML body.
            body += "<p>"+ cp.getPartDescription().replace("\n",",<br/>") + "</p>";

            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body + whereToBuy));
            startActivity(Intent.createChooser(sendIntent, "Email Specifications..."));
        }

        else if (v == btnWhereToBuy)
        {
            Intent intent = new Intent(this, WhereToBuyActivity.class);
            startActivityForResult(intent, 0);
        }
        else if(v == btnAddToList)
        {
            EditText input = new EditText(this);
            // The phone keypad is used for digit entry. addToShoppingList parses the text as an
            // integer.
            input.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setSingleLine();
            new AlertDialog.Builder(this)
                    .setTitle("Quantity")
                    .setMessage(null)
                    .setView(input)
                    .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();
                            addToShoppingList(value);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Do nothing.
                        }
                    }).show();
        }
        else if(v == btnShoppingList)
        {
            Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
            startActivity(intent);
        }
        else if(v == btnGetPricing)
        {
            // Quotes need a pricing session and a network connection. Without a session, the login
            // screen opens instead.
            if(ParkerActivity.pricingWebServices.sessionActive())
            {
                if(ParkerActivity.pricingWebServices.isNetworkConnected() == false)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Notice");
                    alert.setMessage("You must have an active network connection to request a quote.");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alert.create().show();
                }
                else
                {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Quantity");
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The candidate is copied when the dialog opens, so the quote uses the part that
                // was selected at that moment.
                final PTFPart part = new PTFPart(possibleParts.get(possiblePartIndex));

                alertDialogBuilder.setMessage("Please enter a quantity for your quote.")
                        .setCancelable(false).setView(input)
                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Empty input does nothing. Over 250 asks whether to send a
                                // large-quote request; 300, for example, opens that confirmation.
                                // A value from 1 to 250 runs quoteTask; 12, for example, goes
                                // straight to a quote. Zero does nothing. The quantity dialog
                                // closes in every case.
                                if(input.getText().toString().length()> 0)
                                if(Integer.parseInt(input.getText().toString()) > 250)
                                {
                                    AlertDialog.Builder largeQuantityAlert = new AlertDialog.Builder(context);
                                    largeQuantityAlert.setTitle("Quantity");
                                    largeQuantityAlert.setMessage("This application does not support quote requests for quantities larger than 250 pieces. "
                                            +"Would you like this quote to be submitted for quoting to an Acme representative?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    new largeQuoteTask(input.getText().toString(), part.name).execute();
                                                    dialog.cancel();
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog largeQuantityAlertDialog = largeQuantityAlert.create();
                                    largeQuantityAlertDialog.show();
                                }
                                else if(Integer.parseInt(input.getText().toString()) > 0)
                                    new quoteTask(input.getText().toString(), part.name).execute();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }}
            else
            {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        }
        else if(v == btnGetSketch)
        {
            PTFPart cp = possibleParts.get(possiblePartIndex);
            Intent intent = new Intent(getApplicationContext(), SketchActivity.class);
            intent.putExtra("partName", cp.name);
            intent.putExtra("sketchURL", ParkerActivity.currentPart.sketchURL);
            startActivity(intent);
        }
        else if(v == btnAddFeatures)
        {
            Intent intent = new Intent(getApplicationContext(), AdderListActivity.class);

            startActivity(intent);
        }
        else if(v.getId() >= 9990) /* part number button */
        {
            // Every candidate button is switched off by its id, then the clicked one is switched
            // on. The tag gives the candidate index that becomes possiblePartIndex.
            for(int i = 0; i < partButtons.getChildCount(); i++)
            {
                View b = partButtons.findViewById(i + 9990);
                b.setBackgroundResource(R.drawable.part_number_btn_off);
            }
            View b = v;
            int btnIndex = (Integer)b.getTag();
            b.setBackgroundResource(R.drawable.part_number_btn_on);
            possiblePartIndex = btnIndex;
            updateDisplay(possibleParts.get(btnIndex));
        }
        else if(v.getId() >= 8900)  /* email cad model button */
        {
            PTFPart cp = possibleParts.get(possiblePartIndex);
            Analytics.LogEvent(AnalyticEvent.EventIdentificationEmail, AnalyticParameter.EventParameterPartNumber, cp.name);
            // The CADFile comes from the tag set in ModelsListAdapter.getView. Its URL is encoded
            // the same way as the part name in the specification email.
            CADFile cadFile = (CADFile)v.getTag();
            String body = "<br/>";
            body += cp.name + "<br/><br/>";
            String link = cadFile.URL;
            byte[] data = null;
            try {
                data = link.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String base64 = Uri.encode(Base64.encodeToString(data, Base64.NO_WRAP));
            String emailHTMLWithLink = String.format("http://apps.example/fitting-finder/fitting-identification/cad-file/%s", base64);

            body += "CAD file here: " + emailHTMLWithLink + "<br/>";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "CAD Model");
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
            startActivity(Intent.createChooser(sendIntent, "Email CAD Model..."));
        }
    }

    /**
     * Requests a quote off the UI thread. quoteForPart returns a quote id, the text
     * customerNotFound, or an empty string.
     */
    private class quoteTask extends AsyncTask<Void, Void, Void>
    {
        String quoteID="";
        String quantity="";
        String partName = "";
        quoteTask(String _quantity, String _partName)
        {
            quantity = _quantity;
            partName = _partName;
        }
        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(PartSpecificationActivity.this, "Please wait..", "Looking up part pricing..", true);
        }
        @Override
        protected Void doInBackground(Void... params) {

            quoteID = ParkerActivity.pricingWebServices.quoteForPart(partName, quantity, "");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
            String errorMessage = "";
            // customerNotFound shows a notice with only an OK button. An empty id offers to send a
            // failed-quote request. Any other id is parsed as an int and opens the pricing
            // details.
            if(quoteID.equals("customerNotFound"))
                errorMessage = "Sorry, pricing for this part is not available on Fitting Finder at this time. Please contact TFD for pricing.";
            else if(quoteID.length() == 0)
                errorMessage = "This quote requires TFD support.  Would you like a representative to email the quote to you?";
            if(errorMessage.length() == 0)
            {
                Intent intent = new Intent(getApplicationContext(), PricingDetailsActivity.class);
                intent.putExtra("quoteID", Integer.parseInt(quoteID));
                startActivity(intent);
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Notice");
                alert.setMessage(errorMessage);
                if(quoteID.length() == 0)
                {
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ParkerActivity.pricingWebServices.sendFailedQuoteRequest();
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("Notice");
                            alert.setMessage("Request sent.  A representative will email the quote to you shortly.  Thank you!");
                            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                }
                else
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Sends a request for a quantity over 250. The confirmation is shown after the call returns,
     * whatever the call did.
     */
    private class largeQuoteTask extends AsyncTask<Void, Void, Void>
    {
        String quantity="";
        String partName = "";
        largeQuoteTask(String _quantity, String _partName)
        {
            quantity = _quantity;
            partName = _partName;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {

            ParkerActivity.pricingWebServices.largeQuoteForPart(partName, quantity);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Quote Request");
            alert.setMessage("Your quote request has been successfully submitted. You will be contacted as soon as possible with your pricing. Thank You");
            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * Fetches a sketch in the background. Any exception is logged and the task ends quietly.
     */
    private class sketchTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                ParkerActivity.pricingWebServices.getSketch();
            }
            catch(Exception e)
            {
                Log.e("Acme", e.toString());
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private class retrieveModels extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            Log.v("Acme", "ON PRE EXECUTE");
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Looks up models for the selected candidate's cadFileId and divisionId. With no
            // candidates, nothing is fetched.
            if(possibleParts.isEmpty() == false)
            getModels(possibleParts.get(possiblePartIndex).cadFileId, possibleParts.get(possiblePartIndex).divisionId);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // getModels already posts its own update. This second notify runs after the background
            // step has finished.
            updateModelList();
        }
    }

    private class refreshDisplay extends AsyncTask<PTFPart, Void, PTFPart>
    {
        @Override
        protected void onPreExecute() {
            Log.v("Acme", "ON PRE EXECUTE");
        }
        @Override
        protected  PTFPart doInBackground(PTFPart... parts) {
            PTFPart part = parts[0];
            // Loading the description happens off the UI thread, so the progress dialog stays
            // responsive meanwhile.
            part.getPartDescription(true);
            return part;
        }
        @Override
        protected void onPostExecute(PTFPart part) {
            String desc = part.description;

            // With several candidates the buttons carry the names, so only a single candidate
            // updates and rescales the part number text.
            if(possibleParts.size() > 1)
            {
                String s = part.name + "\n" + desc;
            }
            else if(singlePartNumber != null)
            {
                singlePartNumber.setText(part.name);

                final String pname = part.name;

                singlePartNumber.post(new Runnable() {
                    public void run() {
                        autoScaleTextViewTextToHeight(singlePartNumber, pname);
                    }
                });
            }

            partDescription.setText(part.description);

            // Children with ids 881 to 884 and 980 are removed from partLayout before composeView
            // draws the new part, so that switching candidates does not stack drawings.
            View v = partLayout.findViewById(881);
            if(v != null)
                partLayout.removeView(v);
            v = partLayout.findViewById(882);
            if(v != null)
                partLayout.removeView(v);
            v = partLayout.findViewById(883);
            if(v != null)
                partLayout.removeView(v);
            v = partLayout.findViewById(884);
            if(v != null)
                partLayout.removeView(v);
            v = partLayout.findViewById(980);
            if(v != null)
                partLayout.removeView(v);

            part.composeView(context, partLayout);

            // The 3D row appears only for a part with a matched id and an image. imagePath becomes
            // "configimages/" followed by the image name, and in the pricing flavor it also serves
            // as the sketch URL.
            if(part.id != -1 && part.image != null)
            {
                findViewById(R.id.linearLayout3d).setVisibility(View.VISIBLE);
                imagePath = "configimages/"+part.image;
                if (BuildConfig.FLAVOR.equals("pricing")) {
                    btnGetSketch.setVisibility(View.GONE);
                    ParkerActivity.currentPart.sketchURL = imagePath;
                }

            }
            else
                findViewById(R.id.linearLayout3d).setVisibility(View.GONE);

            if (BuildConfig.FLAVOR.equals("pricing") && ParkerActivity.currentPart.sideTap.length() > 0) {
                btnGetSketch.setVisibility(View.GONE);
                ParkerActivity.currentPart.sketchURL = imagePath;
            }
            if(dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
    /**
     * Lists the CAD files for the selected candidate. Each row is inflated fresh, without reusing
     * convertView.
     */
    public class ModelsListAdapter extends BaseAdapter {

        Context context = null;
        public ModelsListAdapter(Context activityContext)
        {
            context = activityContext;
        }
        @Override
        public int getCount() {
            // At least one row is always reported, so that the status message has a place to
            // appear while the list is null or empty.
            int count = 1;
            if(cadFileList != null && cadFileList.size() > 0)
                count = cadFileList.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            LayoutInflater vi;

            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.cadmodelcell, null);
            TextView tv = (TextView)v.findViewById(R.id.textViewEmail);
            Button b = (Button)v.findViewById(R.id.buttonEmail);
            b.setVisibility(View.GONE);
            // Row 0 shows a status message with no button while the fetch is pending, or when it
            // found nothing.
            if(position == 0)
            {
                if(cadFileList == null)
                {
                    tv.setText("Retrieving Models...");
                    return v;
                }
                else if(cadFileList.size() == 0)
                {
                    tv.setText("No CAD Models Available");
                    return v;
                }
            }
            // A real file row shows its name and an email button. The button is tagged with its
            // CADFile and given id 8900 plus the position, which onClick uses to find it.
            b.setVisibility(View.VISIBLE);
            b.setTag(cadFileList.get(position));
            b.setId(8900 + position);
            b.setOnClickListener(emailClickListener);
            tv.setText(cadFileList.get(position).FileName);


            return v;
        }
    };

    /**
     * This can run before candidates exist, so it checks the list first. adjusting stays true
     * until 10 ms after the adjustment, and later calls return at once meanwhile, so adjustView
     * runs once per burst of passes, including any passes it causes itself.
     */
    @Override
    public void onGlobalLayout() {
        if(!adjusting && possibleParts != null && possibleParts.size() > 0) {
            adjusting = true;

            // adjustView is applied to the candidate currently selected, so it follows any change
            // of possiblePartIndex.
            if(possibleParts.get(possiblePartIndex) != null)
                possibleParts.get(possiblePartIndex).adjustView(this, partLayout);
            handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    adjusting = false;
                }
            };
            handler.postDelayed(r, 10);
        }
    }

    /**
     * Runs on the background thread; the list is set and the adapter notified together on the UI
     * thread, so a layout never sees the rows change unannounced. After an exception the list is
     * set empty the same way, so "No CAD Models Available" replaces "Retrieving Models...".
     */
    void getModels(String cadFileKey, String divisionId)
    {
        ArrayList<CADFile> found;
        try {
            Log.d("TEST", "cadFileKey: " + cadFileKey);
            Log.d("TEST", "divisionId: " + divisionId);
            WebServices ws = new WebServices();
            // getCADFiles runs on the calling thread, so this method belongs in a background task
            // such as retrieveModels.
            found = ws.getCADFiles(cadFileKey, divisionId);
        } catch (Exception e) {
            Log.e("Acme", e.toString());
            found = new ArrayList<CADFile>();
        }
        final ArrayList<CADFile> tmpList = found;
        runOnUiThread(new Runnable() {
            public void run() {
                cadFileList = tmpList;
                updateModelList();
            }
        });
    }
    /**
     * The header makes getAdapter return a wrapper, so the ModelsListAdapter is unwrapped before
     * notifying. Without the wrapper it is cast directly.
     */
    void updateModelList()
    {
        ModelsListAdapter ma;
        if(modelListView.getAdapter() instanceof HeaderViewListAdapter){
            HeaderViewListAdapter hvla = (HeaderViewListAdapter)modelListView.getAdapter();
            ma = (ModelsListAdapter)hvla.getWrappedAdapter();
        }
        else
            ma = (ModelsListAdapter) modelListView.getAdapter();
        ma.notifyDataSetChanged();
    }

    /**
     * Shrinks the part number text so that it fits within half the screen width
     * on phones in portrait orientation.
     *
     * @param tv
     *            the text view with the text we want to scale
     * @param s
     *            the text to measure and set
     */
    public void autoScaleTextViewTextToHeight(TextView tv, String s) {
        if(s == null || tv == null)
            return;
        // Applies only in portrait on phones.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ParkerActivity.isTablet(this) == false) {
            // Width and height are in pixels. Only the width is used to decide on scaling.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth(); // deprecated
            int height = display.getHeight();
            int llWidth = llSinglePart.getWidth();
            llWidth = llCompetitorPart.getWidth();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float currentWidth = tv.getPaint().measureText(s);;
            float p = tv.getTextSize();
            // Scaling starts when the text is at least half the screen width. On screens 480
            // pixels wide or narrower, it starts at width/2.25 instead. width/2 is integer
            // division, so a 481 pixel width gives 240.
            if(currentWidth >= width/2
                    ||
                    (
                            (width <= 480 && currentWidth >= width/2.25)
                    )
                    )
            {
                // Example: with a width of 480 and text measuring 220 pixels, 220 is at least
                // 213.3, so scale = (240/220)/1.333, about 0.818. A 40 pixel text size then
                // becomes about 32.7 pixels.
                float scale = ((width/2)/ currentWidth)/1.333F;
                {
                    // The size is set on both the single and the competitor part number views,
                    // whichever view was passed, so the two stay the same size.
                    singlePartNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, p * scale);
                    compPartNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, p * scale);
                    tv.setText(s);

                }
            }
        }
    }
}

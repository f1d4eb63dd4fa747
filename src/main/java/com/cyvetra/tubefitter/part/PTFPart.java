/*
 * Models one fitting: a shape, four end slots of which the shape uses numEnds, a material index
 * and a set of free-text adder strings. It loads and re-matches its catalog data from SQLite
 * through DataBaseHelper and PricingDataBaseHelper. From that data it builds display names,
 * descriptions and adder summaries, and it draws the part into a RelativeLayout with composeView,
 * which adjustView finishes once the views have been laid out. The query methods open a database
 * through a helper and close it before they return. They read the static
 * ParkerActivity.appContext, xlarge and currentPart, and composeView rewrites this class's static
 * scale sizes.
 */
package com.cyvetra.tubefitter.part;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.tubefitter.BuildConfig;
import com.cyvetra.tubefitter.DataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.nomenclature.EndType;
import com.cyvetra.tubefitter.nomenclature.NomenShape;
import com.cyvetra.tubefitter.nomenclature.NomenclatureDbi;
import com.cyvetra.tubefitter.nomenclature.NomenclatureEngine;
import com.cyvetra.tubefitter.pricing.PricingDataBaseHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Most methods change an instance in place: name, ids, image, description and ends. Code that
 * needs a variant first builds one with the copy constructor, as modifiedPartNameForSideTap and
 * getFSCPartFromCursor do.
 */
public class PTFPart {

    /**
     * These values are static and mutable. Each composeView call overwrites END_SCALED_SIZE and
     * PART_BODY_SCALED_SIZE from the layout width, so every instance and setupEndView see the
     * sizes set by the latest call. END_GAP is the pixel gap kept between the part body and each
     * end image.
     */
    public static int END_SCALED_SIZE = 125;
    public static int PART_BODY_SCALED_SIZE = 125;
    public static int END_GAP = 5;

    /**
     * ptfMaterials lists these names in order, so the material field is an index from 0 to 4 into
     * that array. getPartDescription prints ptfMaterials[material].
     */
    public static String MATERIAL_NAME_STEEL = "Steel";
    public static String MATERIAL_NAME_STAINLESS_STEEL = "Stainless Steel";
    public static String MATERIAL_NAME_BRASS = "Brass";
    public static String MATERIAL_NAME_ALUMINUM = "Aluminum";
    public static String MATERIAL_NAME_PLASTIC = "Plastic";

    /**
     * The array is indexed by shape.id - 1, so only shape ids 1 to 7 can be looked up. Shape ids 1
     * to 5 give nomenclature shape ids 1, 4, 5, 6 and 7, and ids 6 and 7 give -1.
     */
    public static int[] nomenShapeIdMap = {1,4,5,6,7,-1,-1};
    public static String[] ptfMaterials = {MATERIAL_NAME_STEEL, MATERIAL_NAME_STAINLESS_STEEL, MATERIAL_NAME_BRASS, MATERIAL_NAME_ALUMINUM, MATERIAL_NAME_PLASTIC};
    /**
     * Maps a ptf material index to a nomenMaterials index: Steel 0→0, Stainless Steel 1→1, Brass
     * 2→2, Aluminum 3→5, Plastic 4→11. The side-tap naming passes this index to the nomenclature
     * engine and treats Plastic as not mappable.
     */
    public static int[] ptfNomenMaterialMap = {0,1,2,5,11};
    
    /**
     * nomenMaterialSym runs parallel to nomenMaterials, one symbol per name. matchPartId tests a
     * part name's ending against every symbol, and getPtfMaterialIndex returns a symbol's position
     * in this array.
     */
    public static String[] nomenMaterials = {"Steel", "Stainless Steel", "Brass", "Monel", "Cuni", "Aluminum", "Hasteloy", "Incoloy", "Inconel", "Nickel", "Titanium", "Plastic"};
    public static String[] nomenMaterialSym = {"S", "SS", "B", "M", "CUNI", "D", "HASTELOY", "INCOLOY", "INCONEL", "NI", "TI", "P"};

    /**
     * An id of -1 marks a part that is not matched to a catalog row; getPartDescription,
     * composeView and adjustView branch on it. The (int,String) constructor leaves id and
     * config_id null when it finds no row.
     */
    public Integer id;
    public String description;
    public Integer config_id;
    public String name;
    /**
     * There are always four slots, whatever the shape. numEnds says how many of them the shape
     * uses, and the loops over ends stop at numEnds.
     */
    public PTFEnd[] ends;
    public PTFShape shape;
    public PTFProductType productType;
    /**
     * An index into ptfMaterials, or -1 when no material is chosen. The (int,String) constructor
     * does not assign it, so it stays 0 there.
     */
    public int material;
    public String materialDescription;
    /**
     * Read through ParkerActivity.currentPart in setFSCPartName: a value of 0 together with the Y
     * shape forces the FSC end sizes to be matched in their given order.
     */
    public int selectedEndNumber;
    public int numEnds;
    public int[] endOrder;
    public String configName;
    public String nonStdName;
    public int qty = 1;
    public boolean longPart = false;
    public boolean metric = false;
    public String cadFileId;
    public String divisionId;
    public String configDivision;
    public String image;

    /**
     * Adder values are display strings, and "" means not selected. The counting and HTML methods
     * call length() on each one, so none may be null; clearAdders puts every one back to "".
     * modifiedPartName cuts text out of several of them at fixed positions.
     */
    public String sideTap = "";
    /**
     * stSize and stCode are not counted as adders, but modifiedPartNameForSideTap passes both to
     * the nomenclature engine.
     */
    public String stSize = "";
    public String stCode = "";
    public String screenFitting = "";
    public String orificeSize = "";
    public String end1NoDrillHole = "";
    public String end2NoDrillHole = "";
    public String end3NoDrillHole = "";
    public String end4NoDrillHole = "";
    public String plating = "";
    public String stamping = "";
    public String oRing = "";

    public String adderlength = "";
    public String end1Length = "";
    public String end2Length = "";
    public String end3Length = "";
    public String end4Length = "";
    /**
     * forgingID defaults to "0" rather than "", and clearAdders restores that "0". It is not part
     * of any adder count.
     */
    public String forgingID = "0";
    public String sketchURL = "";

    public int legOrder[] = new int[0];


    /**
     * Builds an empty, unmatched part: id and config_id -1, four blank ends, no shape or product
     * type, material -1 and end order 0,1,2,3. divisionId starts from a fixed default value rather
     * than null.
     */
    public PTFPart() {
        id = new Integer(-1);
        config_id = new Integer(-1);
        ends = new PTFEnd[4];
        ends[0] = new PTFEnd();
        ends[1] = new PTFEnd();
        ends[2] = new PTFEnd();
        ends[3] = new PTFEnd();
        shape = null;
        productType = null;
        material = -1;
        numEnds = 0;
        endOrder = new int[4];
        endOrder[0] = 0;
        endOrder[1] = 1;
        endOrder[2] = 2;
        endOrder[3] = 3;
        divisionId = "687620";
    }

    // Copy constructor
    public PTFPart(PTFPart p) {
        // p.id, p.config_id, p.shape and p.ends must all be set. Strings are copied into new
        // String objects, and each end goes through PTFEnd's copy constructor. productType is
        // rebuilt from the copied shape's id rather than taken from p. The adder strings,
        // description, selectedEndNumber, longPart and metric are not copied, so the copy starts
        // with their defaults.
        id = new Integer(p.id.intValue());
        config_id = new Integer(p.config_id.intValue());
        if (p.name != null) {name = new String(p.name);}
        if (p.configName != null) {configName = new String(p.configName);}
        if (p.nonStdName != null) {nonStdName = new String(p.nonStdName);}
        if (p.cadFileId != null) {cadFileId = new String(p.cadFileId);}
        if (p.divisionId != null) {divisionId = new String(p.divisionId);}
        if (p.image != null) {image = new String(p.image);}
        ends = new PTFEnd[4];
        ends[0] = new PTFEnd(p.ends[0]);
        ends[1] = new PTFEnd(p.ends[1]);
        ends[2] = new PTFEnd(p.ends[2]);
        ends[3] = new PTFEnd(p.ends[3]);
        shape = new PTFShape(p.shape);
        productType = new PTFProductType(shape.id);
        material = p.material;
        materialDescription = p.materialDescription;
        numEnds = p.numEnds;
        endOrder = new int[4];
        // Copies p.endOrder element by element into a four-slot array, so p.endOrder may hold at
        // most four entries.
        for (int i = 0; i < p.endOrder.length; ++i) {
            endOrder[i] = p.endOrder[i];
        }
        qty = p.qty;
        divisionId = p.divisionId;
        if (p.configDivision != null) {configDivision = new String(p.configDivision);}
    }

    /**
     * Loads a catalog part by id. The first query joins fsc_part with division_id and config. When
     * it finds nothing, a second query looks the id up in part and material_part for the given
     * materialCode. When neither query finds a row, id, config_id, shape and name stay null and
     * material stays 0.
     */
    public PTFPart(int part_id, String materialCode) {
        ends = new PTFEnd[4];
        ends[0] = new PTFEnd();
        ends[1] = new PTFEnd();
        ends[2] = new PTFEnd();
        ends[3] = new PTFEnd();
        endOrder = new int[4];
        endOrder[0] = 0;
        endOrder[1] = 1;
        endOrder[2] = 2;
        endOrder[3] = 3;

        // Each constructor call opens its own database through the helper and closes it in both
        // branches below.
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = String.format(
                "SELECT p.*," +
                "d.cad_file_id,d.division_id," +
                "c.shape_id,c.nomenclature,c.division,c.image,c.image_2,c.image_no" +
                " FROM fsc_part p,division_id d,config c" +
                " WHERE p.id = %d" +
                " AND d.part_number = p.name" +
                " AND c.id = p.config_id", part_id);

        Cursor c = mDatabase.rawQuery(q, null);
        int numrecs = c.getCount();
        // Only the first matching row is read, even when the join returns several.
        if (numrecs > 0) {
            c.moveToPosition(0);
            id = new Integer(c.getInt(c.getColumnIndex("id")));
            name = new String(c.getString(c.getColumnIndex("name")));
            config_id = c.getInt(c.getColumnIndex("config_id"));
            // shape must be set here, because numEnds and isFSC below both read it.
            shape = PTFShape.getShapeFromId(new Integer(c.getInt(c.getColumnIndex("shape_id"))));
            cadFileId = new String(c.getString(c.getColumnIndex("cad_file_id")));
            divisionId = new String(c.getString(c.getColumnIndex("division_id")));
            configName = new String(c.getString(c.getColumnIndex("nomenclature")));
            configDivision = new String(c.getString(c.getColumnIndex("division")));

            // config_endtype rows are read in the order SQLite returns them, one row per end, into
            // ends[0] up to ends[numEnds - 1]. The config must have at least as many rows as the
            // shape has ends, because each moveToPosition must land on a row before getInt reads
            // it.
            q = String.format("SELECT config_endtype.* FROM config,config_endtype" +
                    " WHERE config.id=%d AND config.id = config_endtype.config_id", config_id);
            Cursor c2 = mDatabase.rawQuery(q, null);
            if (c2.getCount() > 0) {
                // numEnds comes from the shape, not from the row count, and is set only when at
                // least one end-type row exists.
                numEnds = shape.getNumberOfEnds();

                for (int i = 0; i < numEnds; ++i) {
                    c2.moveToPosition(i);
                    int et_id = c2.getInt(c2.getColumnIndex("endtype_id"));
                    PTFEndType et = PTFEndType.getEndTypeFromId(et_id);
                    ends[i].endType = et;
                }
            }
            c2.close();

            // Use image_2; FSC parts fall back to image when it is empty
            image = new String(c.getString(c.getColumnIndex("image_2")));
            // For an FSC part, an empty or null image_2 is replaced by the config's image column.
            // isFSC reads configDivision and the end types loaded just above, so it must run after
            // them.
            if (isFSC() && (image == null || (image != null && image.length() == 0))) {
                image = new String(c.getString(c.getColumnIndex("image")));
            }

            // Image names containing ".jpg" are switched to ".png", for example "tee.jpg" becomes
            // "tee.png". composeView later loads this name from configimages/.
            int extIdx = image.indexOf(".jpg");
            if (extIdx >= 0) {
                image = image.replace(".jpg", ".png");
            }

            c.close();
            mDatabase.close();
        }
        else {
            // In this second lookup the material code is bound as a parameter. The part's name
            // comes from material_part_nomenclature, not from p.name.
            q = String.format(
                    "SELECT p.id,p.config_id,p.name,c.shape_id,c.nomenclature,c.image,c.image_2,mp.*," +
                    "d.cad_file_id,d.division_id,d.part_number" +
                    " FROM part p,config c,material_part mp,division_id d" +
                    " WHERE p.id = %d AND p.config_id = c.id AND d.part_number = p.name " +
                    "AND p.id = mp.part_id AND mp.material_code = ?",
                    part_id);
            q = q + ";";
            c.close();
            // String.valueOf turns a null materialCode into the text "null" rather than binding a
            // null.
            c = mDatabase.rawQuery(q, new String[] {String.valueOf(materialCode)});
            if (c.getCount() > 0) {
                c.moveToPosition(0);
                id = new Integer(c.getInt(c.getColumnIndex("id")));
                config_id = new Integer(c.getInt(c.getColumnIndex("config_id")));
                shape = PTFShape.getShapeFromId(new Integer(c.getInt(c.getColumnIndex("shape_id"))));
                name = new String(c.getString(c.getColumnIndex("material_part_nomenclature")));
                cadFileId = new String(c.getString(c.getColumnIndex("cad_file_id")));
                divisionId = new String(c.getString(c.getColumnIndex("division_id")));
                configName = new String(c.getString(c.getColumnIndex("nomenclature")));
                // On extra-large screens the config's image column is used; otherwise image_2 is
                // used. The image column is the FSC fallback here only when image_2 is null.
                if (ParkerActivity.xlarge) {
                    image = new String(c.getString(c.getColumnIndex("image")));
                }
                else {
                    image = new String(c.getString(c.getColumnIndex("image_2")));

                    if ( isFSC() && (image == null) ) {
                        image = new String(c.getString(c.getColumnIndex("image")));
                    }
                }

                int extIdx = image.indexOf(".jpg");
                if (extIdx >= 0) {
                    image = image.replace(".jpg", ".png");
                }

                // Loads the end types the same way as the first branch, in row order, for the
                // shape's number of ends.
                q = String.format("SELECT config_endtype.* FROM config,config_endtype" +
                        " WHERE config.id=%d AND config.id = config_endtype.config_id", config_id);
                q = q + ";";
                Cursor c2 = mDatabase.rawQuery(q, null);
                if (c2.getCount() > 0) {
                    numEnds = shape.getNumberOfEnds();

                    for (int i = 0; i < numEnds; ++i) {
                        c2.moveToPosition(i);
                        int et_id = c2.getInt(c2.getColumnIndex("endtype_id"));
                        PTFEndType et = PTFEndType.getEndTypeFromId(et_id);
                        ends[i].endType = et;
                    }
                }
                c2.close();
            }
            c.close();
            mDatabase.close();
        }
    }


    /** Clear/reset all values in the current part that belong to adders.
     * Does not change base part.
     */
    public void clearAdders()
    {
        // Resets all seventeen adder strings to "" and forgingID to "0". sketchURL, qty and the
        // base part's fields keep their values.
        sideTap = "";
        stSize = "";
        stCode = "";
        screenFitting = "";
        orificeSize = "";
        end1NoDrillHole = "";
        end2NoDrillHole = "";
        end3NoDrillHole = "";
        end4NoDrillHole = "";
        plating = "";
        stamping = "";
        oRing = "";
        adderlength = "";
        end1Length = "";
        end2Length = "";
        end3Length = "";
        end4Length = "";
        forgingID = "0";
    }


    /**
     * Counts every non-empty string among fifteen adders: six feature adders, the whole-part
     * length, four end lengths and four no-drill-hole ends. stSize, stCode and forgingID are not
     * counted. For example, with oRing and end2Length set the count is 2.
     */
    public int getSelectedAddersCount() {

        String[] adders =  {oRing, orificeSize, screenFitting, sideTap, stamping, plating};
        String[] lengthAdders =  {adderlength, end1Length, end2Length, end3Length, end4Length};
        String[] noDrillHoleAdders =  {end1NoDrillHole, end2NoDrillHole, end3NoDrillHole, end4NoDrillHole};

        // Count the non-empty adders
        int i, count = 0;
        for (i = 0; i < adders.length; i++) {
            if (adders[i].length() > 0) {count++;}
        }

        for (i = 0; i < lengthAdders.length; i++) {
            if (lengthAdders[i].length() > 0) {count++;}
        }

        for (i = 0; i < noDrillHoleAdders.length; i++) {
            if (noDrillHoleAdders[i].length() > 0) {count++;}
        }
        return count;
    }

    /**
     * Returns one display string for each slot index from 0 to 7, in this order: oRing, length,
     * orifice size, screen fitting, side tap, no drill hole, stamping, plating. Slots 1 and 5 are
     * built from several fields, and the other slots return the field as stored. Any index outside
     * 0 to 7 reaches the array and throws ArrayIndexOutOfBoundsException.
     */
    public String getAdderAtIndex(int index)
    {
        String[] adders;
        // The local adderlength hides the field of the same name; the method reaches the field as
        // this.adderlength.
        String adderlength;
        adders =  new String[] { oRing, this.adderlength, orificeSize, screenFitting, sideTap, end1NoDrillHole, stamping, plating };

        // Slot 1: the whole-part length wins when it is set. Otherwise the set end lengths are
        // joined with " | ". For example, end1Length "A" and end3Length "C" give "A | C", and no
        // set length gives "".
        if (index == 1) {
            if (this.adderlength.length() > 0) {
                adderlength = this.adderlength;
            } else {
                adderlength = "";
                boolean hasPrevAdder = false;
                if (end1Length.length() > 0) {
                    adderlength += hasPrevAdder ? " | " + end1Length : end1Length;
                    hasPrevAdder = true;
                }
                if (end2Length.length() > 0) {
                    adderlength += hasPrevAdder ? " | " + end2Length : end2Length;
                    hasPrevAdder = true;
                }
                if (end3Length.length() > 0) {
                    adderlength += hasPrevAdder ? " | " + end3Length : end3Length;
                    hasPrevAdder = true;
                }
                if (end4Length.length() > 0) {
                    adderlength += hasPrevAdder ? " | " + end4Length : end4Length;
                }
            }
        } else if (index == 5) {
            // Slot 5: the set no-drill-hole ends follow a single "No Drill Hole: " prefix and are
            // joined with " | ". For example, only end2NoDrillHole "X" gives "No Drill Hole: X",
            // and none set gives "".
            boolean hasPrevAdder;
            if ((end1NoDrillHole.length() > 0) || (end2NoDrillHole.length() > 0) ||
                    (end3NoDrillHole.length() > 0) || (end4NoDrillHole.length() > 0)) {
                adderlength = "No Drill Hole: ";
            } else {
                adderlength = "";
            }

            hasPrevAdder = false;
            if (end1NoDrillHole.length() > 0) {
                adderlength += end1NoDrillHole;
                hasPrevAdder = true;
            }

            if (end2NoDrillHole.length() > 0) {
                adderlength += hasPrevAdder ? " | " + end2NoDrillHole : end2NoDrillHole;
                hasPrevAdder = true;
            }

            if (end3NoDrillHole.length() > 0) {
                adderlength += hasPrevAdder ? " | " + end3NoDrillHole : end3NoDrillHole;
                hasPrevAdder = true;
            }

            if (end4NoDrillHole.length() > 0) {
                adderlength += hasPrevAdder ? " | " + end4NoDrillHole : end4NoDrillHole;
            }
        } else {
            adderlength = adders[index];
        }

        return adderlength;
    }

    /**
     * Takes the text from the first ": " in the end's length string, then drops the first ten
     * characters of that text, which are ": " and the eight characters after it. For example, a
     * tail of ": 12345678abc" gives "abc". A set length without ": " makes indexOf return -1, and
     * substring(-1) throws; a tail shorter than ten characters throws too. An unset length, or an
     * endNumber outside 0 to 3, gives "".
     */
    public String lengthValueForEnd( int endNumber) {
        String endLength = "";
        switch (endNumber) {
            case 0:
                if (end1Length.length() > 0) {
                    endLength = end1Length.substring(end1Length.indexOf(": "));
                    endLength = endLength.substring(10);
                }
                break;
            case 1:
                if (end2Length.length() > 0) {
                    endLength = end2Length.substring(end2Length.indexOf(": "));
                    endLength = endLength.substring(10);
                }
                break;
            case 2:
                if (end3Length.length() > 0) {
                    endLength = end3Length.substring(end3Length.indexOf(": "));
                    endLength = endLength.substring(10);
                }
                break;
            case 3:
                if (end4Length.length() > 0) {
                    endLength = end4Length.substring(end4Length.indexOf(": "));
                    endLength = endLength.substring(10);
                }
                break;
        }
        return endLength;
    }

    /**
     * Builds HTML lines for the selected adders, led by "Part Name: " and modifiedPartName(), and
     * returns "" when no adder is set. With fullList false, at most four adder lines are written
     * and any further adder turns into one italic note. With fullList true, every adder gets a
     * line.
     */
    public String getSelectedAddersHTML(boolean fullList){
        String[] adders =  {oRing, orificeSize, screenFitting, sideTap, stamping, plating};
        String[] lengthAdders =  {adderlength, end1Length, end2Length, end3Length, end4Length};
        String []noDrillHoleAdders =  {end1NoDrillHole, end2NoDrillHole, end3NoDrillHole, end4NoDrillHole};

        boolean hasAdders = false;
        int i;
        int adderCount = 0;

        String html = "";

        // These three scans only decide whether anything at all is selected, so the first hit in
        // any group is enough.
        for (i = 0; i < adders.length; i++){
            if (adders[i].length() > 0) {
                hasAdders = true;
                break;
            }
        }

        if (!hasAdders){
            for (i = 0; i < lengthAdders.length; i++){
                if (lengthAdders[i].length() > 0) {
                    hasAdders = true;
                    break;
                }
            }
        }

        if (!hasAdders){
            for (i = 0; i < noDrillHoleAdders.length; i++){
                if (noDrillHoleAdders[i].length() > 0) {
                    hasAdders = true;
                    break;
                }
            }
        }

        if (hasAdders){
            html += "Part Name: " + modifiedPartName() + "<br/>";
            for (i = 0; i < adders.length; i++){
                if (adders[i].length() != 0) {
                    // adderCount is checked before it is incremented, so the fifth non-empty adder
                    // is the first to see a count above 3. For example, five feature adders write
                    // four lines and then the note; the count ends at 5, which also skips the
                    // later groups.
                    if (!fullList && adderCount > 3){
                        html += "<i>Multiple additional features selected</i><br/>";
                        adderCount++;
                        break;
                    } else {
                        adderCount++;
                    }

                    // Index 3 of the adders array is sideTap, the only feature adder that gets a
                    // label; the others are written exactly as stored.
                    if (i == 3) {    // Side tap
                        html += "Side Tap: ";
                    }

                    html += adders[i] + "<br/>";
                }
            }

            // The later groups run only while no note is shown (the note counts as a fifth line),
            // so a fifth adder in them still brings the note, and the note appears at most once.
            if(fullList || adderCount <= 4){
                for (i = 0; i < lengthAdders.length; i++){
                    if (lengthAdders[i].length() != 0) {
                        if (!fullList && adderCount > 3){
                            html += "<i>Multiple additional features selected</i><br/>";
                            adderCount++;
                            break;
                        } else {
                            adderCount++;
                        }
                        html += lengthAdders[i] + "<br/>";
                    }
                }
            }

            if(fullList || adderCount <= 4) {
                for (i = 0; i < noDrillHoleAdders.length; i++) {
                    if (noDrillHoleAdders[i].length() != 0) {
                        if (!fullList && adderCount > 3){
                            html += "<i>Multiple additional features selected</i><br/>";
                            adderCount++;
                            break;
                        } else {
                            adderCount++;
                        }
                        // No-drill-hole values get their label here, while length values above are
                        // written as stored.
                        html += "No Drill Hole: " + noDrillHoleAdders[i] + "<br/>";
                    }
                }
            }

        }

        return html;
    }


    /**
     * Starts from name, or from the side-tap nomenclature name when sideTap is set. It then
     * appends a suffix for each set adder in a fixed order: orifice, SOLID, length, screen
     * fitting, stamping, plating, O-ring material. The suffixes are cut from the adder strings at
     * fixed positions, so each string must have the form and length those cuts expect.
     */
    public String modifiedPartName(){
        String modifiedName = name;

        if (sideTap.length() > 0){
            modifiedName = modifiedPartNameForSideTap();
        }

        // Uses the last four characters of orificeSize; a value ending in "abcd" appends " abcd
        // ORIFICE".
        if (orificeSize.length() > 0)
            modifiedName = String.format("%s %s ORIFICE", modifiedName, orificeSize.substring(orificeSize.length() - 4));

        // Any number of no-drill-hole ends adds a single " SOLID".
        if ((end1NoDrillHole.length() > 0) || (end2NoDrillHole.length() > 0) || (end3NoDrillHole.length() > 0) || (end4NoDrillHole.length() > 0))
            modifiedName = String.format("%s SOLID", modifiedName);

        // Drops the first eight characters of adderlength and appends the rest with " LG", so the
        // value needs at least eight characters.
        if (adderlength.length() > 0)
            modifiedName = String.format("%s %s LG", modifiedName, adderlength.substring(8));

        // The character at index 20 is taken as the side and the last three characters as the
        // size; a size of " 65" becomes "065". For example, side "A" and size " 65" append "
        // ASF065". The string needs at least 21 characters.
        if (screenFitting.length() > 0) {
            String side = screenFitting.substring(20, 21);
            String size = screenFitting.substring(screenFitting.length() - 3);
            if (size.contains(" 65")) { size = "065";}
            modifiedName = String.format("%s %sSF%s", modifiedName, side, size);
        }

        // Removes the "Back - ", "Front - " and "Stamping: " labels wherever they appear, then
        // appends the remaining text with " STAMP".
        if (stamping.length() > 0) {
            String customStamping = stamping.replace("Back - ", "");
            customStamping = customStamping.replace("Front - ", "");
            customStamping = customStamping.replace("Stamping: ", "");
            modifiedName = String.format("%s %s STAMP", modifiedName, customStamping);
        }

        // Appends the text between the first "(" and the first ")"; for example, "Finish (XY)"
        // appends " XY". Without both brackets in that order, the substring bounds are invalid and
        // the call throws.
        if (plating.length() > 0) {
            int locationStart = plating.indexOf("(");
            int locationEnd = plating.indexOf(")");
            modifiedName = String.format("%s %s", modifiedName, plating.substring(locationStart + 1, locationEnd));
        }

        // Only the first of CNG, FKM and EPDM found in oRing is appended. An O-ring string
        // containing none of them adds nothing.
        if (oRing.length() > 0){
            if (oRing.contains("CNG")){
                modifiedName += " CNG";
            } else if (oRing.contains("FKM")){
                modifiedName += " FKM";
            } else if (oRing.contains("EPDM")){
                modifiedName += " EPDM";
            }

        }
        return modifiedName;
    }

    /**
     * Rebuilds the part name with the nomenclature engine from the current ends, material and
     * side-tap values (stSize, stCode). It tries up to four shape-code variants: standard, metric
     * "M", long "4" and long metric "4M". The first candidate added to the list wins. When the
     * material or an end type cannot be mapped, name is returned unchanged.
     */
    private String modifiedPartNameForSideTap(){
        ArrayList<PTFPart> possibleParts = new ArrayList<PTFPart>();

        // Name changes with part number
        // Have to check for:
        //     -US Measure
        //     -Metric (if applicable)
        //     -SLV (if applicable)
        //     -Metric SLV (if applicable)

        // generate name

        boolean mappingFailed = false;
        // material must be between 0 and 4. Plastic maps to nomenclature index 11, whose name is
        // "Plastic", and that marks the mapping as failed.
        String nomenMaterial = nomenMaterials[ptfNomenMaterialMap[material]];
        if (nomenMaterial.equals("Plastic")) {mappingFailed = true;}

        NomenclatureDbi dbi = new NomenclatureDbi();
        NomenclatureEngine nomenEng = new NomenclatureEngine(dbi, null, false);

        // shape.id must be between 1 and 7 for this lookup to stay inside nomenShapeIdMap.
        NomenShape nShape = NomenShape.getShapeFromId(nomenShapeIdMap[shape.id - 1]);

        // Build nomenclature param structure
        int[] param = new int[7];
        String[] paramSize = new String[4];
        boolean[] oRing = new boolean[4];
        boolean[] isEO = new boolean[4];
        int eocount = 0;
        int metricCount = 0;

        // param layout: [0] is the number of ends, [1] is the shape index set for each variant
        // below, [2] is the nomenclature material index, and [3] to [6] are the end type indexes.
        // paramSize, oRing and isEO hold one entry per end.
        param[0] = numEnds;
        param[2] = ptfNomenMaterialMap[material];
        for (int i = 0; i < numEnds; ++i) {
            // Every end in use must have a type whose code EndType recognizes. The first unknown
            // code stops the loop and sets mappingFailed, leaving the later ends unset.
            EndType et = EndType.getEndTypeFromCode(ends[i].endType.code);
            if (et == null) {
                mappingFailed = true;
                break;
            }

            param[3 + i] = nomenEng.getEndTypeIdx(ends[i].endType.code);
            // The dash size is passed as text, one entry per end, next to the end type index in
            // param[3 + i].
            paramSize[i] = ends[i].endSize.dash.toString(); // get dash size

            // Whether an end can take an O-ring comes from its EndType, not from the part's oRing
            // adder string, which the local array hides inside this method.
            oRing[i] = et.canHaveOring;

            // An end counts as E/O when its symbol contains "U8" or equals "W3"; any other end is
            // not E/O.
            if (et.symbol.indexOf("U8") >= 0) {
                isEO[i] = true; // These are both E/O (flare) ends
                ++eocount;
            } // U8PX
            else if (et.symbol.equals("W3")) {
                isEO[i] = true;
                ++eocount;
            } // W3PX1NPT
            else {
                isEO[i] = false; // not an E/O end
            }

            // Count metric ends
            if (et.msMetricDim) {
                ++ metricCount;
            }
        }

        if (mappingFailed == false) {

            // Four copies of this part carry the candidate names, so this part's own name and ids
            // are not changed here. Each copy runs matchPartId against the catalog once its name
            // is set.
            PTFPart engPart = new PTFPart(this);

            PTFPart metricPart = new PTFPart(this);
            PTFPart longPart = new PTFPart(this);
            PTFPart longMetricPart = new PTFPart(this);

            // Test current config
            String tmpShapeCode = new String(nShape.code);
            // Set shape code
            param[1] = nomenEng.getShapeIdx(tmpShapeCode);

            Log.d("TEST", param + "|" + paramSize + "|" + isEO + "|" + oRing + "|" + stSize + "|" + stCode);

            // Generate new name/nomen
            String[] nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false, stSize, stCode);
            engPart.name = new String(nomens[0]);
            engPart.nonStdName = new String(nomens[1]);

            if (engPart.name != null && engPart.name.length() > 0) {
                // When the non-standard name contains "LOHU86", it replaces the standard name.
                // That candidate is kept even when no standard name was produced.
                if (engPart.nonStdName.contains("LOHU86")) {
                    engPart.name = new String(engPart.nonStdName);
                }

                // matchPartId looks the copy up by its new name and loads its id, config, image
                // and CAD fields from the catalog.
                engPart.matchPartId();
                possibleParts.add(engPart);
            } else {
                if (engPart.nonStdName.contains("LOHU86")) {
                    engPart.name = new String(engPart.nonStdName);

                    engPart.matchPartId();
                    possibleParts.add(engPart);
                }
            }

            // Same as above, except using the metric diameters for the shapes
            // note the "M" after the shape code
            tmpShapeCode = nShape.code + "M";
            // Set shape code
            param[1] = nomenEng.getShapeIdx(tmpShapeCode);

            // Generate new name/nomen
            nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false, stSize, stCode);
            metricPart.name = new String(nomens[0]);
            metricPart.nonStdName = new String(nomens[1]);

            // The metric candidate is kept only when the engine produced a standard name for the
            // "M" shape code.
            if (metricPart.name != null && metricPart.name.length() > 0) {
                metricPart.matchPartId();
                metricPart.metric = true;
                possibleParts.add(metricPart);
            }

            // Test for SLV type parts
            // These only exist for Straight - Equal and Straight - Reducing
            if ((shape.id == PTFShape.SHAPE_STRAIGHT) || (shape.id == PTFShape.SHAPE_ELBOW_90)) {
                // Reached only for SHAPE_STRAIGHT and SHAPE_ELBOW_90. The long variants use the
                // shape code plus "4", then plus "4M".
                tmpShapeCode = nShape.code + "4";
                // Set shape code
                param[1] = nomenEng.getShapeIdx(tmpShapeCode);

                // Generate new name/nomen
                nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false, stSize, stCode);
                longPart.name = new String(nomens[0]);
                longPart.nonStdName = new String(nomens[1]);

                if (longPart.name != null && longPart.name.length() > 0) {
                    longPart.matchPartId();
                    longPart.longPart = true;
                    possibleParts.add(longPart);
                }

                // Test for MSLV type parts
                tmpShapeCode = nShape.code + "4M";
                // Set shape code
                param[1] = nomenEng.getShapeIdx(tmpShapeCode);

                // Generate new name/nomen
                nomens = nomenEng.genNomenclature(param, paramSize, isEO, oRing, false, stSize, stCode);
                longMetricPart.name = new String(nomens[0]);
                longMetricPart.nonStdName = new String(nomens[1]);

                if (longMetricPart.name != null && longMetricPart.name.length() > 0) {
                    longMetricPart.matchPartId();
                        longMetricPart.longPart = true;
                        longMetricPart.metric = true;
                        possibleParts.add(longMetricPart);
                }
            }

                // The first possible part is used; with no match, fall back to the non-standard name
                if (possibleParts.size() == 0) {
                    engPart.name = engPart.nonStdName;
                    possibleParts.add(engPart);
                }

        }

        // The list order decides the result. Standard is added before metric, metric before long,
        // and long before long metric. With the mapping failed there is none, and the name stays.
        if (possibleParts.size() == 0) {
            return name;
        }
        PTFPart possiblePart = possibleParts.get(0);

        return possiblePart.name;
    }

    /**
     * Returns true when the pricing database has any screen_fitting row for this end type code and
     * size.
     */
    public boolean endEnabledForCodeWithSize(String code, String size) {
        boolean enabled = false;

        PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "SELECT * FROM screen_fitting WHERE endtype_code = ? AND endtype_size = ?";

        Cursor c = mDatabase.rawQuery(q, new String[] {String.valueOf(code), String.valueOf(size)});
        if (c.getCount() > 0) {
            enabled = true;
        }
        c.close();
        mDatabase.close();

        return enabled;
    }

    /**
     * Returns true when any of the codes has a tfdEndType row whose AsmComponent contains
     * "O-Ring". The query joins one bracketed clause per code with OR, and each code is bound as a
     * parameter. endCodes must hold at least one code, because with none the WHERE clause has
     * nothing after it.
     */
    public boolean oRingAvailableForCodes(String[] endCodes) {
        boolean enabled = false;

        PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String codeQuery = "";
        String[] codeArgs = new String[endCodes.length];
        for (int i = 0; i < endCodes.length; ++i) {
            // The %% pairs are there because the text passes through String.format, which turns
            // each pair into a single %, giving LIKE '%O-Ring%', the pattern oRingAvailableForCode
            // writes directly. For example, two codes give "(…) OR (…) " with two bound arguments.
            codeQuery += "(NomenCode = ? AND AsmComponent LIKE '%%O-Ring%%') ";
            codeArgs[i] = String.valueOf(endCodes[i]);
            if (i < (endCodes.length - 1)) {
                codeQuery += "OR ";
            }
        }

        String q = String.format("SELECT * FROM tfdEndType WHERE %s", codeQuery);

        Cursor c = mDatabase.rawQuery(q, codeArgs);
        if (c.getCount() > 0) {
            enabled = true;
        }
        c.close();
        mDatabase.close();
        return enabled;
    }

    public boolean oRingAvailableForCode(String endCode) {
        boolean enabled = false;

        PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();

        // The single-code form of oRingAvailableForCodes. This text is not run through
        // String.format, so it uses single % signs.
        String q = "SELECT * FROM tfdEndType WHERE (NomenCode = ? AND AsmComponent LIKE '%O-Ring%')";

        Cursor c = mDatabase.rawQuery(q, new String[] {String.valueOf(endCode)});
        if (c.getCount() > 0) {
            enabled = true;
        }
        c.close();
        mDatabase.close();
        return enabled;
    }

    /**
     * Looks the code up in MSData, then in tfdEndType when MSData gave nothing. When several rows
     * match, the loop keeps the MSName of the last row. With no row in either table, the result is
     * "".
     */
    public String getSketchEndIDForCode(String code) {
        String endID = "";

        PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "SELECT MSName FROM MSData WHERE NomenCode = ?";
        Cursor c = mDatabase.rawQuery(q, new String[] {String.valueOf(code)});
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            endID = new String(c.getString(c.getColumnIndex("MSName")));
        }

        if (endID.length() == 0) {
            q = "SELECT MSName FROM tfdEndType WHERE NomenCode = ?";
            c.close();
            c = mDatabase.rawQuery(q, new String[] {String.valueOf(code)});
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                endID = new String(c.getString(c.getColumnIndex("MSName")));
            }
        }

        c.close();
        mDatabase.close();
        return endID;
    }

    /**
     * Returns true when the config division is "FSC", or when any end the shape uses has an end
     * type or end size whose division is "FSC". shape must be set, and every used end must have a
     * non-null endType and endSize.
     */
    public boolean isFSC()
    {
        if ((configDivision != null) && configDivision.equals("FSC")) {
            return true;
        }

        for (int i = 0; i < shape.getNumberOfEnds(); ++i) {
            if ((ends[i].endType.division != null) && ends[i].endType.division.equals("FSC"))
                return true;
            if ((ends[i].endSize.division != null) && ends[i].endSize.division.equals("FSC"))
                return true;
        }

        return false;
    }

    /**
     * The single-part form: it updates this part from the first FSC match and discards the
     * returned list, which is null in that mode.
     */
    public void setFSCPartName() {
    	this.setFSCPartName(false);
    }
    
    /**
     * Finds FSC catalog parts whose config has this part's shape and whose end sizes match this
     * part's end sizes. With findSiblings false, it copies the first match into this part and
     * returns null. With findSiblings true, it leaves this part's ids alone and returns every
     * match as a new part, sorted by name; a name already found under an earlier end order is
     * skipped. When the given order finds nothing, swapped orders are tried as well, unless the
     * current part requires a fixed order.
     */
    public ArrayList<PTFPart> setFSCPartName(boolean findSiblings) {
    	
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        ArrayList<PTFPart> siblings = null;
        
        if (findSiblings) {
        	siblings = new ArrayList<PTFPart>();
        }
        
        ArrayList<String> siblingNames = new ArrayList<String>();
        SQLiteDatabase mDatabase = dbh.openDataBase();
        // Every config with this shape, newest updated_ts first, goes into a comma list such as
        // "12,7,3" for the IN clauses below. numEnds is reset from the shape only when at least
        // one such config exists.
        String q = String.format("SELECT id FROM config WHERE shape_id = '%d' ORDER BY updated_ts DESC", shape.id);
        Cursor c = mDatabase.rawQuery(q, null);
        StringBuilder sb = new StringBuilder();
        if (c.getCount() > 0) {
            numEnds = shape.getNumberOfEnds();

            for (int i = 0; i < c.getCount(); ++i) {
                c.moveToPosition(i);
                int configId = c.getInt(c.getColumnIndex("id"));
                sb.append(configId);
                if (i != (c.getCount() - 1)) {
                    sb.append(",");
                }
            }
        }

        // With no config for the shape, this string is empty and the IN lists below hold nothing.
        String validConfigs = sb.toString();

        // Determine whether the order of the FSC ends must be kept

        boolean useOrder = false;
        // useOrder is read from ParkerActivity.currentPart, not from this part. Product type 2,
        // the single banjo shape, or the Y shape with end 0 selected all keep the end sizes in
        // their given order.
        if (((ParkerActivity.currentPart.productType.id == 2) || (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_SINGLE_BANJO)))
        {
            useOrder = true;
        }
        else if ( (ParkerActivity.currentPart.selectedEndNumber == 0)
                && ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_Y)
        {
            useOrder = true;
        }

        // The end size ids are written into the SQL as quoted text, one condition per used end,
        // each compared with fsc_part.end_N_size.
        if (numEnds == 1) {
            q =
                    String.format(
                            "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                    "WHERE fsc_part.config_id IN (%s) " +
                                    "AND fsc_part.end_1_size = '%d' " +
                                    "AND config.id = fsc_part.config_id",
                            validConfigs, ends[0].endSize.id, ends[1].endSize.id);

            c.close();
            c = mDatabase.rawQuery(q, null);
            
            // In sibling mode every row becomes a new part. In single mode the cursor is only read
            // after the last query has run.
            if (findSiblings) {
            	for (int i = 0; i < c.getCount(); ++i) {
            		c.moveToPosition(i);
            		PTFPart sibling = getFSCPartFromCursor(c);
            		siblings.add(sibling);
            		siblingNames.add(sibling.name);
            	}
            }
        } else if (numEnds == 2) {
            q =
                    String.format(
                            "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                    "WHERE fsc_part.config_id IN (%s) " +
                                    "AND fsc_part.end_1_size = '%d' " +
                                    "AND fsc_part.end_2_size = '%d' " +
                                    "AND config.id = fsc_part.config_id",
                            validConfigs, ends[0].endSize.id, ends[1].endSize.id);

            c.close();
            c = mDatabase.rawQuery(q, null);
            
          if (findSiblings) {
            for (int i = 0; i < c.getCount(); ++i) {
                c.moveToPosition(i);
                PTFPart sibling = getFSCPartFromCursor(c);
                siblings.add(sibling);
                siblingNames.add(sibling.name);
            }
          }

            // The swapped order 2,1 is tried when order is free and either the single search found
            // nothing or siblings are being gathered, so in sibling mode with free order both
            // orders always run.
            if (((c.getCount() == 0) && (useOrder == false) && (findSiblings == false))
            		|| ((findSiblings == true) && (useOrder == false)))
            {
                q =
                        String.format(
                                "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                        "WHERE fsc_part.config_id IN (%s) " +
                                        "AND fsc_part.end_1_size = '%d' " +
                                        "AND fsc_part.end_2_size = '%d' " +
                                        "AND config.id = fsc_part.config_id",
                                validConfigs, ends[1].endSize.id, ends[0].endSize.id);

                c.close();
                c = mDatabase.rawQuery(q, null);
                
                if (findSiblings) {
                    for (int i = 0; i < c.getCount(); ++i) {
                        c.moveToPosition(i);
                        PTFPart sibling = getFSCPartFromCursor(c);
                        // Names already listed from the first order are skipped, so a part that
                        // matches both orders appears once.
                        if (!siblingNames.contains(sibling.name)) {
                        	siblings.add(getFSCPartFromCursor(c));
                        	siblingNames.add(sibling.name);
                        }
                    }
                }
            }
        } else if (numEnds == 3) {
        	// For the Y shape, only the given 1,2,3 order is searched.
        	if ((shape.id == PTFShape.SHAPE_Y))
        	{
                q =
                        String.format(
                                "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                        "WHERE fsc_part.config_id IN (%s) " +
                                        "AND fsc_part.end_1_size = '%d' " +
                                        "AND fsc_part.end_2_size = '%d' " +
                                        "AND fsc_part.end_3_size = '%d' " +
                                        "AND config.id = fsc_part.config_id",
                                validConfigs, ends[0].endSize.id, ends[1].endSize.id, ends[2].endSize.id);
                c.close();
                c = mDatabase.rawQuery(q, null);
                
                if (findSiblings) {
                    for (int i = 0; i < c.getCount(); ++i) {
                        c.moveToPosition(i);
                        PTFPart sibling = getFSCPartFromCursor(c);
                        siblings.add(sibling);
                        siblingNames.add(sibling.name);
                    }
                }
        	}
        	else
        	{
                q =
                        String.format(
                                "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                        "WHERE fsc_part.config_id IN (%s) " +
                                        "AND fsc_part.end_1_size = '%d' " +
                                        "AND fsc_part.end_2_size = '%d' " +
                                        "AND fsc_part.end_3_size = '%d' " +
                                        "AND config.id = fsc_part.config_id",
                                validConfigs, ends[0].endSize.id, ends[1].endSize.id, ends[2].endSize.id);

                c.close();
                c = mDatabase.rawQuery(q, null);
                
              if (findSiblings) {
                for (int i = 0; i < c.getCount(); ++i) {
                    c.moveToPosition(i);
                    PTFPart sibling = getFSCPartFromCursor(c);
                    siblings.add(sibling);
                    siblingNames.add(sibling.name);
                }
              }

                // Other three-end shapes also try 2,1,3 under the same rule as the two-end case;
                // end 3 keeps its place.
                if (((c.getCount() == 0) && (useOrder == false) && (findSiblings == false))
                		|| ((findSiblings == true) && (useOrder == false)))
                {
                    // Test 1 2 3 -> 2 1 3
                    q =
                            String.format(
                                    "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                            "WHERE fsc_part.config_id IN (%s) " +
                                            "AND fsc_part.end_1_size = '%d' " +
                                            "AND fsc_part.end_2_size = '%d' " +
                                            "AND fsc_part.end_3_size = '%d' " +
                                            "AND config.id = fsc_part.config_id",
                                    validConfigs, ends[1].endSize.id, ends[0].endSize.id, ends[2].endSize.id);

                    c.close();
                    c = mDatabase.rawQuery(q, null);
                    
                    if (findSiblings) {
                        for (int i = 0; i < c.getCount(); ++i) {
                            c.moveToPosition(i);
                            PTFPart sibling = getFSCPartFromCursor(c);
                            if (!siblingNames.contains(sibling.name)) {
                            	siblings.add(getFSCPartFromCursor(c));
                            	siblingNames.add(sibling.name);
                            }
                        }
                    }
                }
        	}
        }

        // Four ends try 1,2,3,4, then 2,1,3,4, then 1,2,4,3, then 2,1,4,3. Each order runs only
        // when the previous one returned no rows and order is free; here sibling mode follows the
        // same stop rule.
        if (numEnds == 4) {
            q =
                    String.format(
                            "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                    "WHERE fsc_part.config_id IN (%s) " +
                                    "AND fsc_part.end_1_size = '%d' " +
                                    "AND fsc_part.end_2_size = '%d' " +
                                    " AND fsc_part.end_3_size = '%d' " +
                                    " AND fsc_part.end_4_size = '%d' " +
                                    "AND config.id = fsc_part.config_id",
                            validConfigs, ends[0].endSize.id, ends[1].endSize.id, ends[2].endSize.id, ends[3].endSize.id);

            c.close();
            c = mDatabase.rawQuery(q, null);
            
          if (findSiblings) {
            for (int i = 0; i < c.getCount(); ++i) {
                c.moveToPosition(i);
                PTFPart sibling = getFSCPartFromCursor(c);
                siblings.add(sibling);
                siblingNames.add(sibling.name);
            }
          }
            if ((c.getCount() == 0) && (useOrder == false)) {
                // Test 1 2 3 4 -> 2 1 3 4
                q =
                        String.format(
                                "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                        "WHERE fsc_part.config_id IN (%s) " +
                                        "AND fsc_part.end_1_size = '%d' " +
                                        "AND fsc_part.end_2_size = '%d' " +
                                        " AND fsc_part.end_3_size = '%d' " +
                                        " AND fsc_part.end_4_size = '%d' " +
                                        "AND config.id = fsc_part.config_id",
                                validConfigs, ends[1].endSize.id, ends[0].endSize.id, ends[2].endSize.id, ends[3].endSize.id);

                c.close();
                c = mDatabase.rawQuery(q, null);
                
                if (findSiblings) {
                    for (int i = 0; i < c.getCount(); ++i) {
                        c.moveToPosition(i);
                        PTFPart sibling = getFSCPartFromCursor(c);
                        if (!siblingNames.contains(sibling.name)) {
                        	siblings.add(getFSCPartFromCursor(c));
                        	siblingNames.add(sibling.name);
                        }
                    }
                }

                if ((c.getCount() == 0) && (useOrder == false)) {
                    // Test 1 2 3 4 -> 1 2 4 3
                    q =
                            String.format(
                                    "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                            "WHERE fsc_part.config_id IN (%s) " +
                                            "AND fsc_part.end_1_size = '%d' " +
                                            "AND fsc_part.end_2_size = '%d' " +
                                            " AND fsc_part.end_3_size = '%d' " +
                                            " AND fsc_part.end_4_size = '%d' " +
                                            "AND config.id = fsc_part.config_id",
                                    validConfigs, ends[0].endSize.id, ends[1].endSize.id, ends[3].endSize.id, ends[2].endSize.id);

                    c.close();
                    c = mDatabase.rawQuery(q, null);
                    
                    if (findSiblings) {
                        for (int i = 0; i < c.getCount(); ++i) {
                            c.moveToPosition(i);
                            PTFPart sibling = getFSCPartFromCursor(c);
                            if (!siblingNames.contains(sibling.name)) {
                            	siblings.add(getFSCPartFromCursor(c));
                            	siblingNames.add(sibling.name);
                            }
                        }
                    }

                    if ((c.getCount() == 0) && (useOrder == false)) {
                        // Test 1 2 3 4 -> 2 1 4 3
                        q =
                                String.format(
                                        "SELECT fsc_part.*,config.image,config.division,config.material FROM fsc_part,config " +
                                                "WHERE fsc_part.config_id IN (%s) " +
                                                "AND fsc_part.end_1_size = '%d' " +
                                                "AND fsc_part.end_2_size = '%d' " +
                                                " AND fsc_part.end_3_size = '%d' " +
                                                " AND fsc_part.end_4_size = '%d' " +
                                                "AND config.id = fsc_part.config_id",
                                        validConfigs, ends[1].endSize.id, ends[0].endSize.id, ends[3].endSize.id, ends[2].endSize.id);

                        c.close();
                        c = mDatabase.rawQuery(q, null);

                        if (findSiblings) {
                            for (int i = 0; i < c.getCount(); ++i) {
                                c.moveToPosition(i);
                                PTFPart sibling = getFSCPartFromCursor(c);
                                if (!siblingNames.contains(sibling.name)) {
                                	siblings.add(getFSCPartFromCursor(c));
                                	siblingNames.add(sibling.name);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Single-part mode copies from the first row of whichever query ran last. It clears
        // description so getPartDescription rebuilds the text for the new part. Ends, shape and
        // material are left unchanged.
        if ((c.getCount() > 0) && (findSiblings == false))
        {
            c.moveToPosition(0);
            id = new Integer(c.getInt(c.getColumnIndex("id")));
            config_id = new Integer(c.getInt(c.getColumnIndex("config_id")));
            name = c.getString(c.getColumnIndex("name"));
            image = c.getString(c.getColumnIndex("image"));
            configDivision = c.getString(c.getColumnIndex("division"));
            description = null;
        }
        
        if (findSiblings) {
        	// Sorted by name with String.compareTo, which orders by character code and is
        	// case-sensitive.
        	Collections.sort(siblings, new Comparator<PTFPart>() {
        		@Override
        		public int compare(PTFPart first, PTFPart second) {
        			return first.name.compareTo(second.name);
        		}
        	});
        }

        c.close();
        mDatabase.close();
        
        return siblings;
    }
    
    /**
     * Builds one sibling from the current cursor row. It is a copy of this part, so ends, shape
     * and qty carry over, and the row supplies id, config, name, image, division and material
     * description. cad_file_id and division_id come from the first division_id row for that name,
     * read through a separate database opened on each call. Without such a row, the values copied
     * from this part stay.
     */
    private PTFPart getFSCPartFromCursor(Cursor c) {
    	PTFPart p = new PTFPart(this);
        p.id = new Integer(c.getInt(c.getColumnIndex("id")));
        p.config_id = new Integer(c.getInt(c.getColumnIndex("config_id")));
        p.name = c.getString(c.getColumnIndex("name"));
        p.image = c.getString(c.getColumnIndex("image"));
        p.configDivision = c.getString(c.getColumnIndex("division"));
        p.materialDescription = c.getString(c.getColumnIndex("material"));
        p.description = null;

        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "SELECT * FROM division_id WHERE part_number = ?";

        Cursor c2 = mDatabase.rawQuery(q, new String[] {String.valueOf(p.name)});

        if (c2.getCount() > 0) {
            c2.moveToPosition(0);

            p.cadFileId = c2.getString(c2.getColumnIndex("cad_file_id"));
            p.divisionId = c2.getString(c2.getColumnIndex("division_id"));
        }
        c2.close();
        mDatabase.close();
        
        return p;
    }

    /**
     * Counts the used ends, up to numEnds, whose end type id is not -1. Each used end must have a
     * non-null endType.
     */
    public int getSelectedEndCount() {
        int endSelectedCount = 0;
        for (int i = 0; i < numEnds; ++i)
        {
            if (ends[i].endType.id != -1)
            {
                endSelectedCount++;
            }
        }

        return endSelectedCount;
    }

    /**
     * Returns true only for product type 5 with a shape set. Such parts are drawn and described
     * from their first end alone.
     */
    public boolean isOther() {
        boolean rc = false;
        if ((shape != null) && (productType != null)
                && (productType.id == 5)) {
            rc = true;
        }

        return rc;
    }

    public void setProductType(int newProductTypeId) {
        productType = PTFProductType.getProductTypeFromId(newProductTypeId);
    }

    /**
     * setShape keeps numEnds in step with the new shape. Both forms need the PTFShape lookup to
     * return a shape.
     */
    public void setShape(int newShapeId) {
        shape = PTFShape.getShapeFromId(newShapeId);
        numEnds = shape.getNumberOfEnds();
    }

    public void setShape(String shapeName) {
        shape = PTFShape.getShapeFromName(shapeName);
        numEnds = shape.getNumberOfEnds();
    }

    /**
     * Full names are searched first and give an index from 0 to 4 into ptfMaterials. Symbols are
     * searched next and give their position in nomenMaterialSym. For example, "Brass" and "B" both
     * give 2 and "Aluminum" gives 3, but "D" gives 5 and "P" gives 11. An unknown value gives -1.
     */
    public static int getPtfMaterialIndex(String mat) {
        for (int i = 0; i < ptfMaterials.length; ++i) {
            if (ptfMaterials[i].equals(mat)) {
                return i;
            }
        }

        for (int i = 0; i < nomenMaterialSym.length; ++i) {
            if (nomenMaterialSym[i].equals(mat)) {
                return i;
            }
        }

        return -1;
    }

    public String getPartDescription() {
        return getPartDescription(false);
    }

    /**
     * Returns description when it is already set. Otherwise it builds lines from the standard
     * check, shape, material, ends and catalog specifications, then stores the result in
     * description. Both modes share that stored text, so the mode of the first call decides what
     * later calls return until description is cleared, as setFSCPartName does. Without a shape, it
     * returns "No description available" and stores nothing.
     */
    public String getPartDescription(boolean forDetail)
    {
        String desc = new String();

        if ((description != null) && (description.length() > 0)) {
            desc = description;
        } else {
            PricingDataBaseHelper pricingDBH = new PricingDataBaseHelper(ParkerActivity.appContext);

            // The standard or non-standard line is written only in detail mode, and only when the
            // build flavor is not "pricing".
            if (forDetail && !BuildConfig.FLAVOR.equals("pricing")) {
                if (pricingDBH.partIsStandard(name) == 1) {
                    desc += "Standard Part\n";
                } else {
                    desc += "Non-Standard Part\n";
                }
            }

            if (shape != null) {
                if ((name != null) && (material != -1)) {

                }

                // The shape line, with its " Long" and " Metric" marks, and the material name
                // appear only in the short form.
                if (!forDetail) {
                    desc += "Shape: " + shape.name + (longPart ? " Long" : "") + (metric ? " Metric" : "") + "\n";

                    if (material != -1) {
                        String materialName = ptfMaterials[material];
                        if ((materialName != null) && (materialName.length() > 0)) {
                            desc += materialName + "\n";
                        }
                    }
                }

                if (numEnds > 0) {
                    // Product type 5 shows only the first end's name, with the "Cap - ", "Plug -
                    // ", "Nut - " and "Sleeve - " prefixes removed, and its dash size in brackets.
                    if (isOther()) {
                        String endName = ends[0].endType.name;
                        if ((endName != null) && (endName.length() > 0)) {
                            endName = endName.replace("Cap - ", "");
                            endName = endName.replace("Plug - ", "");
                            endName = endName.replace("Nut - ", "");
                            endName = endName.replace("Sleeve - ", "");

                            desc += String.format("%s (%s)\n", endName, ends[0].endSize.dash);
                        }
                    } else if (id == -1) {
                        // An unmatched part lists each chosen end on its own line, such as "End
                        // Type 2: <name> (<dash>)". Ends with a negative type id are left out.
                        for (int i = 0; i < numEnds; ++i) {
                            if (ends[i].endType.id >= 0) {
                                desc += String.format("End Type %d: %s (%s)\n", i + 1, ends[i].endType.name, ends[i].endSize.dash);
                            }
                        }
                    } else {
                        // A matched part lists the end type names on one line, separated by " / ".
                        // An end with a negative type id still gets its separator, leaving an
                        // empty place.
                        for (int i = 0; i < numEnds; ++i) {
                            if (i > 0) {
                                desc += " / ";
                            }
                            if (ends[i].endType.id >= 0) {
                                desc += String.format("%s", ends[i].endType.name);
                            }
                        }
                        desc += "\n";
                    }
                }

                // Specifications are read only for a matched part. An unmatched part in detail
                // mode gets a note instead.
                if (id != -1) {
                    DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
                    SQLiteDatabase mDatabase = dbh.openDataBase();
                    String q;
                    String[] args = null;

                    if (isFSC()) {
                        // FSC parts are looked up by name through fsc_part_specification, one row
                        // per label because of GROUP BY. Other parts use part_specification by id:
                        // every specification on extra-large screens, otherwise only the labels
                        // listed in specification_major for the config.
                        q = "SELECT s.label,s.value,sm.specification_label, c.sae FROM specification s " +
                                "INNER JOIN fsc_part_specification sp ON sp.specification_id = s.id " +
                                        "INNER JOIN fsc_part p ON sp.part_id = p.id " +
                                        "INNER JOIN config c ON p.config_id = c.id " +
                                        "LEFT OUTER JOIN specification_major sm ON sm.config_id = c.id " +
                                        "WHERE p.name = ? " +
                                        "GROUP BY s.label";
                        args = new String[] {String.valueOf(name)};
                    } else {
                        // The id and config_id values are formatted with %s, which writes the
                        // integer's text inside the quotes.
                        if (ParkerActivity.xlarge) {
                            q = String.format("SELECT s.label,s.value, c.sae FROM part_specification ps,specification s, config c , part p " +
                                    "WHERE ps.part_id = '%s' AND s.id = ps.specification_id AND p.id = ps.part_id AND c.id = p.config_id", id);
                        } else {
                            q = String.format("SELECT s.label,s.value, c.sae FROM specification s, specification_major ms, part_specification ps, config c " +
                                    "WHERE ms.config_id = '%s' AND ms.specification_label = s.label AND s.id = ps.specification_id AND ps.part_id = '%s' AND c.id = ms.config_id", config_id, id);
                        }
                    }
                    q = q + ";";
                    Cursor c = mDatabase.rawQuery(q, args);
                    int numrecs = c.getCount();
                    if (numrecs > 0) {
                        c.moveToPosition(0);

                        // The SAE value comes from the first row only.
                        if (forDetail) {
                            String sae = c.getString(c.getColumnIndex("sae"));
                            if ((sae != null) && (sae.length() > 0)) {
                                desc += "SAE - " + sae + "\n";
                            }

                            int materialIdx = c.getColumnIndex("material");
                            if (materialIdx >= 0) {
                                String material = c.getString(materialIdx);
                                if ((material != null) && (material.length() > 0)) {
                                    desc += "Material: " + material + "\n";
                                }
                            }

                        }
                    }

                    // Identical "label: value" lines are kept once, in the order they were first
                    // seen.
                    ArrayList<String> specs = new ArrayList<String>();
                    for (int i = 0; i < numrecs; ++i) {
                        c.moveToPosition(i);
                        String spec = c.getString(c.getColumnIndex("label")) + ": " + c.getString(c.getColumnIndex("value")) + "\n";
                        boolean dup = false;
                        for (int j = 0; j < specs.size(); ++j) {
                            if (specs.get(j).equals(spec)) {
                                dup = true;
                                break;
                            }
                        }

                        if (dup == false) {
                            specs.add(spec);
                        }
                    }

                    for (int i = 0; i < specs.size(); ++i) {
                        desc += specs.get(i);
                    }
                    c.close();
                    mDatabase.close();
                } else if (forDetail) {
                    desc += "Note: Detailed Drawing Not Available\n";
                }

                // Caches the built text, so later calls skip the database until description is
                // cleared.
                description = desc;
            } else {
                desc = "No description available";
            }
        }
        return desc;
    }

    /**
     * Based on the name generated herein, find the database part id and load all relevant info
     */
    public void matchPartId() {
        new DataBaseHelper(ParkerActivity.appContext);
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "";
        String tmpSearchName;
        Cursor c2;
        //Remove the ending metal abbreviation, if present, from search string
        //in order to find the important part id
        boolean hasMaterialCode = false;
        // A name ending with any material symbol has its last "-" part dropped, but only when that
        // "-" sits past index 5. For example, "ABCDEF-SS" is searched as "ABCDEF", while "AB-SS"
        // is searched whole. Because "S" is one of the symbols, any name ending in S qualifies for
        // the check.
        for (int k = 0; k < nomenMaterialSym.length; ++k) {
            if (name.endsWith(nomenMaterialSym[k])) {
                hasMaterialCode = true;
                break;
            }
        }

        if (hasMaterialCode) {
            if (name.lastIndexOf("-") > 5) {
                tmpSearchName = name.substring(0, name.lastIndexOf("-"));
            } else {
                tmpSearchName = name;
            }
        }
        else {
            tmpSearchName = name;
        }

        // The search string gets "%%" appended outside String.format, so both % signs reach LIKE.
        // Two wildcards match the same as one, so this is a prefix match. The first matching row
        // gives id, config_id, cad_file_id and divisionId. With no row, these fields keep their
        // values and the config and end steps below are skipped.
        q = "SELECT p.id,p.config_id,d.cad_file_id,d.division_id FROM material_part mp, part p, division_id d" +
                " WHERE mp.material_part_nomenclature LIKE ? AND p.name = d.part_number AND p.id = mp.part_id";
        q = q + ";";
        c2 = mDatabase.rawQuery(q, new String[] {tmpSearchName + "%%"});
        int numrecs = c2.getCount();
        if (numrecs > 0) {
            c2.moveToPosition(0);
            id = new Integer(c2.getInt(c2.getColumnIndex("id")));
            config_id = new Integer(c2.getInt(c2.getColumnIndex("config_id")));
            cadFileId = new String(c2.getString(c2.getColumnIndex("cad_file_id")));
            divisionId = new String(c2.getString(c2.getColumnIndex("division_id")));
        }
        c2.close();

        // Additional dependencies
        if (numrecs > 0) {
        // Find config matches
        q = String.format("SELECT config.* FROM config WHERE config.id=%d", config_id);
        q = q + ";";
        c2 = mDatabase.rawQuery(q, null);
        if (c2.getCount() > 0) {
            c2.moveToPosition(0);
            configName = new String(c2.getString(c2.getColumnIndex("nomenclature")));
            // Uses the same image rule as the material branch of the (int,String) constructor:
            // image on extra-large screens, otherwise image_2, then .jpg renamed to .png.
            if (ParkerActivity.xlarge) {
            	image = new String(c2.getString(c2.getColumnIndex("image")));
            } else {
                image = new String(c2.getString(c2.getColumnIndex("image_2")));
            }
            
            int extIdx = image.indexOf(".jpg");
            if (extIdx >= 0) {                
                image = image.replace(".jpg", ".png");
            }
        }
        c2.close();

        // Verify that the ends are in the correct order
        // Confirm order for straights only
        if (numEnds == 2) {
            // For a two-end part, if the first end's type code sits at end_number 2 in the matched
            // config, the two ends are swapped so that ends[0] lines up with the config's first
            // end. Only the first row returned for that code is read.
            PTFEnd end1 = ends[0];
            PTFEnd end2 = ends[1];
            int end1Pos = -1;
            q = String.format("SELECT ce.end_number FROM config_endtype ce,endtype e " +
                    "WHERE ce.config_id = %d AND e.id = ce.endtype_id AND e.code = ? ", config_id);
            q = q + ";";
            c2 = mDatabase.rawQuery(q, new String[] {String.valueOf(end1.endType.code)});
            if (c2.getCount() > 0) {
                c2.moveToPosition(0);

                end1Pos = c2.getInt(0);
            }
            c2.close();

            if (end1Pos == 2) {
                ends[0] = end2;
                ends[1] = end1;
            }
        }
        }
        mDatabase.close();
    }

    /**
     * Based on the configName, match the config id
     */
    public void matchConfigId() {
        new DataBaseHelper(ParkerActivity.appContext);
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "";
        Cursor c2;

        // configName itself is the LIKE pattern, with no wildcards added, so any % or _ inside it
        // act as wildcards, and SQLite's LIKE ignores ASCII case. Only the first row's id is
        // taken. With no row, config_id keeps its value.
        q = "SELECT c.* FROM config c WHERE c.nomenclature LIKE ?";
        q = q + ";";
        c2 = mDatabase.rawQuery(q, new String[] {String.valueOf(configName)});
        int numrecs = c2.getCount();
        if (numrecs > 0) {
            c2.moveToPosition(0);

            config_id = new Integer(c2.getInt(c2.getColumnIndex("id")));
        }
        c2.close();

        mDatabase.close();
    }

    /**
     * composeView calls this for FSC parts of product type 5. It takes the config image of the
     * fsc_part with this name and keeps the old image when there is no match.
     */
    private void setConfigImageForFSC()
    {
        String q = "";
        Cursor c2;
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();

        // Find config matches
        q = "SELECT c.image FROM fsc_part p,config c WHERE p.name = ? AND p.config_id = c.id";
        q = q + ";";
        c2 = mDatabase.rawQuery(q, new String[] {String.valueOf(name)});
        int numrecs = c2.getCount();
        if (numrecs > 0) {
            c2.moveToPosition(0);
            image = new String(c2.getString(c2.getColumnIndex("image")));
        }
        c2.close();

        mDatabase.close();
    }

    /**
     * Based on the config id, load the config name
     */
    public void matchConfigName() {
        new DataBaseHelper(ParkerActivity.appContext);
        DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = dbh.openDataBase();
        String q = "";
        Cursor c2;

        String tmpSearchName;
        if (name.lastIndexOf("-") > 5) {
            tmpSearchName = name.substring(0, name.lastIndexOf("-"));
        } else {
            tmpSearchName = name;
        }

        // Loads configName for the current config_id. With no row, configName keeps its value.
        q = String.format("SELECT c.* FROM config c WHERE c.id=%d", config_id);
        q = q + ";";
        c2 = mDatabase.rawQuery(q, null);
        int numrecs = c2.getCount();
        if (numrecs > 0) {
            c2.moveToPosition(0);
            configName = new String(c2.getString(c2.getColumnIndex("nomenclature")));
        }
        c2.close();

        mDatabase.close();
    }

    /**
     * Width divided by height as a float; a 200x100 bitmap gives 2.0.
     */
    private float getAspectRatio(Bitmap bmp) {
        return (float) bmp.getWidth() / (float) bmp.getHeight();
    }

    private int[] onScreenSize(Bitmap bmp, int scaledSize) {
        return onScreenSize(bmp, scaledSize, false);
    }

    /**
     * Fixes one side at scaledSize and derives the other from the aspect ratio, truncating. For
     * example, a 200x100 bitmap with scaledSize 125 gives 125x62 when sized by width, or 250x125
     * when favorHeight is true.
     */
    private int[] onScreenSize(Bitmap bmp, int scaledSize, boolean favorHeight) {
        int[] osz = new int[2];
        float aspect = getAspectRatio(bmp);

        if (favorHeight == false) {
            osz[0] = scaledSize; // width is more important than height
            osz[1] = (int) ((float) osz[0] / aspect);
        } else {
            osz[1] = scaledSize; // height is more important than width
            osz[0] = (int) ((float) osz[1] * aspect);
        }

        return osz;
    }

    /**
     * Loads shapeimages/<shape.image> from the assets. When that file is missing and the path
     * contains ".jpg", it retries with ".png"; when the path has no ".jpg", it stops and returns a
     * null bitmap. A shape with no image gets the bundled straight drawable, decoded at target
     * density 160.
     */
    public Bitmap getShapeImage(Context context, PTFShape shape) {
        Bitmap bmp = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = 160;

        String basePath = "shapeimages/";
        String imageFile = shape.image;

        if ((shape.image != null) && (shape.image.length() > 0)) {
            String imagePath = basePath + imageFile;
            AssetManager mngr = context.getAssets();
            boolean loaded = false;
            do {
                try {
                    InputStream ins = mngr.open(imagePath);
                    bmp = BitmapFactory.decodeStream(ins);

                    loaded = true;

                    ins.close();
                } catch (FileNotFoundException e) {
                    int extIdx = imagePath.indexOf(".jpg");
                    if (extIdx >= 0) {
                        imagePath = imagePath.replace(".jpg", ".png");
                    } else {
                        loaded = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (!loaded);
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.straight, o);
        }

        return bmp;
    }
    
    /**
     * Tries the path up to three times. Two streams are opened because the first decode reads only
     * the bounds and uses up its stream. The second decode reads the pixels at a sample size aimed
     * at about 300x300. After three failures it returns null.
     */
    private Bitmap loadImageFromAsset (Context context, String imagePath)
    {
        String _imagePath = new String(imagePath);
        Bitmap bmp = null;
        int tries = 3;  // try the given path, then its alternative spellings
        AssetManager mngr = context.getAssets();

        while (tries > 0)
        {
            tries--;    // fail now, loop again
            try {
                InputStream ins1 = mngr.open(_imagePath);
                InputStream ins2 = mngr.open(_imagePath);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bmp = BitmapFactory.decodeStream(ins1, null, options);
                final int REQWIDTH = 300;
                final int REQHEIGHT = 300;
                // The sample size is worked out from the bounds read just above, before the full
                // decode.
                options.inSampleSize = calculateInSampleSize(options, REQWIDTH, REQHEIGHT);
                options.inJustDecodeBounds = false;
                // With inJustDecodeBounds set, decodeStream returns null, so bmp is null here and
                // inBitmap asks for no bitmap reuse.
                options.inBitmap = bmp;
                bmp = BitmapFactory.decodeStream(ins2, null, options);

                ins1.close();
                ins2.close();
            } catch (FileNotFoundException e) {
                // A missing file first has "_no" changed to "_NO", and only after that ".jpg"
                // changed to ".png". For example, "x_no.jpg" leads to trying "x_NO.jpg", then
                // "x_NO.png", and then the method gives up.
                if (_imagePath.indexOf("_no") >= 0)  // change no drill hole file to proper case
                {
                    _imagePath = _imagePath.replace("_no", "_NO");
                }
                else {
                    int extIdx = _imagePath.indexOf(".jpg");
                    if (extIdx >= 0) {
                        _imagePath = _imagePath.replace(".jpg", ".png");
                    }
                }
                continue;

            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Reached only after both decodes ran without an exception, which ends the retries.
            break;
        }

        return bmp;
    }

    /**
     * Computes a power-of-two factor, doubling it while half the height and half the width, each
     * divided by the factor, both stay above the request. For example, 1200x800 with a 300x300
     * request gives halves of 600x400; factor 2 gives 300x200, which fails the test, so the result
     * is 2 and the image decodes at 600x400. Images within the request get 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Product type 5 parts read their end images from configimages/, other parts from endimages/,
     * through loadImageFromAsset. An end type without an image gets the component drawable for
     * type 5, or the phantom_end drawable otherwise.
     */
    public Bitmap getEndTypeImage(Context context, PTFEndType et) {
        Bitmap bmp = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = 160;

        String imagePath = "";
        if (!isOther()) {
            imagePath = "endimages/";
        } else {
            imagePath = "configimages/";
        }

        if ((et.image != null) && (et.image.length() > 0)) {
            imagePath = imagePath + et.image;
            if (et.image.indexOf("") < 0) {
                imagePath = imagePath + ".jpg";
            }

            bmp = loadImageFromAsset(context, imagePath);
        } else {
            if (isOther()) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.component, o);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.phantom_end, o);
            }
        }

        return bmp;
    }

    /**
     * Fills one end ImageView and returns its on-screen size, based on END_SCALED_SIZE. The caller
     * uses that size for layout params and placement; the view is not added to any layout here.
     */
    private int[] setupEndView (Context context, ImageView end, PTFEndType et) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = 160;

        Bitmap bmp = null;

        // End types with a negative id, such as an unchosen end, show the phantom_end drawable
        // instead of a loaded image.
        if (et.id >= 0) {
            bmp = getEndTypeImage(context, et);
        }
        else {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.phantom_end, o);
        }

        // The size depends on END_SCALED_SIZE as composeView set it, so this must run after the
        // scale sizes are updated.
        int[] osz = onScreenSize(bmp, END_SCALED_SIZE);

        Matrix mat = new Matrix();
        mat.postRotate(0);
        Bitmap bMapRotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
        BitmapDrawable bmd = new BitmapDrawable(bMapRotate);

        end.setScaleType(ScaleType.FIT_XY);
        end.setImageBitmap(bMapRotate);

        end.setImageDrawable(bmd);

        return osz;
    }

    /**
     * Rebuilds the part drawing inside partLayout from its layout params' width and height, which
     * must already hold pixel sizes. It sets the static scale sizes and replaces the body image,
     * view id 980. For unmatched parts that are not type 5, it places end images with ids 881 to
     * 884 around the body. Any exception is printed and ends drawing early, leaving whatever was
     * added so far.
     */
    public void composeView(Context context, RelativeLayout partLayout) {
        try {

        ViewGroup.LayoutParams plp = partLayout.getLayoutParams();

        LinearLayout rl1 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd1);
        LinearLayout rl2 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd2);
        LinearLayout rl3 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd3);
        LinearLayout rl4 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd4);
        LinearLayout llShape = (LinearLayout) partLayout.findViewById(R.id.layoutShape);
        rl1.setVisibility(View.INVISIBLE);
        rl2.setVisibility(View.INVISIBLE);
        rl3.setVisibility(View.INVISIBLE);
        rl4.setVisibility(View.INVISIBLE);
        llShape.setVisibility(View.INVISIBLE);

        // For example, a 400-pixel-wide layout gives a body size of 106 and an end size of 90 for
        // shape ids below 10 and the check valve, or 140 and 50 for other shapes. Product type 5
        // sets only the body size, so END_SCALED_SIZE keeps its previous value.
        if (isOther()){
            PART_BODY_SCALED_SIZE = 150;
        } else if (shape.id < 10 || shape.id == PTFShape.SHAPE_CHECK_VALVE){
            PART_BODY_SCALED_SIZE = (int) (plp.width * 0.265);
            END_SCALED_SIZE = (int) (plp.width * 0.225);
        } else { // Shape ids of 10 and above (except 12) use other proportions
            PART_BODY_SCALED_SIZE = (int) (plp.width * 0.35);
            END_SCALED_SIZE = (int) (plp.width * 0.125);
        }

        // Removing the old body view with id 980 first keeps repeated calls from stacking images.
        // Each end view below does the same with its own id.
        ImageView partBody = (ImageView) partLayout.findViewById(980);
        if (partBody != null) {
            partLayout.removeView(partBody);
        }

        partBody = new ImageView(context);
        partBody.setId(980);

        // Stays 0x0 in the config-picture branch, so the type 5 centring below then uses only half
        // the layout size.
        int[] pbosz = new int[2];
        pbosz[0] = 0;
        pbosz[1] = 0;

        RelativeLayout.LayoutParams pbrlp;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = 160;

        // A matched part with an image, or any type 5 part, shows the whole config picture and no
        // separate ends.
        boolean configImage = id != -1 && image != null;

        if (configImage || productType.id == 5) {
            if (isFSC() && isOther()) {
                setConfigImageForFSC();
            }

            String imagePath = "configimages/"+image;
            Bitmap bmp = loadImageFromAsset(context, imagePath);
            Log.d("PTFPart - composeView", "found bmp: " + (bmp == null ? "no" : bmp.toString()));

            if (bmp == null) {
                imagePath.replaceAll(".jpg", ".png");
            }

            partBody.setImageBitmap(bmp);

            partBody.setAdjustViewBounds(true);

            // The layout's own width, which holds before it has been laid out.
            final int h = (int) (plp.width * 0.85);
            final int w = h;
            // The picture is a square 85% of the layout width. The same margin is used on top and
            // left to centre it horizontally; a width of 400 gives a 340-pixel square with
            // 30-pixel margins.
            pbrlp = new RelativeLayout.LayoutParams(w, h);    //<--> Initial Part Size
            pbrlp.topMargin = pbrlp.leftMargin = (plp.width - w) / 2;
            partBody.setScaleType(ScaleType.FIT_CENTER);
            partBody.setLayoutParams(pbrlp);
        } else if (isOther()) {
            // Type 5 without a config picture shows its first end's image. An image narrower than
            // 0.7 of its height is sized by height to 65% of the layout height; any other is sized
            // by width to 65% of the layout width. The result is centred, and a null image stops
            // drawing.
            Bitmap bmp = getEndTypeImage(context, ends[0].endType);
            if (bmp == null) {
                return;
            }
            partBody.setImageBitmap(bmp);

            partBody.setAdjustViewBounds(true);
            partBody.setScaleType(ScaleType.CENTER_INSIDE);

            if ((getAspectRatio(bmp) < 0.7)) {
                pbosz = onScreenSize(bmp, (int) (plp.height * 0.65), true);
            } else {
                pbosz = onScreenSize(bmp, (int) (plp.width * 0.65));
            }

            pbrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pbrlp.width = pbosz[0];
            pbrlp.height = pbosz[1];
            // Centres the image: for example, a 400x400 layout and a 260x130 image give a left
            // margin of 70 and a top margin of 135.
            pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
            pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2;
            partBody.setLayoutParams(pbrlp);
        } else {
            Bitmap bmp = getShapeImage(context, shape);

            // The straight, Y, check valve, plug-in and swivel outlet shapes are sized by height;
            // the other shapes are sized by width. Both are capped at PART_BODY_SCALED_SIZE.
            pbosz = onScreenSize(bmp, PART_BODY_SCALED_SIZE, (shape.id == PTFShape.SHAPE_STRAIGHT) || (shape.id == PTFShape.SHAPE_Y) ||
                                                             (shape.id == PTFShape.SHAPE_CHECK_VALVE) || (shape.id == PTFShape.SHAPE_PLUG_IN) ||
                                                             (shape.id == PTFShape.SHAPE_SWIVEL_OUTLET));

            partBody.setImageBitmap(bmp);

            partBody.setAdjustViewBounds(true);
            partBody.setMaxHeight(PART_BODY_SCALED_SIZE);
            partBody.setMaxWidth(PART_BODY_SCALED_SIZE);

            pbrlp = new RelativeLayout.LayoutParams(pbosz[0], pbosz[1]);
        }

        partLayout.addView(partBody);

        // Ends are drawn only for unmatched parts or parts without an image, and never for type 5.
        // The label layouts stay hidden here; adjustView shows and places them once the views have
        // been measured.
        if ((id == -1 || image == null) && (!isOther())) {
            TextView tvShape = (TextView) llShape.findViewById(R.id.textViewShape);
            tvShape.setText(shape.name);

            rl1.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
            rl3.setVisibility(View.INVISIBLE);
            rl4.setVisibility(View.INVISIBLE);

            // Type 5 without an image is only centred, with no end views.
            if (productType.id == 5) {
                pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2;
                partBody.setLayoutParams(pbrlp);
            } else {

                // Straight and check valve: the body is centred, with end 1 to its left and end 2
                // to its right, each END_GAP from the body edge.
                if ((shape.id == PTFShape.SHAPE_STRAIGHT) || (shape.id == PTFShape.SHAPE_CHECK_VALVE)) {
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2;
                    final int END_NUDGE = 0;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }

                    end1 = new ImageView(context);
                    end1.setId(881);

                    int osz[] = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];

                    final int end1Offset = -wpx/2;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    // For example, with a layout width of 400, a body width of 106 and an end
                    // width of 90, end 1's left margin is 200 - 53 - 5 - 45 = 97.
                    lp.setMargins((plp.width / 2) - (pbosz[0] / 2) - END_GAP + end1Offset, (plp.height / 2) - END_NUDGE, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 90;
                    // A RotateAnimation with equal start and end angles, kept by setFillAfter,
                    // draws the end turned by a fixed angle about its top centre (pivot 0.5 of the
                    // width, 0 of the height). It changes only the drawing, not the layout bounds
                    // that the margins set.
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    mRotateAnimation.setDuration(0);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);
                    partLayout.addView(end1);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }

                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];

                    final int end2Offset = -wpx2/2;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    // Mirrors end 1: with the numbers above, end 2's left margin is 200 + 53 + 5 -
                    // 45 = 213.
                    lp1.setMargins((plp.width / 2) + (pbosz[0] / 2) + END_GAP + end2Offset, (plp.height / 2) - END_NUDGE, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    mRotateAnimation1.setDuration(0);

                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                    partLayout.addView(end2);
                }

                // 90° elbow: end 1 sits at the body's right, turned 270°, and end 2 sits below the
                // body, unturned. END_NUDGE is 7 dp converted to pixels; it moves end 1 up and end
                // 2 left.
                if (shape.id == PTFShape.SHAPE_ELBOW_90) {

                    float PART_SHAPE_OFFSET = 0;
                    // Converts dp to pixels; on a screen with density 2.0, 7 dp gives 14 pixels.
                    final int END_NUDGE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2 + (int) PART_SHAPE_OFFSET;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2 - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }

                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    // Places end 1's centre END_GAP beyond the body's right edge, measured from
                    // the layout centre.
                    final int endOffset = -wpx/2 + (pbosz[0]/2) + END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + endOffset + (int) PART_SHAPE_OFFSET, (plp.height / 2) - (int) PART_SHAPE_OFFSET - END_NUDGE, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 270;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast = new AnimationSet(true);
                    ast.addAnimation(mRotateAnimation);
                    ast.setFillAfter(true);
                    end1.startAnimation(ast);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final int endXOffset = -wpx2 / 2;
                    // Places end 2's top END_GAP below the body's bottom edge.
                    final int endYOffset = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + endXOffset + (int) PART_SHAPE_OFFSET - END_NUDGE, (plp.height / 2) + endYOffset - (int) PART_SHAPE_OFFSET, 0, 0);
                    end2.setLayoutParams(lp1);
                }

                // 45° elbow: end 1 sits along the diagonal, turned 225°, and end 2 sits below the
                // body as in the 90° elbow.
                if (shape.id == PTFShape.SHAPE_ELBOW_45) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2  - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);
                    int END_NUDGE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }

                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    // hyp is half the body's diagonal, truncated to an integer, and 0.7071 is cos
                    // 45°, giving equal x and y steps along the diagonal. For example, a 100x100
                    // body gives hyp 70 and a step of (int)(70 / 2.2 * 0.7071) = 22.
                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow((pbosz[1] / 2), 2.0));
                    final int end1XOffset = -wpx/2 + (int) (hyp / 2.2 * 0.7071);
                    final int end1YOffset = -(int) (hyp / 2.2 * 0.7071);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);

                    lp.setMargins((plp.width / 2) + end1XOffset, (plp.height / 2) + end1YOffset - (int) PART_SHAPE_OFFSET  + END_NUDGE, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 225;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    // END_NUDGE is reused for end 2 at 7 dp, after end 1 used 3 dp.
                    END_NUDGE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final int endXOffset = -wpx2 / 2;
                    final int endYOffset = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + endXOffset - END_NUDGE, (plp.height / 2) + endYOffset - (int) PART_SHAPE_OFFSET, 0, 0);
                    end2.setLayoutParams(lp1);
                }

                // Tee: end 1 on the left turned 90°, end 2 on the right turned 270°, end 3 below
                // and unturned. END_NUDGE here is 7 pixels, not converted from dp, and it lifts
                // ends 1 and 2.
                if (shape.id == PTFShape.SHAPE_TEE) {

                    float PART_SHAPE_OFFSET = 0;
                    final int END_NUDGE = 7;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2   - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    // Puts end 1's centre END_GAP left of the body's left edge.
                    final int end1Offset = -wpx/2 - (pbosz[0] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end1Offset, (plp.height / 2) - (int) PART_SHAPE_OFFSET - END_NUDGE, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 90;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final int end2Offset = -wpx2 / 2 + (pbosz[0] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) - (int) PART_SHAPE_OFFSET - END_NUDGE, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);

                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);

                    ImageView end3 = (ImageView) partLayout.findViewById(883);
                    if (end3 != null) {
                        partLayout.removeView(end3);
                    }
                    end3 = new ImageView(context);
                    end3.setId(883);
                    osz = setupEndView(context, end3, ends[2].endType);

                    final int wpx3 = osz[0];
                    final int hpx3 = osz[1];
                    partLayout.addView(end3);

                    final int end2XOffset = -wpx3 / 2;
                    // End 3's top sits END_GAP below the body, centred on the layout's vertical
                    // axis.
                    final int end2YOffset = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wpx3, hpx3);
                    lp2.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset - (int) PART_SHAPE_OFFSET, 0, 0);
                    end3.setLayoutParams(lp2);
                }

                // Cross: end 1 on the left turned 90° and end 2 on the right turned 270°, both
                // with their tops at the layout's mid-height. End 3 sits above turned 180°, and
                // end 4 sits below unturned.
                if (shape.id == PTFShape.SHAPE_CROSS) {

                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final int end1Offset = -wpx/2 - (pbosz[0] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end1Offset, (plp.height / 2), 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 90;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final int end2Offset = -wpx2 / 2 + (pbosz[0] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2Offset, (plp.height / 2), 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);

                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);

                    ImageView end3 = (ImageView) partLayout.findViewById(883);
                    if (end3 != null) {
                        partLayout.removeView(end3);
                    }
                    end3 = new ImageView(context);
                    end3.setId(883);
                    osz = setupEndView(context, end3, ends[2].endType);

                    final int wpx3 = osz[0];
                    final int hpx3 = osz[1];
                    partLayout.addView(end3);

                    final int end2XOffset = -wpx3 / 2;
                    // End 3's top sits END_GAP above the body's top edge, so the 180° turn about
                    // its top edge draws it upward.
                    final int end2YOffset = -pbosz[1] / 2 - END_GAP;
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wpx3, hpx3);
                    lp2.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset, 0, 0);
                    end3.setLayoutParams(lp2);

                    AnimationSet ast22 = new AnimationSet(true);
                    float gDegree22 = 180;
                    RotateAnimation mRotateAnimation2 = new RotateAnimation(gDegree22, gDegree22, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);

                    ast22.addAnimation(mRotateAnimation2);
                    ast22.setFillAfter(true);
                    end3.startAnimation(ast22);

                    ImageView end4 = (ImageView) partLayout.findViewById(884);
                    if (end4 != null) {
                        partLayout.removeView(end4);
                    }
                    end4 = new ImageView(context);
                    end4.setId(884);
                    osz = setupEndView(context, end4, ends[3].endType);

                    final int wpx4 = osz[0];
                    final int hpx4 = osz[1];
                    partLayout.addView(end4);

                    final int end2Xofset = -wpx4 / 2;
                    final int end2Yofset = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(wpx4, hpx4);
                    lp3.setMargins((plp.width / 2) + end2Xofset, (plp.height / 2) + end2Yofset, 0, 0);
                    end4.setLayoutParams(lp3);
                }

                // Y: ends[2] goes into view 883 above the body, turned 180°. ends[0] in view 881
                // sits below and left of centre, and ends[1] in view 882 sits below and right;
                // neither is turned.
                if (shape.id == PTFShape.SHAPE_Y) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1]/2  - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(883);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);

                    end1.setId(883);
                    int[] osz = setupEndView(context, end1, ends[2].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final int end2XOffset = -wpx / 2;
                    final int end2YOffset = -pbosz[1] / 2 - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 180;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    ImageView end2 = (ImageView) partLayout.findViewById(881);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(881);
                    osz = setupEndView(context, end2, ends[0].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    // Both lower ends are pushed sideways by a tenth of hyp; a hyp of 70 gives 7
                    // pixels.
                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2XOffset2 = -wpx2 - (int) (hyp / 2.0 * 0.2);
                    final int end2YOffset2 = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp2.setMargins((plp.width / 2) + end2XOffset2, (plp.height / 2) + end2YOffset2, 0, 0);
                    end2.setLayoutParams(lp2);

                    ImageView end3 = (ImageView) partLayout.findViewById(882);
                    if (end3 != null) {
                        partLayout.removeView(end3);
                    }
                    end3 = new ImageView(context);
                    end3.setId(882);
                    osz = setupEndView(context, end3, ends[1].endType);

                    final int wpx3 = osz[0];
                    final int hpx3 = osz[1];
                    partLayout.addView(end3);

                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2XOffset3 = (int) (hyp1 / 2.0 * 0.2);
                    final int end2YOffset3 = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(wpx3, hpx3);
                    lp3.setMargins((plp.width / 2) + end2XOffset3, (plp.height / 2) + end2YOffset3, 0, 0);
                    end3.setLayoutParams(lp3);
                }

                // Single banjo: end 1 on the left, turned 90° and lowered by an eighth of hyp; end
                // 2 below the centre, shifted right by the same amount and unturned.
                if (shape.id == PTFShape.SHAPE_SINGLE_BANJO) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2  - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }

                    end1 = new ImageView(context);

                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    // hyp / 2.0 * 0.25 is hyp / 8; a hyp of 80 gives 10 pixels.
                    final int end1YOffset = (int) (hyp / 2.0 * 0.25);
                    final int end1Offset = -wpx/2 - (pbosz[0] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end1Offset, (plp.height / 2) + end1YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 90;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);
                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int  end2XOffset = (int) (hyp1 / 2.0 * 0.25);
                    final int end2YYOffset = (pbosz[1] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YYOffset, 0, 0);
                    end2.setLayoutParams(lp1);

                }

                // Compact: end 1 below and left of the body, unturned; end 2 at the body's right
                // edge, turned 270° and lowered by 0.075 of hyp.
                if (shape.id == PTFShape.SHAPE_COMPACT) {

                    float PART_SHAPE_OFFSET =0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2   - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);
                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2XOffset = -wpx - (int) (hyp / 2.0 * 0.2);
                    final int end2YOffset = (pbosz[1] / 2);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }

                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx3 = osz[0];
                    final int hpx3 = osz[1];
                    partLayout.addView(end2);

                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2Yo = (int) (hyp1 / 2.0 * 0.15);
                    final int end2Offset = -wpx3 / 2 + (pbosz[0] / 2);
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(wpx3, hpx3);
                    lp3.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) + end2Yo, 0, 0);
                    end2.setLayoutParams(lp3);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);

                    ast2.addAnimation(mRotateAnimation);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // In-line: ends 1 and 2 sit left and right of the body as for the straight, each
                // lowered by half its own height.
                if (shape.id == PTFShape.SHAPE_IN_LINE) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2  - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);

                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final int end1YOffset =  hpx / 2;
                    // Same horizontal placement as the straight's end 1, but the top is the layout
                    // centre plus half the end's height.
                    final int end1Offset = -wpx/2 - (pbosz[0] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end1Offset, (plp.height / 2) + end1YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    float gDegree = 90;
                    RotateAnimation mRotateAnimation = new RotateAnimation(gDegree, gDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    AnimationSet ast1 = new AnimationSet(true);
                    ast1.addAnimation(mRotateAnimation);
                    ast1.setFillAfter(true);
                    end1.startAnimation(ast1);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }

                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final int end1YOffset2 =  hpx2 / 2;
                    final int end2Offset = -wpx2 / 2 + (pbosz[0] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) + end1YOffset2, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // Knobless: end 1 below and left, unturned, its right edge 0.16 of hyp left of
                // centre; end 2 at the right, turned 270° and lowered by 0.1 of hyp.
                if (shape.id == PTFShape.SHAPE_KNOBLESS) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2 - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end1Offset = -wpx - (int) (hyp / 2.0 * 0.32);
                    final int end1YOffset = pbosz[1] / 2  + END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end1Offset, (plp.height / 2) + end1YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2Yo = (int) (hyp1 / 2.0 * 0.2);
                    final int end2Offset = -wpx2 / 2 + (pbosz[0] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) + end2Yo, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // Plug-in: end 1 below the body with its right edge on the centre line, unturned;
                // end 2 at the right, turned 270° and raised by 0.1 of hyp.
                if (shape.id == PTFShape.SHAPE_PLUG_IN) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2 - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }

                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2XOffset = -wpx;
                    final int end2YOffset = (pbosz[1] / 2) ;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2Yo = -(int) (hyp1 / 2.0 * 0.2);
                    final int end2Offset = -wpx2 / 2 + (pbosz[0] / 2) + END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) + end2Yo, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // Swivel outlet: end 1 below and left, unturned; end 2 above the body, offset
                // right of centre by half its width and turned 180°.
                if (shape.id == PTFShape.SHAPE_SWIVEL_OUTLET) {
                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2 - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2XOffset= -wpx - (int) (hyp / 2.0 * 0.15);
                    final int end2YOffset= (pbosz[1] / 2);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end2XOffset, (plp.height / 2) + end2YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    // End 2's top sits END_GAP above the body's top, so the 180° turn draws it
                    // upward.
                    final int end2XOffset2 = (wpx2 / 2);
                    final int end2YOffset2 = -(pbosz[1] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp1.setMargins((plp.width / 2) + end2XOffset2, (plp.height / 2) + end2YOffset2, 0, 0);
                    end2.setLayoutParams(lp1);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 180;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // Shape id 26: end 1 below and left, unturned; end 2 at the body's right edge less
                // END_GAP, turned 270° and lowered by a quarter of hyp.
                if (shape.id == 26) {

                    float PART_SHAPE_OFFSET = 0;
                    pbrlp.leftMargin = plp.width / 2 - pbosz[0] / 2;
                    pbrlp.topMargin = plp.height / 2 - pbosz[1] / 2 - (int) PART_SHAPE_OFFSET;
                    partBody.setLayoutParams(pbrlp);

                    ImageView end1 = (ImageView) partLayout.findViewById(881);
                    if (end1 != null) {
                        partLayout.removeView(end1);
                    }
                    end1 = new ImageView(context);
                    end1.setId(881);
                    int[] osz = setupEndView(context, end1, ends[0].endType);

                    final int wpx = osz[0];
                    final int hpx = osz[1];
                    partLayout.addView(end1);

                    final double hyp = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2Offset = -wpx - (int) (hyp / 2.0 * 0.3);
                    final int end2YOffset = (pbosz[1] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
                    lp.setMargins((plp.width / 2) + end2Offset, (plp.height / 2) + end2YOffset, 0, 0);
                    end1.setLayoutParams(lp);

                    ImageView end2 = (ImageView) partLayout.findViewById(882);
                    if (end2 != null) {
                        partLayout.removeView(end2);
                    }
                    end2 = new ImageView(context);
                    end2.setId(882);
                    osz = setupEndView(context, end2, ends[1].endType);

                    final int wpx2 = osz[0];
                    final int hpx2 = osz[1];
                    partLayout.addView(end2);

                    final double hyp1 = (int) Math.sqrt(Math.pow(pbosz[0] / 2, 2.0) + Math.pow(pbosz[1] / 2, 2.0));
                    final int end2Yo = (int) (hyp1 / 2.0 * 0.5);
                    final int end2Offset2 = -wpx2 / 2 + (pbosz[0] / 2) - END_GAP;
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wpx2, hpx2);
                    lp2.setMargins((plp.width / 2) + end2Offset2, (plp.height / 2) + end2Yo, 0, 0);
                    end2.setLayoutParams(lp2);
                    AnimationSet ast2 = new AnimationSet(true);
                    float gDegree2 = 270;
                    RotateAnimation mRotateAnimation1 = new RotateAnimation(gDegree2, gDegree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
                    ast2.addAnimation(mRotateAnimation1);
                    ast2.setFillAfter(true);
                    end2.startAnimation(ast2);
                }

                // Raises the label layouts above the end and body views added earlier, so their
                // text is not covered.
                partLayout.bringChildToFront(rl1);
                partLayout.bringChildToFront(rl2);
                partLayout.bringChildToFront(rl3);
                partLayout.bringChildToFront(rl4);
                partLayout.bringChildToFront(llShape);
            }
        }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Places the end label layouts for an unmatched part around body view 980. It reads positions
     * such as getLeft and getTop and measured sizes, so it must run after composeView and after
     * the layout has been laid out; before that these return 0. Only the straight, the 90° and 45°
     * elbows, the tee and the cross get labels.
     */
    public void adjustView(Context context, RelativeLayout partLayout) {
        // Returns at once for matched parts and for the null id left by an unmatched (int,String)
        // lookup.
        if (id != null && id == -1) {
            ViewGroup.LayoutParams plp = partLayout.getLayoutParams();

            LinearLayout ll1 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd1);
            LinearLayout ll2 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd2);
            LinearLayout ll3 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd3);
            LinearLayout ll4 = (LinearLayout) partLayout.findViewById(R.id.layoutEnd4);
            LinearLayout layout = (LinearLayout) partLayout.findViewById(R.id.layoutShape);

            ImageView partBody = (ImageView) partLayout.findViewById(980);
            if (partBody != null) {
                RelativeLayout.LayoutParams plps = (RelativeLayout.LayoutParams) partBody.getLayoutParams();

                if (shape.id == PTFShape.SHAPE_STRAIGHT) {

                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);

                    partLayout.bringChildToFront(ll1);
                    partLayout.bringChildToFront(ll2);

                    if (ll1 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll1.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(881);
                        // Straight: label 1 goes above and left of the body, label 2 above and
                        // right, each END_GAP away.
                        lp.setMargins(
                                partBody.getLeft() - ll1.getMeasuredWidth() - END_GAP,
                                partBody.getTop() - ll1.getMeasuredHeight() - END_GAP, 0, 0);
                        ll1.setLayoutParams(lp);
                    }

                    if (ll2 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll2.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(882);
                        lp.setMargins(
                                partBody.getRight() + END_GAP,
                                partBody.getTop() - ll2.getMeasuredHeight() - END_GAP, 0, 0);
                        ll2.setLayoutParams(lp);
                    }
                }

                if (shape.id == PTFShape.SHAPE_ELBOW_90) {

                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);

                    partLayout.bringChildToFront(ll1);
                    partLayout.bringChildToFront(ll2);

                    if (ll1 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll1.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(881);
                        if (end != null) {
                            // 90° elbow: label 1 sits above the body, centred where end 1 extends
                            // right of it. Label 2 sits left of end 2 at end 2's mid-height below
                            // the body.
                            lp.setMargins(
                                    partBody.getRight() + end.getHeight() / 2 - ll1.getMeasuredWidth() / 2 + END_GAP,
                                    partBody.getTop() - ll1.getMeasuredHeight() - END_GAP, 0, 0);
                        }

                        ll1.setLayoutParams(lp);
                    }

                    if (ll2 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll2.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(882);
                        if (end != null) {
                            lp.setMargins(
                                    end.getLeft() - ll2.getMeasuredWidth() - 3,
                                    partBody.getBottom() + end.getHeight() / 2 - ll2.getMeasuredHeight() / 2 + END_GAP, 0, 0);
                        }

                        ll2.setLayoutParams(lp);
                    }
                }

                if (shape.id == PTFShape.SHAPE_ELBOW_45) {

                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);

                    if (ll1 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll1.getLayoutParams();
                        ImageView end = (ImageView) partLayout.findViewById(881);

                        // 45° elbow: label 1 ends END_GAP left of the layout centre and is raised
                        // above the body by end 1's measured width. The end views 881 and 882 must
                        // exist here.
                        lp.setMargins(
                                (((plp.width / 2) - ll1.getMeasuredWidth()) - END_GAP),
                                partBody.getTop() - end.getMeasuredWidth() - END_GAP, 0, 0);
                        ll1.setLayoutParams(lp);
                    }
                    if (ll2 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll2.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(882);
                        lp.setMargins(
                                partBody.getLeft() - ll2.getMeasuredWidth() - END_GAP,
                                partBody.getBottom() + end.getHeight() / 2 - ll2.getMeasuredHeight() / 2 + END_GAP, 0, 0);
                        ll2.setLayoutParams(lp);
                    }
                }

                if (shape.id == PTFShape.SHAPE_TEE) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);

                    partLayout.bringChildToFront(ll1);
                    partLayout.bringChildToFront(ll2);
                    partLayout.bringChildToFront(ll3);

                    if (ll1 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll1.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(881);
                        // Tee: labels 1 and 2 sit above the body, centred near ends 1 and 2, and
                        // label 3 sits left of end 3 below the body.
                        lp.setMargins(
                                partBody.getLeft() - (end.getHeight() / 2) - ll1.getMeasuredWidth() / 2 - END_GAP,
                                partBody.getTop() - ll1.getMeasuredHeight() - END_GAP, 0, 0);
                        ll1.setLayoutParams(lp);
                    }
                    if (ll2 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll2.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(882);
                        lp.setMargins(
                                partBody.getRight() + end.getHeight() / 2 - ll2.getMeasuredWidth() / 2 + END_GAP,
                                partBody.getTop() - ll2.getMeasuredHeight() - END_GAP, 0, 0);
                        ll2.setLayoutParams(lp);
                    }
                    if (ll3 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll3.getLayoutParams();

                        ImageView end = (ImageView) partLayout.findViewById(883);

                        lp.setMargins(
                                partBody.getLeft() - ll3.getMeasuredWidth() - END_GAP,
                                partBody.getBottom() + end.getHeight() / 2 - ll3.getMeasuredHeight() / 2 + END_GAP, 0, 0);
                        ll3.setLayoutParams(lp);
                    }
                }

                if (shape.id == PTFShape.SHAPE_CROSS) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    ll4.setVisibility(View.VISIBLE);

                    partLayout.bringChildToFront(ll1);
                    partLayout.bringChildToFront(ll2);
                    partLayout.bringChildToFront(ll3);
                    partLayout.bringChildToFront(ll4);

                    if (ll1 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll1.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(881);
                        // Cross: label 1 above and left, label 2 below and right, label 3 right of
                        // the body, label 4 below and left.
                        lp.setMargins(partBody.getLeft() - ll1.getMeasuredWidth() - END_GAP,
                                partBody.getTop() - ll1.getMeasuredHeight() - END_GAP, 0, 0);
                        ll1.setLayoutParams(lp);
                    }
                    if (ll2 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll2.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(882);
                        lp.setMargins(partBody.getRight() + END_GAP,
                                partBody.getBottom() + END_GAP, 0, 0);
                        ll2.setLayoutParams(lp);
                    }

                    if (ll3 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll3.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(883);
                        // Label 3's top margin is half the body's top offset, which puts it higher
                        // than the body's top edge.
                        lp.setMargins(partBody.getRight() + END_GAP,
                                partBody.getTop() / 2, 0, 0);
                        ll3.setLayoutParams(lp);
                    }

                    if (ll4 != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll4.getLayoutParams();
                        ImageView view = (ImageView) partLayout.findViewById(884);

                        lp.setMargins(partBody.getLeft() - ll4.getMeasuredWidth() - END_GAP,
                                partBody.getBottom() + END_GAP, 0, 0);
                        ll4.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    /**
     * A null end type resets the whole end, size included, to a new PTFEnd. endNumber must be
     * between 0 and 3.
     */
    public void setEndType (int endNumber, PTFEndType et) {
        if (et != null) {
            ends[endNumber].endType = et;
        }
        else {  // reset
            ends[endNumber] = new PTFEnd();
        }
    }
}

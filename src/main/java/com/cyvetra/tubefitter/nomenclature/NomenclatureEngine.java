package com.cyvetra.tubefitter.nomenclature;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.NomenDataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * Builds catalogue numbers from end types, sizes, shape and material. Per-end-type data lives in
 * parallel Vectors that share one row index, and so does per-shape data (shapeCode, shapeDescr,
 * numOfLegs).
 */
public class NomenclatureEngine {
    public static PrintStream msgPrint = System.out;

    public NomenclatureDbi dbi;
    public TfdPart         part;
    private String         stSize;               // ST size
    private String         stCode;               // ST code
    private Vector         avlbMaterials;
    private Vector         avlbStockShapes;
    private boolean        onlyRetrieveDataValidForQuote = false;
    private boolean        showAllSizes = false;

    public Vector avlbEndTypes = new Vector();

    public Vector machTypeCode = new Vector();           // String, nomenclature code of the end type
    public Vector machType = new Vector();               // String, "[code] description" of the end type, check retrieveData()
    public Vector machTypeFemale = new Vector();         // boolean, indicate female (internal) or male threads, check retrieveData()
    public Vector threadUnit = new Vector();             // boolean, metric(true) or imperial(false)
    public Vector machTypeIsEO = new Vector();           // boolean, indicate if the end type is an EO end or not
    public Vector numOfLegs = new Vector();              // Integer, number of ends of each shape
    public Vector shapeCode = new Vector();              // String, shape code, check retrieveData()
    public Vector shapeDescr = new Vector();             // String, shape description, check retrieveData()
    public Vector nutsCode = new Vector();
    public Vector nutsShape = new Vector();
    public Vector nutsUnit = new Vector();
    public Vector nutsIsEO = new Vector();
    public Vector capCode = new Vector();
    public Vector capShape = new Vector();
    public Vector capUnit = new Vector();
    public Vector capIsEO = new Vector();
    public Vector ferruleCode = new Vector();
    public Vector ferruleShape = new Vector();
    public Vector ferruleUnit = new Vector();
    public Vector ferruleIsEO = new Vector();
    public Vector isPipeEnd = new Vector();			// boolean, indicate if End is Pipe or not
    public Vector machTypeImg = new Vector();
    public Vector order = new Vector();					// Integer, callout order of the end type, same index as machTypeCode
    public Vector std = new Vector();
    public int[] endCallOrder;
    public String materialCode[] = {"S", "SS", "B", "M", "CUNI", "D"};
    public String materialDescr[] = {"Steel", "SS", "Brass", "Monel", "Cupro-Nikel", "Dural Aluminum"};
    public String EOMaterialDescr[] = {"Zinc plating steel with yellow chromate",
            "Zinc plating steel with clear chromate", "Stainless steel", "Brass"};
    public String EOMaterialCode[] = {"CF", "71", "MS", "M", "CUNI", "D"};

    // Constructor
    // Does not access the database; call retrieveData() explicitly.
    public NomenclatureEngine() {
        dbi = null;
        part = null;
        onlyRetrieveDataValidForQuote = false;
        avlbEndTypes = null;
    }

    // This constructor retrieves all data from the database right away.
    public NomenclatureEngine( NomenclatureDbi dbi, TfdPart part, boolean onlyRetrieveDataValidForQuote ) {
        // Initialize structures and do the basic member assignments
        this.dbi = dbi;
        this.part = part;
        this.onlyRetrieveDataValidForQuote = onlyRetrieveDataValidForQuote;

        avlbEndTypes = null;

        // Retrieve all the data we need to get us started
        retrieveData();
    }

    // Get all the data needed from the database for the app to run
    public String  retrieveData() {
        // Returns null on success or an error message on an SQLException.
        // ParkerActivity.appContext must be set first. Each row appends one entry to every
        // parallel Vector, so a row's position in the result, not its ID, is the index used in
        // params. A second call appends again without clearing.
        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase mDatabase = myDbHelper.openDataBase();
        Cursor cu;

        // Setup and run the query to get all the end type IDs, codes and descriptions
        try {
            String q;
            q = String.format("SELECT * FROM tfdEndType WHERE ID<>0;");
            cu=mDatabase.rawQuery(q,null);

            for(int i=0;i<cu.getCount();i++){
                cu.moveToPosition(i);
                String tmpString;
                tmpString = cu.getString(cu.getColumnIndex("NomenCode"));
                machTypeCode.addElement(tmpString.toString());

                // An end counts as EO when its code contains U8 or is exactly W3.
                if (tmpString.indexOf("U8") >= 0) {
                    machTypeIsEO.addElement(new Boolean(true));
                } else if (tmpString.equals("W3")) {
                    machTypeIsEO.addElement(new Boolean(true));
                } else {
                    machTypeIsEO.addElement(new Boolean(false));
                }

                // pad the bracketed code with blanks
                tmpString = "[" + tmpString + "]";
                switch (tmpString.length()) {
                    case 3:
                        tmpString += "     ";
                        break;
                    case 4:
                        tmpString += "  ";
                    case 5:
                        tmpString += " ";
                    default:
                        break;
                }
                tmpString += cu.getString(cu.getColumnIndex("Description"));
                machType.addElement(tmpString);
                order.addElement(cu.getInt(cu.getColumnIndex("CalloutOrder")));

                // Each flag column is read as true when nonzero.
                if (cu.getInt(cu.getColumnIndex("ProeMetricUnit"))!=0)
                    threadUnit.addElement(new Boolean(true));
                else
                    threadUnit.addElement(new Boolean(false));

                if (cu.getInt(cu.getColumnIndex("NomenTubePipePair"))!=0)
                    isPipeEnd.addElement(new Boolean(true));
                else
                    isPipeEnd.addElement(new Boolean(false));

                if (cu.getInt(cu.getColumnIndex("CanBeStdNomen"))!=0)
                    std.addElement(new Boolean(true));
                else
                    std.addElement(new Boolean(false));

                if (cu.getInt(cu.getColumnIndex("InternalThread"))!=0)
                    machTypeFemale.addElement(new Boolean(true));
                else
                    machTypeFemale.addElement(new Boolean(false));

            }
            cu.close();
        } catch (SQLException sqlex) {
            System.err.println("SQLException: " + sqlex.getMessage());

            return "Can't read database Mach_Type!";
        }

        // Setup and run the query to get stock shape data
        try{
            String q;
            q = String.format("SELECT * FROM tfdNomenShapeCode;");
            cu=mDatabase.rawQuery(q,null);

            for(int i=0;i<cu.getCount();i++){
                cu.moveToPosition(i);

                int index = cu.getColumnIndex("Description");
                String tmp = cu.getString(index);

                // Create our structures
                shapeDescr.addElement(tmp);
                shapeCode.addElement(cu.getString(cu.getColumnIndex("Code")));
                int shapeId = 0;
                index = cu.getColumnIndex("ShapeId");
                shapeId = cu.getInt(index);

                // Store number of legs
                numOfLegs.addElement(new Integer(PartShape.getNoOfEnds(shapeId)));
            }

            cu.close();
        } catch (SQLException sqlex) {
            System.err.println("SQLException: " + sqlex.getMessage());

            return "Can't read Nomenclature database!";
        }

        cu.close();

// At this point, we have got all data we need. Clean up the connection to the database and return (no error)
        mDatabase.close();
        return null;
    }

    public boolean hasORing (int end) {
        return true;
    }

    // Nomenclature generator
    // Takes in information about a particular part/design and returns the nomenclature data for that design

    // Inputs: stCode:			shrink tube code
    //				 stSize:			shrink tube size
    //				 params[]:		int array containing info describing the part
    //				 sizes:			String array containing sizes for each of the ends of the part
    //				 isEO[]:			boolean array containing the EO setting for each end
    //				 orFlag:			boolean array containing the O ring flag for each end
    //				 decideEO:		boolean indicating if now is only for deciding if it is EO or not or if it is for generating nomenclature
    // Return:		String array containing the resulting generated nomenclature details
    public String[] genNomenclature( int[] params, String[] sizes, boolean isEO[], boolean orFlag[], boolean decideEO, String stCode, String stSize ) {
        // The ST values stay in the fields and are reused by later five-argument calls, with null
        // becoming "".
        this.stCode = stCode;
        this.stSize = stSize;
        return genNomenclature( params, sizes, isEO, orFlag, decideEO );
    }

    /**
     * params[0] is the leg count, params[1] the row in shapeCode, params[2] the index into
     * materialCode and EOMaterialCode, and params[3] onward the end type row of each leg. sizes,
     * isEO and orFlag are per leg in the same order. The result holds: [0] the standard or EO
     * number ("stdEO"/"nonStdEO" when decideEO), [1] the non-standard number, [2] the
     * catalogue-corrected number, [3] the shape name. With decideEO only [0] and [3] are filled.
     */
    public String[] genNomenclature( int[] params, String[] sizes, boolean isEO[], boolean orFlag[], boolean decideEO ) {
        if( stSize == null )
            stSize = "";
        if( stCode == null )
            stCode = "";

        // The per-leg arrays hold four entries, so params[0] must be 1 to 4. A value of 0 reaches
        // the error branch of the switch below.
        boolean isPipe[] = new boolean[4];
        int order[] = new int[4];
        boolean metricUnit[] = new boolean[4];
        String shapeCode = (String)this.shapeCode.elementAt(params[1]);
        Vector endTypeCode = null;
        boolean anyIsEO = false;
        boolean standard = false;
        boolean forceMetricNonStd = false;

        // The array that will hold our nomenclature elements (result)
        String[] retNomenArray = new String[4];

        String nonStdShapeNomen = "";
        int femaleEndIdx = -1;

        String mc[] = null;
        int noOfLegs = params[0];
        int noOfEOLegs = 0;
        int fractionalCalloutNo = 0;
        boolean fractionalCalloutException = true;
        boolean fractionalCallout[] = new boolean[4];
        boolean shouldCondenseDuplicateSizes = true;
        String fractionalCalloutExceptionEndsList[] = {
                "F5", "F87", "F8",  "F82", "F81", "F88",
                "F",  "F4", "F42", "F41", "F3",
                "G5", "G", "G87", "G8",  "G4", "G3",
                "A", "A4",  "A8",  "A87",
                "P4",
                "K4",  "K42",  "K46",
                "T4",  "T46",
                "KA", "KA6",
                "07",
                "P46"
        };

        String fractionalCalloutExceptionEnds[] = {
                "F",  "F4", "F42", "F42ED", "F41", "F3",
                "G",  "G3", "G4",
                "A4"
        };

        // fractionalCalloutException stays true only if every leg's end code, always read from
        // machTypeCode, is in the list above. One other end turns it off for the whole part.
        for( int i = 0; i < noOfLegs; i++ ) {
            endTypeCode = machTypeCode;
            if( !Arrays.asList(fractionalCalloutExceptionEndsList).contains( endTypeCode.elementAt(params[i+3]) ) ) {
                fractionalCalloutException = false;
                break;
            }
        }

        for( int i = 0; i < noOfLegs; i++ ) {
            isPipe[i] = ((Boolean)isPipeEnd.elementAt(params[i + 3])).booleanValue();
            order[i] = ((Integer)this.order.elementAt(params[i + 3])).intValue();
            metricUnit[i] = ((Boolean)threadUnit.elementAt(params[i + 3])).booleanValue();

            // determine in which vector to look for IDs
            if( shapeCode.equals("B") )
                endTypeCode = nutsCode;
            else if( shapeCode.equals("C") )
                endTypeCode = capCode;
            else if( shapeCode.equals("T") )
                endTypeCode = ferruleCode;
            else
                endTypeCode = machTypeCode;

            // G, F, F3, G4 and HPC are always called out as fractions. The other codes in
            // fractionalCalloutExceptionEnds are fractional only when every leg qualifies. The
            // endTypeCode chosen above also stays in use after this loop.
            if( ((String)endTypeCode.elementAt(params[i + 3])).equals("G")
                    || ((String)endTypeCode.elementAt(params[i + 3])).equals("F")
                    || ((String)endTypeCode.elementAt(params[i + 3])).equals("F3")
                    || ((String)endTypeCode.elementAt(params[i + 3])).equals("G4")
                    || ((String)endTypeCode.elementAt(params[i + 3])).equals("HPC")
                    || ( Arrays.asList(fractionalCalloutExceptionEnds).contains( endTypeCode.elementAt(params[i + 3]) )
                    && fractionalCalloutException ) ){
                fractionalCallout[i] = true;	// if any of the ends are G, F, F3, G4, HPC or any other ends that are on the list, should be callout by a fraction
                fractionalCalloutNo++;
            } else
                fractionalCallout[i] = false;

            if( isEO[i] ) {
                noOfEOLegs++;
                anyIsEO = true;
            }
        }

        // Verify the ends and get the sequential order of the legs
        // This array will hold the correct ordering of the ends on this part
        int retRes[] = { 1, 1, 1, 1 };
        switch( noOfLegs ) {
            case 1:
                break;
            case 2:
            case 3:
                // For a two or three dimension shape, we can compare the two end points immediately
                int ret;
                int[] _order = { order[0], order[1] };
                boolean[] _isPipe = { isPipe[0], isPipe[1]};
                String[] inSizes = { sizes[0], sizes[1]};
                ret = compareTwoEnds( inSizes, _order, _isPipe );
                // A tie in both order and size (0) defaults to end 1 first. retRes[0] keeps the
                // sign from compareTwoEnds, and a negative value later makes every leg get its own
                // size in the callout.
                retRes[0] = ret == 0 ? 1 : ret;
                // This is the other end number: 3 - 1 = 2 or 3 - 2 = 1.
                retRes[1] = 3 - Math.abs( retRes[0] );

                // If we have a third end, we need to sort out where that goes too
                retRes[2] = 3;
                // This check is needed only while the first two sizes still match. End 3 is
                // compared with end 2 and then with end 1, and any mismatch makes retRes[0]
                // negative. During the first check _isPipe[1] still holds end 2's flag.
                if( retRes[0] >= 0 && noOfLegs == 3 ) {
                    inSizes[0] = sizes[2];
                    _isPipe[0] = isPipe[2];
                    if( compareSize( inSizes, _isPipe ) == 0 ) {
                        inSizes[1] = sizes[0];
                        _isPipe[1] = isPipe[0];
                        if( compareSize( inSizes, _isPipe ) != 0 )
                            retRes[0] = -retRes[0];
                        break;
                    }
                    retRes[0] = -retRes[0];
                }
                break;
            case 4:
                retRes = compare4ends( sizes, order, isPipe );
                break;
            default:
                retNomenArray[0] = "Error: No matching code found!";
                retNomenArray[1] = "";
                retNomenArray[2] = "";
                retNomenArray[3] = "";
                return retNomenArray;
        }

        int i;
        String shapeNomen = "";
        String shapeNomenWORing = "";	// shape name including the O-ring markers
        for( i = 0; i < noOfLegs; i++ ) {
            // |retRes[i]| is a 1-based leg number, so params[|retRes[i]| + 2] is that leg's end
            // type row (leg 1 is params[3]).
            String endCode = (String)endTypeCode.elementAt(params[Math.abs(retRes[i]) + 2]);
            shapeNomen += endCode;
            shapeNomenWORing += endCode;

            // shapeNomen equals shapeNomenWORing exactly when no leg has its O-ring flag set.
            if( orFlag[Math.abs(retRes[i]) - 1] ) {
                shapeNomenWORing += "O";
            }
            // noOfLegs / 3 is 0 for one or two ends and 1 for three or four, so the shape code
            // follows the first or the second end code. For example, ends F and G with shape H
            // give "FHG".
            if( i == (noOfLegs / 3) ) {
                shapeNomen += shapeCode; // only pick one shape code
                shapeNomenWORing += shapeCode;
            }
        }
        // end of shape name generation
        String stdShapeCorrect = "";
        String stdSizeIncorrect = "";
        try {
            boolean retrieveShapeName = false;
            int femaleEndSize = 0, maleEndSize = 0;

            if( shapeNomen.equals(shapeNomenWORing) )
                nonStdShapeNomen = shapeNomen;
            else
                nonStdShapeNomen = shapeNomenWORing;

            // for certain exceptions, we will check the sizes of the ends to determine the standard shape
            if( shapeNomen.equals( "F3HMG4" ) ) {
                // The female end is taken from leg 1's InternalThread flag in input order, not
                // callout order. The sizes must be plain integers here, because
                // NumberFormatException is not caught below.
                if( ((Boolean)machTypeFemale.elementAt(params[3])).booleanValue() ) { // this means the first end is a female end, and the second is male
                    femaleEndIdx = 0;
                    femaleEndSize = Integer.parseInt( sizes[0] );
                    maleEndSize = Integer.parseInt( sizes[1] );
                } else {	// the first end is male end, and the second is female 
                    femaleEndIdx = 1;
                    femaleEndSize = Integer.parseInt( sizes[1] );
                    maleEndSize = Integer.parseInt( sizes[0] );
                }
                if( maleEndSize > femaleEndSize ) { // if male end is larger than the female end, should make it as PTR34M
                    shapeNomen = "PTR34M";
                    retrieveShapeName = false;
                    standard = true;
                } else {
                    // Here there is no rename and no catalogue lookup. The number stays
                    // non-standard, and later slot 1 is copied into slot 0.
                    forceMetricNonStd = true;
                }
            } else if( shapeNomen.equals( "FHG" ) ) { // if male is larger, should be PTR; otherwise it has the same name as FG
                if( ((Boolean)machTypeFemale.elementAt(params[3])).booleanValue() ) { // this means the first end is a female end, and the second is male
                    femaleEndIdx = 0;
                    femaleEndSize = Integer.parseInt( sizes[0] );
                    maleEndSize = Integer.parseInt( sizes[1] );
                } else {	// the first end is male end, and the second is female 
                    femaleEndIdx = 1;
                    femaleEndSize = Integer.parseInt( sizes[1] );
                    maleEndSize = Integer.parseInt( sizes[0] );
                }
                if( maleEndSize > femaleEndSize ) { // if male end is larger than the female end of FHG shape, should make it as PTR
                    shapeNomen = "PTR";
                    retrieveShapeName = false;
                    standard = true;
                } else { // if male end is not larger than the female end of FHG shape, should make it as FG
                    shapeNomen = "FG";
                    retrieveShapeName = false;
                    standard = true;
                }
            } else if( shapeNomen.equals( "LHL6" ) ) {
                if( ((Boolean)machTypeFemale.elementAt(params[3])).booleanValue() ) { // this means the first end is a female end, and the second is male
                    femaleEndIdx = 0;
                    femaleEndSize = Integer.parseInt( sizes[0] );
                    maleEndSize = Integer.parseInt( sizes[1] );
                } else {	// the first end is male end, and the second is female 
                    femaleEndIdx = 1;
                    femaleEndSize = Integer.parseInt( sizes[1] );
                    maleEndSize = Integer.parseInt( sizes[0] );
                }
                if( maleEndSize >= femaleEndSize ) {
                    shapeNomen = "LOHL6";
                    retrieveShapeName = false;
                    standard = true;
                } else { // if female end is larger than the male end, it becomes TRLON
                    shapeNomen = "TRLON";
                    retrieveShapeName = false;
                    standard = true;
                }
            } else if( shapeNomen.equals( "XHX6" ) ) {
                if( ((Boolean)machTypeFemale.elementAt(params[3])).booleanValue() ) { // this means the first end is a female end, and the second is male
                    femaleEndIdx = 0;
                    femaleEndSize = Integer.parseInt( sizes[0] );
                    maleEndSize = Integer.parseInt( sizes[1] );
                } else {	// the first end is male end, and the second is female
                    femaleEndIdx = 1;
                    femaleEndSize = Integer.parseInt( sizes[1] );
                    maleEndSize = Integer.parseInt( sizes[0] );
                }
                if( maleEndSize >= femaleEndSize ) { // return regular shape name
                    shapeNomen = "XHX6";
                    retrieveShapeName = false;
                    standard = true;
                } else { // if female end is larger than the male end, it becomes TRTXN
                    shapeNomen = "TRTXN";
                    retrieveShapeName = false;
                    standard = true;
                }
            } else if( nonStdShapeNomen.equals( "UVU6" ) ) {
                // UVU6 is matched against the O-ring-marked name, and this branch also skips the
                // catalogue lookup.
                nonStdShapeNomen = "V6BU";
            } else if( shapeNomen.equals( "UHU6" ) ) {
                if( ((Boolean)machTypeFemale.elementAt(params[3])).booleanValue() ) { // this means the first end is a female end, and the second is male
                    femaleEndIdx = 0;
                    femaleEndSize = Integer.parseInt( sizes[0] );
                    maleEndSize = Integer.parseInt( sizes[1] );
                } else {	// the first end is male end, and the second is female
                    femaleEndIdx = 1;
                    femaleEndSize = Integer.parseInt( sizes[1] );
                    maleEndSize = Integer.parseInt( sizes[0] );
                }
                if( maleEndSize >= femaleEndSize ) { // return regular shape name
                    shapeNomen = "UHU6";
                    retrieveShapeName = false;
                    standard = true;
                } else { // if female end is larger than the male end, it becomes TRBU
                    shapeNomen = "TRBU";
                    retrieveShapeName = false;
                    standard = true;
                }
            } else {
                retrieveShapeName = true;
            }

            // look up in standard shape DB
            if( retrieveShapeName ) {
                // Index 0 of the lookup is read when no leg has an O-ring flag, and index 1
                // otherwise. Index 3 becomes stdShapeCorrect, which selects the swapped-size form
                // below.
                String[] tmp = dbi.lookupCatalogNomen(shapeNomen);
                if( shapeNomen.equals(shapeNomenWORing) ) {
                    nonStdShapeNomen = shapeNomen;
                    if( tmp[0] != null ) {
                        shapeNomen = tmp[0];
                        stdShapeCorrect = tmp[3];
                        standard = true;
                    }
                } else {
                    nonStdShapeNomen = shapeNomenWORing;
                    if( tmp[1] != null ) {
                        shapeNomen = tmp[1];
                        stdShapeCorrect = tmp[3];
                        standard = true;
                    }
                }
            }
        } catch (SQLException sqlex) {
            System.err.println("SQLException: " + sqlex.getMessage());
        }

        // This runs after the lookup, so it overrides whatever the lookup set for this name.
        if(shapeNomenWORing.equals("F5OHF")){
            nonStdShapeNomen = "F5OF";
        }

        retNomenArray[3] = shapeNomen;

        retNomenArray[0] = ""; // for non-standard EO, it will probably take this slot
        // Generate the nomenclature string
        mc = this.materialCode; // use this by default, if isEO result changes, convert material code to EO material codes
        boolean stdEO = false;
        // LHU86 never takes the standard EO path. mc switches to EOMaterialCode, which is used
        // only for slot 1.
        if( anyIsEO && standard && !shapeNomen.equals("LHU86") ) {
            retNomenArray[0] = "stdEO";
            stdEO = true;
            mc = this.EOMaterialCode;
        } else if( decideEO )
            retNomenArray[0] = "nonStdEO";


        // this part adjusts the number callout according to some special cases

        if( !decideEO ) { // must not do the following if we only want to decide EO or not
            // shape names that must not have condensed duplicate sizes
            String condenseDuplicateExceptions[] = { "FHG4", "F4OHG", "F3HG" };
            // Condensing is also off when exactly one of two legs is a fractional end.
            if( Arrays.asList( condenseDuplicateExceptions ).contains(shapeNomen) || (fractionalCalloutNo == 1 && noOfLegs == 2) )
                shouldCondenseDuplicateSizes = false;

            // An 07 end paired with a different end code keeps both sizes.
            if (noOfLegs==2 && (endTypeCode.elementAt(params[3]).equals("07")||endTypeCode.elementAt(params[4]).equals("07")) && !endTypeCode.elementAt(params[3]).equals(endTypeCode.elementAt(params[4])))
                shouldCondenseDuplicateSizes = false;

            // KA and KA6 ends never have condensed sizes
            for( i = 0; i < noOfLegs; i++ ) {
                if( endTypeCode.elementAt(params[i + 3]).equals("KA") || endTypeCode.elementAt(params[i + 3]).equals("KA6") ) {
                    shouldCondenseDuplicateSizes = false;
                    break;
                }
            }

            // End of the section for special cases

            // Combine all the pieces of the catalog number
            int legsCalledout = 1;
            if( fractionalCalloutException )	// only when all the ends are having the capability to call by a fraction, it would be good to add them up
                legsCalledout = noOfLegs;
            else
                legsCalledout = 1;

            // A negative first entry is the "sizes differ" flag from the ordering step. It forces
            // every leg into the size callout, and it is cleared here because the entries are used
            // as 1-based indexes below.
            if( retRes[0] < 0 ) {
                legsCalledout = noOfLegs;
                retRes[0] = -retRes[0];
            }

            String sizeNomen = "";
            // When every leg is a fractional end, the sizes are converted with
            // convertDashToFraction and joined with " X ". With two legs whose fractions match and
            // condensing on, only the first size is written. stdSizeIncorrect swaps the first two
            // sizes: sizes a, b give "a X b" and "b X a", and three sizes give "b X a X c".
            if( fractionalCalloutNo == noOfLegs ) { // transfer size of fractional callout ends to non-metric
                for( i = 0; i < legsCalledout; i++ ) {
                    try {
                        String tmpString;
                        tmpString = dbi.convertDashToFraction( sizes[retRes[i] - 1] );

                        sizeNomen += tmpString;

                        // if the two ends have the same size, then can only use the size of one end on catalogue number
                        if( shouldCondenseDuplicateSizes && noOfLegs == 2 ) {
                            String end1Size = dbi.convertDashToFraction( sizes[retRes[0] - 1] );
                            String end2Size = dbi.convertDashToFraction( sizes[retRes[1] - 1] );
                            if( end1Size.equals(end2Size) )
                                break;
                        }

                        if( i == 1 ) {
                            stdSizeIncorrect = tmpString + " X " + stdSizeIncorrect;
                        } else {
                            // normal case, we collect in the order
                            stdSizeIncorrect += tmpString;
                        }

                        if( i < (legsCalledout - 1) ) {
                            sizeNomen += " X ";
                            if( i >= 1 ) {
                                stdSizeIncorrect += " X ";
                            }
                        }
                    } catch (SQLException sqlex) {
                        System.err.println("SQLException: " + sqlex.getMessage());
                        // An SQLException ends the loop and keeps the sizes gathered so far.
                        break;
                    }
                }
            } else if( legsCalledout == 1 ) { // only need to have size of first non-pipe end specified
                // This uses input order, not callout order, and drops a leading "0", so "06"
                // becomes "6".
                for (i=0; i<noOfLegs; i++) {
                    if (!isPipe[i]) {
                        String tmpString=sizes[i];
                        if( tmpString.startsWith("0") )
                            tmpString = tmpString.substring(1);
                        sizeNomen = tmpString; // one non-pipe end, should have one end called out
                        stdSizeIncorrect = tmpString;
                        break;
                    }
                }
                if (sizeNomen.equals("")) { // all the ends are pipe ends
                    String tmpString=sizes[0];
                    if( tmpString.startsWith("0") )
                        tmpString = tmpString.substring(1);
                    sizeNomen = tmpString;
                    stdSizeIncorrect = tmpString;
                }
            } else {
                // The same swap of the first two sizes happens here, with "-" as the separator.
                for( i = 0; i < legsCalledout; i++ ) {
                    String tmpString = sizes[retRes[i] - 1];	// fractional callout ends are converted, others have the leading '0' trimmed
                    if( fractionalCallout[retRes[i]-1] && fractionalCalloutException) {
                        tmpString = dbi.convertDashToFraction( sizes[retRes[i] - 1] );
                    } else if( tmpString.startsWith("0") )
                        tmpString = tmpString.substring(1);

                    sizeNomen += tmpString;

                    // if the two ends have the same size, then can only use the size of one end on catalogue number
                    if( fractionalCalloutException && shouldCondenseDuplicateSizes && noOfLegs == 2 ) {
                        // Condensing here also requires fractionalCalloutException, and it
                        // compares the fraction forms of both sizes.
                        String end1Size = dbi.convertDashToFraction( sizes[retRes[0] - 1] );
                        String end2Size = dbi.convertDashToFraction( sizes[retRes[1] - 1] );
                        if( end1Size.equals(end2Size) )
                            break;
                    }

                    if( i == 1 ) {
                        stdSizeIncorrect = tmpString + "-" + stdSizeIncorrect;
                    } else {
                        stdSizeIncorrect += tmpString;
                    }

                    // no dash in front of a metric non-EO end
                    if( i < (legsCalledout - 1) && ( !metricUnit[retRes[i + 1] - 1] || isEO[retRes[i + 1] - 1] ) ) {
                        // For example, "06" followed by a metric non-EO "12" gives "612".
                        sizeNomen += "-";
                        if( i >= 1 ) {
                            stdSizeIncorrect += "-";
                        }
                    }
                }
            }

            // F42 and F82 ends are called out as F42ED and F82ED
            if( shapeNomen.contains("F42") && !shapeNomen.contains("F42ED")) {
                // The contains guard keeps an existing F42ED from becoming F42EDED. A name already
                // holding F42ED is left unchanged.
                shapeNomen = shapeNomen.replace("F42", "F42ED");
            }
            if( shapeNomen.contains("F82") && !shapeNomen.contains("F82ED")) {
                shapeNomen = shapeNomen.replace("F82", "F82ED");
            }
            if( nonStdShapeNomen.contains("F42") && !nonStdShapeNomen.contains("F42ED")) {
                nonStdShapeNomen = nonStdShapeNomen.replace("F42", "F42ED");
            }
            if( nonStdShapeNomen.contains("F82") && !nonStdShapeNomen.contains("F82ED")) {
                nonStdShapeNomen = nonStdShapeNomen.replace("F82", "F82ED");
            }

            // this line avoids null pointer if the generated nomenclature has a catalogue number, but it has a non-match non-standard number
            if (stdShapeCorrect == null)
                stdShapeCorrect = "";

            String nomen;

            // Metric shapes (a shape code containing M) have no separators. Other shapes put a
            // space before the shape and a dash before the material: size "6", shape FG, empty ST
            // values and material 0 give "6 FG-S".
            if (shapeCode.indexOf("M") != -1) { // metric shapes
                // size+shape+ST+material

                if (stdShapeCorrect.equals(""))
                    nomen=(sizeNomen+stSize+shapeNomen+stCode+materialCode[params[2]]);
                else {
                    // With a catalogue correction, nomen takes the swapped sizes and slot 2 takes
                    // the normal sizes with the corrected shape. Slot 1 always uses mc.
                    nomen=(stdSizeIncorrect+stSize+shapeNomen+stCode+materialCode[params[2]]);
                    retNomenArray[2]=(sizeNomen+stSize+stdShapeCorrect+stCode+materialCode[params[2]]);
                }
                retNomenArray[1] = (sizeNomen + stSize + nonStdShapeNomen + stCode + mc[params[2]]);
            } else {
                // size+shape+ST+material
                if (stdShapeCorrect.equals(""))
                    nomen = sizeNomen + stSize + " "+ shapeNomen + stCode + "-" + materialCode[params[2]];
                else {
                    nomen = stdSizeIncorrect + stSize + " "+ shapeNomen + stCode + "-" + materialCode[params[2]];
                    retNomenArray[2] = sizeNomen + stSize + " "	+ stdShapeCorrect + stCode + "-" + materialCode[params[2]];
                }
                retNomenArray[1] = sizeNomen + stSize + " " + nonStdShapeNomen + stCode + "-" + mc[params[2]];
            }
            if( stdEO ){
                // buildEONomen overwrites slot 0. The ST size and code are appended to every slot
                // only when both are non-empty.
                buildEONomen( params, sizes, isEO, shapeNomen, endTypeCode, retRes, retNomenArray );
                for (i=0; i<4; i++)
                    if (!(stSize.length()>0&&stCode.length()>0)) {
                        retNomenArray[i] = retNomenArray[i];
                    } else {
                        retNomenArray[i] = retNomenArray[i] + " " + stSize + stCode;
                    }
            } else if( !standard ) { // for Non-standard Non-EO shapes
                // forceMetricNonStd is set only for F3HMG4 when the male end is not larger;
                // otherwise slot 0 stays "".
                if (forceMetricNonStd) {
                    retNomenArray[0] = new String( retNomenArray[1] );
                }
            } else { // other standard shapes
                if (shapeNomen.equals("S87ML")) {
                    if (sizes[0].equals(sizes[1])) {
                        // The raw sizes are concatenated here, keeping leading zeros and using no
                        // separator.
                        sizeNomen = sizes[0] + sizes[2];
                        nomen = sizeNomen + stSize + shapeNomen + stCode + materialCode[params[2]];
                    }
                } else if (shapeNomen.equals("R87ML")) {
                    // Need to account for retArray order!
                    if (sizes[retRes[0]-1].equals(sizes[2])) {
                        sizeNomen = sizes[2] + sizes[retRes[1]-1];
                        nomen = sizeNomen + stSize + shapeNomen + stCode + materialCode[params[2]];
                    }
                } else if ((shapeNomen.equals("TRLON")) || (shapeNomen.equals("TRTXN")) || (shapeNomen.equals("TRBU"))){
                    if( femaleEndIdx >= 0 ) { // this means we have correctly found out which end is female end, so we can order the sizes in male-female format
                        // In both cases the female end's size is written first.
                        if( femaleEndIdx == 1 )
                            sizeNomen = sizes[1] + "-" + sizes[0];
                        else
                            sizeNomen = sizes[0] + "-" + sizes[1];
                    }
                    nomen = sizeNomen + stSize + " " + shapeNomen + stCode + "-" + materialCode[params[2]];
                } else if ((shapeNomen.equals("F6MK4") )){
                    // The size of the end with the higher callout order value comes first.
                    if (order[1]>order[0])
                        sizeNomen = sizes[1] + "-" + sizes[0];
                    else
                        sizeNomen = sizes[0] + "-" + sizes[1];
                    nomen = sizeNomen + stSize + shapeNomen + stCode + materialCode[params[2]];
                }

                // Names that sort before "A" (a leading digit or other character below 'A') put
                // the shape first, followed by the sizes, ST and material.
                if(shapeNomen.compareTo("A")<0) {
                    nomen=shapeNomen+"-";
                    if (order[1]>order[0])
                        sizeNomen = sizes[1] + "-" + sizes[0];
                    else
                        sizeNomen = sizes[0] + "-" + sizes[1];
                    nomen=shapeNomen+"-"+sizeNomen+stSize+stCode+"-"+materialCode[params[2]];
                }

                // check if this number is an EO exception
                String sEOException = dbi.getEOExceptionsForGeneratedNumber(nomen);
                if (sEOException.length() > 0) {
                    nomen = nomen.replace(nomen, sEOException);
                }

                retNomenArray[0] = nomen;
            }
        }

        return retNomenArray;
    }

    // builds the standard EO nomenclature into retNomenArray[0]
    private boolean buildEONomen (
            int[] params,
            String[] sizes,
            boolean isEO[],
            String shapeNomen, Vector endTypeCode, int[] sizeOrder,
            String[] retNomenArray ) {
        // Builds the EO number into slot 0. At least one EO leg is needed, because ret has
        // noOfEOLegs - 1 entries. Names with an M, R, NPT or UNF part also need a non-EO leg to
        // supply inchSize. "GE-R-KEG" splits into GE, R and KEG; afterwards shapeNomen holds only
        // the last part and shapeNomenBackup holds the full name.
        int indexOfDash = shapeNomen.indexOf('-');	// only when the shape name has several parts, like "DA-Z"
        String shapeNomenBackup = new String( shapeNomen );
        Vector tmpStrVec = new Vector();

        // split the shape name at the dashes
        while( indexOfDash != -1 ) {
            tmpStrVec.addElement( shapeNomen.substring(0, indexOfDash) );
            shapeNomen = shapeNomen.substring( indexOfDash + 1 ); // get rid of the first portion and store the rest
            indexOfDash = shapeNomen.indexOf('-');	// search for the next "-"
        }
        tmpStrVec.addElement( shapeNomen );

        int noOfEOLegs = 0;
        String[] EOSize = new String[4];
        String inchSize = null;

        // collect sizes
        for( int i = 0; i < params[0]; i++ ) {
            // EO sizes are packed in input order, and inchSize keeps the last non-EO size.
            if( isEO[i] ) {
                EOSize[noOfEOLegs] = sizes[i];
                noOfEOLegs++;
            } else {
                inchSize = sizes[i]; // only last one makes sense
            }
        }

        // compare the EO sizes with compareSize and find the common series

        int EOLegsCalledout = 1;
        String commonSeries = "LL";
        boolean mixedSeries = false;
        int[] sizeOrderBackup = new int[1];
        sizeOrderBackup[0] = 0;
        boolean tmpParamPipe[] = { false, false };
        int[] ret = new int[noOfEOLegs - 1];
        for( int i = 0; i < noOfEOLegs; i++ ) {
            if( i < noOfEOLegs - 1 ) {
                String[] tmpParam = { EOSize[i], EOSize[i + 1] };
                // This comparison runs before the zero padding below, which would change the
                // parse. Any difference between adjacent EO sizes makes every EO leg called out.
                ret[i] = compareSize( tmpParam, tmpParamPipe );
                if( ret[i] != 0 )
                    EOLegsCalledout = noOfEOLegs;
            }
            // indexOf > 0 needs the series letters to come after a digit. A size with neither LL
            // nor L counts as S. Leg 1 sets commonSeries, and any later difference sets
            // mixedSeries.
            if( EOSize[i].indexOf("LL") > 0 ) {
                if( i == 0 )
                    commonSeries = "LL";
                else if( !commonSeries.equals("LL") )
                    mixedSeries = true;
            } else if( EOSize[i].indexOf("L") > 0 ) {
                if( i == 0 )
                    commonSeries = "L";
                else if( !commonSeries.equals("L") )
                    mixedSeries = true;
            } else {
                if( i == 0 )
                    commonSeries = "S";
                else if( !commonSeries.equals("S") )
                    mixedSeries = true;
            }
            if( !shapeNomen.equals( "LHU86" ) && !shapeNomen.equals( "XHU86" ) ) {
                // Sizes below 10 get a leading zero, so "6L" becomes "06L". Only L and S are
                // stripped for the parse, so any other letter throws. LHU86 and XHU86 keep
                // unpadded sizes.
                int numSize = Integer.parseInt( EOSize[i].replaceAll( "L", "" ).replaceAll( "S", "" ).trim() );	// add leading zero when it is less than 10
                if( numSize < 10 )
                    EOSize[i] = "0" + EOSize[i];
            }
        }

        // delete L or S if this shape has same series EO
        if( !mixedSeries ) {
            // When there is only one series, its letters are dropped here, and commonSeries is
            // appended once after the sizes.
            for( int i = 0; i < noOfEOLegs; i++ )
                EOSize[i] = EOSize[i].replace( 'L', ' ' ).replace( 'S', ' ' ).trim();
        }

        // add "/" on two ends or three ends EO shape
        String EOSizeNomen; // this is used to temporarily store the sizes of EO
        if( EOLegsCalledout > 1 ) {
            // A ret[0] of 1 or 0 gives 0, and -1 or -2 gives 1, so the larger of the first two EO
            // sizes leads: "08" and "06" give "08/06".
            int firstEnd = (1 - ret[0])/2;

            // When the sizes differ, DA and DA-Z take the RED name, and G, T and GZ get an R
            // appended.
            if( shapeNomenBackup.equals("DA") ) {
                shapeNomen = "RED";
                tmpStrVec.setElementAt( "RED", 0 );
            } else if( shapeNomenBackup.equals("DA-Z") ) {
                shapeNomen = "RED-Z";
                tmpStrVec.setElementAt( "RED", 0 );
            } else if( shapeNomenBackup.equals("G") || shapeNomenBackup.equals("T") || shapeNomenBackup.equals("GZ") ) {
                shapeNomen += "R";
                tmpStrVec.setElementAt( shapeNomen, 0 );
            }

            if( shapeNomen.equals("RED") || shapeNomen.equals("RED-Z") ) {
                // For RED names, leg 1 leads if its end code is U86, otherwise leg 2 leads.
                if( endTypeCode.elementAt(params[3]).equals( "U86" ) ) {
                    firstEnd = 0;
                } else
                    firstEnd = 1;
            }
            EOSizeNomen = EOSize[firstEnd] + "/";
            if( EOLegsCalledout == 3 ) {
                EOSizeNomen = EOSizeNomen + EOSize[2] + "/";
            }
            if( EOLegsCalledout != 4 )
                EOSizeNomen = EOSizeNomen + EOSize[1 - firstEnd];
            else {
                EOSizeNomen = "";
                for( int i = 0; i < EOLegsCalledout; i++ ) {
                    // With four EO legs the order comes from compare4ends. This assumes every leg
                    // is EO, so that EOSize indexes match leg numbers.
                    EOSizeNomen = EOSizeNomen + EOSize[sizeOrder[i] - 1];
                    if( i < EOLegsCalledout - 1 )
                        EOSizeNomen = EOSizeNomen + "/";
                }
            }
        } else {
            EOSizeNomen = EOSize[0];
        }

        // start building EO nomenclature
        String nomen;
        // Single-part names are built from the shape, the sizes, the series unless mixed, and then
        // the EO material code (none for DOZ).
        if( tmpStrVec.size() == 1 ) {
            nomen = shapeNomen + EOSizeNomen;
            if( !mixedSeries )
                nomen += commonSeries;
            if( !shapeNomen.equals( "DOZ" ) ){
                nomen += EOMaterialCode[params[2]];
            }

            // M and GM end with X. DPR and D lose a trailing A3C or A3K before the X is added.
            if (shapeNomen.equals("M")||shapeNomen.equals("GM")) {
                nomen += "X";
            } else if (shapeNomen.equals("DPR") || shapeNomen.equals("D")) {
                // drop the A3C/A3K callout and add X at the end
                if ( (nomen.endsWith("A3C")) || (nomen.endsWith("A3K")) ) {
                    nomen=nomen.substring(0,nomen.length()-3);
                }
                nomen+= "X";
            }
        } else {
            nomen = tmpStrVec.elementAt(0).toString() + EOSizeNomen;
            int i = 1;
            // An optional Z second part follows the sizes directly, and i then points at the
            // thread part.
            if( tmpStrVec.elementAt(1).toString().equals("Z" ) ) {
                nomen += "Z";
                i = 2;
            }
            if( !mixedSeries )
                nomen += commonSeries;
            String fractionSize = null;
            boolean EOPaired = true;
            if( i < tmpStrVec.size() ) {
                String tmpThStr = tmpStrVec.elementAt(i).toString();
                String pairedSize = null;
                if( tmpThStr.equals("M") ) { // metric
                    nomen += tmpThStr;
                    // get pairing size and metric pitch for nomenclature
                    String pitch = new String( inchSize );
                    pitch = pitch.substring(1);
                    int pitchNum = 0;
                    try {
                        pitchNum = Integer.parseInt( pitch );
                    } catch( NumberFormatException e ) {
                        System.err.println( "Metric size format error!" );
                    }

                    if( pitchNum <= 10 ) {
                        pitch = "X1";
                    } else if( pitchNum <= 26 ){
                        pitch = "X1.5";
                    } else {
                        pitch = "X2";
                    }

                    // check if the pair is actually paired
                    if( EOLegsCalledout == 1 ) {
                        // With one EO size called out, the thread size is left out when inchSize
                        // equals the paired size. EOPaired records whether it was left out.
                        try {
                            if( tmpStrVec.elementAt(0).equals("EGEO") ){
                            }
                            pairedSize = dbi.getEOPairedSize( commonSeries, EOSize[0] );
                        } catch (SQLException sqlex) {
                            System.err.println("SQLException: " + sqlex.getMessage());
                        }
                        if( !inchSize.equals(pairedSize) ) {
                            nomen += inchSize.substring(1) + pitch;
                            EOPaired = false;
                        }
                    } else {
                        nomen += inchSize.substring(1) + pitch;
                    }
                } else if( tmpThStr.equals("R") ) {
                    nomen += tmpThStr;
                    fractionSize = null;
                    try {
                        fractionSize = dbi.convertDashToFraction( inchSize );
                    } catch (SQLException sqlex) {
                        System.err.println("SQLException: " + sqlex.getMessage());
                    }
                    if( EOLegsCalledout == 1 ) {
                        try {
                            pairedSize = dbi.getEOPairedSize( commonSeries, EOSize[0] );
                        } catch (SQLException sqlex) {
                            System.err.println("SQLException: " + sqlex.getMessage());
                        }
                        if( !inchSize.equals(pairedSize) ) {
                            nomen += fractionSize;
                            EOPaired = false;
                        }
                    } else {
                        nomen += fractionSize;
                        EOPaired = false;
                    }
                } else if( tmpThStr.equals("NPT") ) { // NPT number
                    try {
                        fractionSize = dbi.convertDashToFraction( inchSize );
                    } catch (SQLException sqlex) {
                        System.err.println("SQLException: " + sqlex.getMessage());
                    }
                    nomen += fractionSize + tmpThStr;
                } else if( tmpThStr.equals("UNF") ) { // SAE UNF number
                    try {
                        fractionSize = dbi.convertDashToSAEThread( inchSize );
                    } catch (SQLException sqlex) {
                        System.err.println("SQLException: " + sqlex.getMessage());
                    }

                    // inchSize must be a plain integer here. Up to 10 ends in UNF, and above that
                    // in UN.
                    if( Integer.parseInt(inchSize) <= 10 ) {
                        nomen += fractionSize + "UNF";
                    } else {
                        nomen += fractionSize + "UN";
                    }
                } else
                    nomen += tmpThStr;
            }

            // This steps past the thread part. The remaining parts are appended as they are, apart
            // from the KEG rules below.
            i++;

            for( ; i < tmpStrVec.size(); i++ ) {
                // For GE-R-KEG in non-LL series, the fraction size goes before the later parts
                // only when the thread size was paired. For LL series the later parts are dropped.
                if( shapeNomenBackup.equals("GE-R-KEG") ) {
                    // the paired fraction size is only added for non-LL series
                    if( !commonSeries.equals("LL") ) {
                        if( EOPaired )
                            nomen += fractionSize;
                    } else {
                        continue;
                    }
                }

                // Later parts are also dropped for WE-R-KEG and WE-M-KEG, and for GE-M-KEG in LL
                // series unless the number so far is exactly GE04LLM6X1.
                if( (shapeNomenBackup.equals("GE-M-KEG") && commonSeries.equals("LL") && !nomen.equals("GE04LLM6X1"))
                        || shapeNomenBackup.equals("WE-R-KEG") || shapeNomenBackup.equals("WE-M-KEG") ) {
                    continue;
                }
                nomen += tmpStrVec.elementAt(i);
            }
            // LHU86 and XHU86 take the plain material code, and all others take the EO code.
            if( shapeNomen.equals("LHU86") || shapeNomen.equals("XHU86") ){
                nomen += materialCode[params[2]];
            } else {
                nomen += EOMaterialCode[params[2]];
            }
        }

        // check if this number is an EO exception
        String sEOException = dbi.getEOExceptionsForGeneratedNumber(nomen);
        if (sEOException.length() > 0) {
            nomen = nomen.replace(nomen, sEOException);
        }

        retNomenArray[0] = nomen;
        return true;
    }

    /**
     * Orders four ends by comparing all six pairs with compareTwoEnds. Returns 1-based end numbers
     * in callout order. ret[0] is negative when any pair differs in size, which is the same flag
     * genNomenclature uses for two- and three-end parts.
     */
    private int[] compare4ends( String sizes[], int[] order, boolean[] isPipe ) {
        String[] size = new String[2];
        int[] order2 = new int[2];
        boolean[] isPipe2 = new boolean[2];
        int[] compRes = new int[6];
        int diffSizes = 1;
        int[] ret = new int[4];

        int k = 0;
        int i, j;
        for( i = 0; i < 3; i++ ) {
            size[0] = sizes[i];
            order2[0] = order[i];
            isPipe2[0] = isPipe[i];
            for( j = i + 1; j < 4; j++ ) {
                size[1] = sizes[j];
                order2[1] = order[j];
                isPipe2[1] = isPipe[j];
                compRes[k] = compareTwoEnds( size, order2, isPipe2 );
                // Any size difference sets diffSizes to -1. The sign is then stripped, so compRes
                // only holds 0, 1 or 2.
                if( compRes[k] < 0 ) {
                    diffSizes = -1;
                    compRes[k] = -compRes[k];
                }
                k++;
            }
        }
        // A tie takes the result of the complementary pair (5 - i), the pair that shares no end
        // with it, or 1 if that is also a tie. Because i runs upward, entries 3 to 5 may read
        // values already replaced. Six zero results become all 1s and give the order {1, 2, 3, 4}.
        for( i = 0; i < 6; i++ )
            if( compRes[i] == 0 )
                compRes[i] = Math.max( compRes[5 - i], 1 );
        // With pair results stored as compRes[0] (ends 1,2), [1] (1,3), [2] (1,4), [3] (2,3), [4]
        // (2,4) and [5] (3,4), k picks the pair that joins the leading end of ends 1–2 with the
        // leading end of ends 3–4. For example, compRes[0]=2 and compRes[5]=1 give k=3, the pair
        // of ends 2 and 3.
        k = compRes[0] * 2 + compRes[5] - 2;	// find out the relationship between end 1 and end 2
        // The result lists the two pairs, each as leading end then trailing end, with the pair
        // whose leader wins compRes[k] placed first. For example, k=3 and compRes[3]=1 give {2, 1,
        // 3, 4}.
        ret[(compRes[k] - 1) * 2] = (k / 3 + 1) * diffSizes;
        ret[(2 - compRes[k]) * 2] = (4 - k % 2) * diffSizes;
        ret[(compRes[k] - 1) * 2 + 1] = 2 - k / 3;
        ret[(2 - compRes[k]) * 2 + 1] = k % 2 + 3;
        // Position 2 may be written with diffSizes too, so its sign is cleared here. That leaves
        // ret[0] as the only entry that can be negative.
        ret[2] = Math.abs(ret[2]);

        return ret;
    }

    /**
     * Returns which of two ends is called out first. It gives 1 or 2 when the sizes match (decided
     * by callout order), -1 or -2 when they differ, and 0 when both order and size tie. The
     * magnitude is the 1-based end number; a negative sign means the sizes differ.
     */
    private int compareTwoEnds( String size[], int[] order, boolean isPipe[] ) {
        int j = 0;

        if( order[0] < order[1] )
            j = 1;
        else if(order[0]>order[1])
            j = 2;

        int i = compareSize( size, isPipe );
        if( i != 0 ) {
            if( j == 0 ) {
                // This is reached only when callout order is equal. compareSize 1 gives -1 (end 1,
                // the larger, first), -1 gives -2, and -2 (unparseable) gives (int)(-2.5) = -2.
                j = (int)( i * 0.5 - 1.5 );
            } else {
                // Once the callout order has decided, the order wins and the sign only records
                // that the sizes differ.
                j = -j;
            }
        }
        return j;
    }

    /**
     * Returns 1 if the first size is larger, -1 if smaller, 0 if equal, and -2 when a size is
     * neither a number nor one leading character followed by a number. The EO series suffixes LL,
     * L and S rank 3, 2 and 1, and they break ties only when both sizes carry one.
     */
    private int compareSize( String[] inSize, boolean[] pipe) {
        int[] numSize = new int[2];
        int[] EOSeries = new int[2];
        String[] size = new String[2];

        for( int i = 0; i < 2; i++ ) {
            size[i] = inSize[i];
            if( size[i].endsWith("LL") ) {
                EOSeries[i] = 3;
                // A series-suffixed size becomes "-100" plus its digits, so "8L" parses to -1008
                // and ranks below any plain size unless both sizes are suffixed. A zero-padded
                // "08L" would give -10008 instead.
                size[i] = "-100" + inSize[i].replace('L', ' ').trim();
            } else if( size[i].endsWith("L") ) {
                EOSeries[i] = 2;
                size[i] = "-100" + inSize[i].replace('L', ' ').trim();
            } else if( size[i].endsWith("S") ) {
                EOSeries[i] = 1;
                size[i] = "-100" + inSize[i].replace('S', ' ').trim();
            } else {
                EOSeries[i] = 0;
            }
            try {
                numSize[i] = Integer.parseInt(size[i]);
            } catch(NumberFormatException exc) {
                try {
                    // A leading non-digit character is dropped and the value negated, so such a
                    // size ranks like a suffixed one.
                    numSize[i] = -Integer.parseInt(size[i].substring(1));
                } catch (NumberFormatException exc2) {
                    return -2; // this case happens if the size is a combination of letter and number
                }
            }
        }
        // This applies only when exactly one end is a pipe end. tubeEnd is the index of the
        // non-pipe end, and its value is replaced by dbi.getPairedPipeDashSize of its possibly
        // prefixed string.
        if( pipe[0] ^ pipe[1] ) {
            int tubeEnd;
            if( pipe[0] )
                tubeEnd = 1;
            else
                tubeEnd = 0;
            numSize[tubeEnd] = dbi.getPairedPipeDashSize( size[tubeEnd] );
        }
        // When both values are negative they compare by magnitude, so "8L" (1008) beats "6L"
        // (1006). A single negative value still loses to any plain size.
        if( numSize[0] < 0 && numSize[1] < 0 ) {
            numSize[0] = -numSize[0];
            numSize[1] = -numSize[1];
        }
        if( numSize[0] > numSize[1] )
            return 1;
        else if( numSize[0] == numSize[1] ) {
            // For equal numbers, "8L" against "8S" returns 1; if either size has no series the
            // result is 0.
            if( EOSeries[0] > EOSeries[1] && EOSeries[1] > 0 )
                return 1;
            else if( EOSeries[0] == EOSeries[1] && EOSeries[1] > 0 )
                return 0;
            else if( EOSeries[0] < EOSeries[1] && EOSeries[0] > 0 )
                return -1;
            else
                return 0;
        } else
            return -1;
    }

    /**
     * Returns the index of the first match, or shapeCode.size() when none matches. Callers must
     * check the result before using elementAt.
     */
    public int getShapeIdx( String shapeCode ) {
        int i = 0;
        while( i < this.shapeCode.size() ) {
            if( this.shapeCode.elementAt(i).equals(shapeCode) )
                break;
            i++;
        }
        return i;
    }

    /**
     * Returns the index of the first match, or machTypeCode.size() when none matches.
     */
    public int getEndTypeIdx( String endTypeCode ) {
        int i = 0;
        while( i < this.machTypeCode.size() ) {
            if( this.machTypeCode.elementAt(i).equals(endTypeCode) )
                break;
            i++;
        }
        return i;
    }

    @Override
    public void finalize() {

    }

}

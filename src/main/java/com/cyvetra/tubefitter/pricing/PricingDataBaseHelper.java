/*
 * Copies a prebuilt SQLite pricing database from the app's assets into the app's database
 * directory, then runs the pricing, quote-history and part-length queries against that copy.
 * createDataBase must run before any query, because openDataBase opens the copied file by path in
 * read-write mode instead of going through the helper. Each query method opens its own handle,
 * walks a cursor row by row, then closes both, so no connection is held between calls. Several
 * methods also read the ends, shape, material, forging and name of the static currentPart on the
 * activity class, so that part must be set before they are called.
 */
package com.cyvetra.tubefitter.pricing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class PricingDataBaseHelper extends SQLiteOpenHelper{
	//The Android's default system path of your application database.
	private static String DB_PATH;
	/**
	 * One name serves as the asset to copy, the helper's database name and the target file name,
	 * so all three stay in step.
	 */
	private static String DB_NAME = "parkerPricing.db.png";
	/**
	 * Holds the handle from the most recent openDataBase call; each call replaces it, and close()
	 * closes only this last one.
	 */
	private SQLiteDatabase myDataBase; 
	private final Context myContext;

	
 	  /**
 	   * Constructor
 	   * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
 	   * @param context
 	   */
	public PricingDataBaseHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade, because the tables arrive in the copied
		// asset file rather than being built here.
		super(context, DB_NAME, null, 1);
        // Static, so every instance shares it; the trailing slash lets copyDataBase and
        // openDataBase append DB_NAME directly.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		this.myContext = context;
	}	
	
 	/**
 	 * Creates a empty database on the system and rewrites it with your own database.
 	 * */
 	public void createDataBase() throws IOException{
 		// Opening through the helper first makes the database directory and file exist, so the
 		// FileOutputStream in copyDataBase has a path to write to.
 		this.getReadableDatabase();

 		try {
 			// Runs on every call and overwrites the whole file, so rows written earlier, such as
 			// saved quotes, are replaced by the asset's contents.
 			copyDataBase();
 		} catch (IOException e) {
 			// The IOException is turned into an Error, so callers see an unchecked failure instead
 			// of the declared IOException.
 			throw new Error("Error copying database");
 		}
 	}
 	
 	/**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
  	private void copyDataBase() throws IOException {
  		// Open your local db as the input stream
  		InputStream myInput = myContext.getAssets().open(DB_NAME);
  		// Path to the just created empty db
  		String outFileName = DB_PATH + DB_NAME;
  		// Open the empty db as the output stream
  		OutputStream myOutput = new FileOutputStream(outFileName);
  		// transfer bytes from the inputfile to the outputfile
  		byte[] buffer = new byte[1024];
  		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
  		// actually read, so a final chunk shorter than 1024 bytes is not padded.
  		int length;
  		while ((length = myInput.read(buffer))>0){
  			myOutput.write(buffer, 0, length);
  		}
  		// Close the streams
  		myOutput.flush();
  		myOutput.close();
  		myInput.close();
  	}
 	
 	/**
 	 * Opens a fresh read-write handle on each call; every query method below closes the handle it
 	 * got, so callers must not reuse one across methods.
 	 */
 	public SQLiteDatabase openDataBase() throws SQLException{
 		String myPath = DB_PATH + DB_NAME;
 		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 		return myDataBase;
 	}
 	
 	@Override
 	public synchronized void close() {
 		if(myDataBase != null)
 		     myDataBase.close();
 		super.close();
	}
 	
 	@Override
 	public void onCreate(SQLiteDatabase db) {}
 	
 	@Override
 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 	
	/**
	 * Returns the dash of the first row whose end type matches endCode and whose dash, thread
	 * prefix or outside diameter matches endSize, or "" when none matches.
	 */
	public String getDashForEnd(String endSize, String endCode) {
		SQLiteDatabase mDatabase = this.openDataBase();
		String dash = "";
		
	    // endSize is bound three times; the middle copy gets a trailing "%" so LIKE matches any
	    // thread text starting with endSize, e.g. "8" also matches a thread value "8-32".
	    String args[] = { String.valueOf(endCode), String.valueOf(endSize), String.valueOf(endSize+"%"), String.valueOf(endSize) };
	    Cursor c = mDatabase.rawQuery("SELECT dash FROM endtype_size WHERE endtype_code = ? AND (dash = ? OR thread LIKE ? OR od_inches = ?)", args);
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	          	
	    	dash = c.getString(c.getColumnIndex("dash"));
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return dash;
	}
	
	/**
	 * Returns 0 when no material_part row has this nomenclature; part_id is read as text and
	 * parsed, so a non-numeric value throws NumberFormatException.
	 */
	public int getPartIDForPartNamed(String nomenclature) {
		SQLiteDatabase mDatabase = this.openDataBase();
		int id = 0;
		
	    String args[] = { String.valueOf(nomenclature) };
	    Cursor c = mDatabase.rawQuery("SELECT part_id FROM material_part WHERE material_part_nomenclature = ?", args);
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	    	id = Integer.parseInt(c.getString(c.getColumnIndex("part_id")));
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return id;
	}
	
	/**
	 * Scans every end-type row for this code and picks an ID by its exception columns; the size
	 * parameter only matters for rows with sizeExceptions.
	 */
	public String getPricingEndID(String code, String size) {
		String endID = "";
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    String args[] = { String.valueOf(code) };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM tfdEndType WHERE NomenCode = ?", args);
	    
	    if (c.getCount() > 0){
	    	for (int row = 0; row < c.getCount(); row++) {
	    		c.moveToPosition(row);
	    		String sizeExceptions = c.getString(c.getColumnIndex("sizeExceptions"));
	    		String endExceptionsString = c.getString(c.getColumnIndex("endExceptions"));
	    		// Rows with sizeExceptions match only when size carries the same marker; "LL" is
	    		// tested before "L" because any size containing "LL" also contains "L".
	    		if (sizeExceptions.length() > 0) {
	    			if (size.contains("LL")) {
	    				if (sizeExceptions.equals("LL")) {
	    			    	endID = c.getString(c.getColumnIndex("ID"));
	    			    	break;
	    				}
	    			} else if (size.contains("L")) {
	    				if (sizeExceptions.equals("L")) {
	    			    	endID = c.getString(c.getColumnIndex("ID"));
	    			    	break;
	    				}
	    			} else if (size.contains("S")) {
	    				if (sizeExceptions.equals("S")) {
	    			    	endID = c.getString(c.getColumnIndex("ID"));
	    			    	break;
	    				}
	    			}
	    		} else if (endExceptionsString.length() > 0){
	    			
	    			// Rows with endExceptions match when any end of the current part is a U8 type
	    			// whose dash contains "S", or has a type code found in the comma-separated
	    			// list. The break here leaves only the loop over ends, so later rows are still
	    			// examined.
	    			String endExceptions[] = endExceptionsString.split(",");
		    		int numEnds = ParkerActivity.currentPart.numEnds;
		    		for (int i = 0; i < numEnds; i++) {
		    			PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
		    			PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
		    			if (endType.code.contains("U8")) {
		    				if (endSize.dash.contains("S")) {
						    	endID = c.getString(c.getColumnIndex("ID"));
						    	break;
		    				}
		    			} else if (Arrays.asList(endExceptions).contains(endType.code)) {
					    	endID = c.getString(c.getColumnIndex("ID"));
					    	break;
		    			}
		    		}
	    		} else {
			    	// Rows with neither exception set assign without breaking, so a later plain
			    	// row overwrites an earlier match and the last one wins.
			    	endID = c.getString(c.getColumnIndex("ID"));
	    		}
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		// A code of exactly "U8" always yields "36", whatever the lookup found.
		if(code.equals("U8")) {
			endID = "36";
		}
	    
		return endID;
	}
	
	/**
	 * Same row selection as getPricingEndID but returns the MSName column, and has no fixed result
	 * for "U8"; getMinLengthChangeForShape uses it to narrow its machining query.
	 */
	public String getMSName(String code, String size) {
		String endID = "";
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    String args[] = { String.valueOf(code) };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM tfdEndType WHERE NomenCode = ?", args);
	    
	    if (c.getCount() > 0){
	    	for (int row = 0; row < c.getCount(); row++) {
	    		c.moveToPosition(row);
	    		String sizeExceptions = c.getString(c.getColumnIndex("sizeExceptions"));
	    		String endExceptionsString = c.getString(c.getColumnIndex("endExceptions"));
	    		if (sizeExceptions.length() > 0) {
	    			
	    			if (size.contains("LL")) {
	    				if (sizeExceptions.equals("LL")) {
	    			    	endID = c.getString(c.getColumnIndex("MSName"));
	    			    	break;
	    				}
	    			} else if (size.contains("L")) {
	    				if (sizeExceptions.equals("L")) {
	    			    	endID = c.getString(c.getColumnIndex("MSName"));
	    			    	break;
	    				}
	    			} else if (size.contains("S")) {
	    				if (sizeExceptions.equals("S")) {
	    			    	endID = c.getString(c.getColumnIndex("MSName"));
	    			    	break;
	    				}
	    			}
	    		} else if (endExceptionsString.length() > 0){
	    			
	    			String endExceptions[] = endExceptionsString.split(",");
		    		int numEnds = ParkerActivity.currentPart.numEnds;
		    		for (int i = 0; i < numEnds; i++) {
		    			PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
		    			PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
		    			if (endType.code.contains("U8")) {
		    				if (endSize.dash.contains("S")) {
						    	endID = c.getString(c.getColumnIndex("MSName"));
						    	break;
		    				}
		    			} else if (Arrays.asList(endExceptions).contains(endType.code)) {
					    	endID = c.getString(c.getColumnIndex("MSName"));
					    	break;
		    			}
		    		}
	    		} else {
			    	endID = c.getString(c.getColumnIndex("MSName"));
	    		}
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return endID;
	}
	
	public PartQuote[] getQuoteHistoryWithSort(String sort) {
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    // GROUP BY part_name gives one row per part name; sort is pasted into ORDER BY, so it must
	    // be a valid column expression such as "part_name DESC".
	    Cursor c = mDatabase.rawQuery("SELECT * FROM quotes GROUP BY part_name ORDER BY "+sort, null);
	    PartQuote partQuotes[] = new PartQuote[c.getCount()];
	    
	    if (c.getCount() > 0){
	    	for (int row = 0; row < c.getCount(); row++) {
	    		c.moveToPosition(row);
	    		partQuotes[row] = new PartQuote(c);
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return partQuotes;
	}
	
	public PartQuote[] getQuoteHistoryForPartNameAndSort(String partname, String sort) {
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    // Wrapping in "%" makes a substring match, so "ELB" finds every part name containing it.
	    String args[] = { "%" + partname + "%" };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM quotes WHERE part_name LIKE ? ORDER BY "+sort, args);
	    PartQuote partQuotes[] = new PartQuote[c.getCount()];
	    
	    if (c.getCount() > 0){
	    	for (int row = 0; row < c.getCount(); row++) {
	    		c.moveToPosition(row);
	    		partQuotes[row] = new PartQuote(c);
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return partQuotes;
	}
	
	public PartQuote[] getQuoteGroupForPartNamed(String nomenclature) {
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    String args[] = { String.valueOf(nomenclature) };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM quotes WHERE part_name = ?", args);
	    // The array is sized from the cursor count, so an unknown name yields an empty array
	    // rather than null.
	    PartQuote partQuotes[] = new PartQuote[c.getCount()];
	    
	    if (c.getCount() > 0){
	    	for (int row = 0; row < c.getCount(); row++) {
	    		c.moveToPosition(row);
	    		partQuotes[row] = new PartQuote(c);
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return partQuotes;
	}
	
	public String[][] getSideTap() {	
		int[] dimensions = new int[2];		
		SQLiteDatabase mDatabase = this.openDataBase();
		Cursor c = mDatabase.rawQuery("SELECT * FROM side_tap", null);
		dimensions[0] = c.getCount();
		dimensions[1] = 5;
		// Columns per row are name, size, code, stSize, stCode; note size sits at index 1 and code
		// at index 2, swapped from the order they are read.
		String sideTap[][] = new String[dimensions[0]][dimensions[1]];
		
		if (c.getCount() > 0) {
			for (int row = 0; row < c.getCount(); row++) {
				c.moveToPosition(row);
				String name = c.getString(c.getColumnIndex("endtype_name"));
				String code = c.getString(c.getColumnIndex("endtype_code"));
				String size = c.getString(c.getColumnIndex("endtype_size"));
				String stSize = c.getString(c.getColumnIndex("stSize"));
				String stCode = c.getString(c.getColumnIndex("stCode"));
				sideTap[row][0] = name;
				sideTap[row][1] = size;
				sideTap[row][2] = code;
				sideTap[row][3] = stSize;
				sideTap[row][4] = stCode;
			}
		}
		c.close();
		mDatabase.close();
		return sideTap;
	}
	
	public String[][] getOrificeSizeOptions(String endCode, String endSize) {	
		int[] dimensions = new int[2];		
		SQLiteDatabase mDatabase = this.openDataBase();

		Log.d("TEST", "code:"+endCode+" size:"+endSize);
		String args[] = { String.valueOf(endCode), String.valueOf(endSize) };
		// Keeps orifice sizes no larger than the drill diameter for this end; when no drill row
		// exists the comparison is against NULL, so no rows and an empty array result.
		Cursor c = mDatabase.rawQuery("SELECT size FROM orifice_size_options WHERE size <= (SELECT drill_diameter FROM end_drill_diameters WHERE endtype_code = ? AND endtype_size = ?)", args);
		dimensions[0] = c.getCount();
		dimensions[1] = 1;
		String[][] orificeSize = new String[dimensions[0]][dimensions[1]];
		
		if (c.getCount() > 0) {
			for (int row = 0; row < c.getCount(); row++) {
				c.moveToPosition(row);
				String size = c.getString(c.getColumnIndex("size"));
				orificeSize[row][0] = size;
			}
		}
		c.close();
		mDatabase.close();
		return orificeSize;
	}

	/**
	 * Inserts one quote row and returns its row ID as text; SQLiteDatabase.insert returns -1 on
	 * failure, so "-1" signals an unsaved quote.
	 */
	public String addQuoteForPart(String part, String quantity, String listPrice, String leadTime, int isStandardPart, String sketchURL, String quoteNumber) {
		
		SQLiteDatabase mDatabase = this.openDataBase();
		
		ContentValues values = new ContentValues();
		values.put("part_name", part);
		values.put("quantity", quantity);
		values.put("list_price", listPrice);
		values.put("lead_time", leadTime);
		values.put("standard_part", isStandardPart);
		values.put("sketch_url", sketchURL);
		values.put("quote_number", quoteNumber);
		
	    Calendar c = Calendar.getInstance();
	    System.out.println("Current time => " + c.getTime());
	    
	    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	    String startDate = df.format(c.getTime());
	    
	    int daysInAdvance = 90;
	    
	    // The quote stays valid for 90 days: end_date is start_date plus 90 calendar days, with
	    // Calendar rolling over month and year as needed.
	    c.add(Calendar.DATE, daysInAdvance);
	    String endDate = df.format(c.getTime());
	    
	    values.put("start_date", startDate);
	    values.put("end_date", endDate);
	    long rowID = mDatabase.insert("quotes", null, values);
	    
	    mDatabase.close();
	    
		return String.valueOf(rowID);
	}

	/**
	 * Returns an empty PartQuote when no row has this id, rather than null.
	 */
	public PartQuote getQuote(int quoteID) {
		SQLiteDatabase mDatabase = this.openDataBase();
		
	    String args[] = { String.valueOf(quoteID) };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM quotes WHERE id = ?", args);
	    PartQuote partQuote = new PartQuote();
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	    	partQuote = new PartQuote(c);
	    }
	    
	    c.close();
	    mDatabase.close();
	    
	    // standard_part is recomputed from standard_part_list after the handle is closed,
	    // overriding whatever the quotes row stored; partIsStandard opens its own handle.
	    partQuote.standard_part = partIsStandard(partQuote.part_name);
	    
		return partQuote;
	}
	
	/**
	 * Returns 1 if any standard_part_list row has exactly this name, otherwise 0.
	 */
	public int partIsStandard(String name) {
		SQLiteDatabase mDatabase = this.openDataBase();

	    String args[] = { String.valueOf(name) };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM standard_part_list WHERE name = ?", args);
	    int isStandard = 0;
	    
	    if (c.getCount() > 0){
	    	isStandard = 1;
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return isStandard;
	}
	
	public void updateRSUForPartQuote(PartQuote quote) {
		SQLiteDatabase mDatabase = this.openDataBase();
		
		ContentValues values = new ContentValues();
		values.put("rsu_quantity", quote.rsu_quantity);
	    String args[] = { quote.id.toString() };
	    // Writes only rsu_quantity for the row whose id matches; other columns are left as they
	    // are.
	    mDatabase.update("quotes", values, "id=?", args);
	    mDatabase.close();
	}
	
	/**
	 * Returns the minimum straight-part length and the standard stock size to cut it from, built
	 * from each end's machining data.
	 */
	public float[] getMinLengthChangeForStraight() {
		SQLiteDatabase mDatabase = this.openDataBase();
		
		float stockOD = 0;
		float CutbackDia = 0;
		float CutbackLen  = 0;
		float hexOverallLength = 0;
		float hexSize = 0;
		float stockSize = 0;
		
		int numEnds = ParkerActivity.currentPart.numEnds;
		for (int i = 0; i < numEnds; i++) {
			PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
			PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
			
		    String args[] = { endType.code, endSize.dash };
		    Cursor c = mDatabase.rawQuery("SELECT tfdMachiningStd.* FROM tfdMachiningStd, MSData LEFT JOIN tfdEndType ON tfdEndType.ID = tfdMachiningStd.ID WHERE tfdEndType.NomenCode = ? AND tfdMachiningStd.Size = ? AND MSData.MSName = tfdEndType.MSName", args);
		    
		    if (c.getCount() > 0){
		    	c.moveToPosition(0);
		    	
		    	CutbackDia = c.getFloat(c.getColumnIndex("CutbackDia"));
		    	stockOD = c.getFloat(c.getColumnIndex("MinStockOD"));
		    	
		    	// hexSize and stockSize keep the largest value over all ends, while CutbackLen
		    	// adds up. Example: ends with (CutbackDia 0.5, MinStockOD 0.55) and (0.6, 0.58)
		    	// give hexSize 0.6, stockSize max(0.55, 0.64) = 0.64, and CutbackLen the sum of
		    	// both.
		    	hexSize = Math.max(hexSize, Math.max(CutbackDia, stockOD));
		    	
		    	stockSize = Math.max(stockSize, Math.max(CutbackDia+0.04f, stockOD));
		    	
		    	CutbackLen += c.getFloat(c.getColumnIndex("CutbackLen"));
		    }
		    c.close();
		}
		
	    String args[] = { Float.toString(hexSize) };
	    // hex_size is in inches and hex_across_flat in millimetres, so it is multiplied by 25.4;
	    // hex_width is divided by 25.4 below to get inches back.
	    Cursor c = mDatabase.rawQuery("SELECT hex_width FROM hex_width WHERE hex_across_flat >= ((SELECT hex_size FROM hex_size WHERE hex_size >= ? LIMIT 1) * 25.4) LIMIT 1", args);
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	    	
	    	hexOverallLength = c.getFloat(c.getColumnIndex("hex_width")) / 25.4f;
	    }
	    
	    // MaterialId is the part's material index plus one; the query returns the smallest
	    // standard stock size at or above the computed stockSize for this shape and material.
	    String args2[] = { Float.toString(stockSize), Integer.toString(ParkerActivity.currentPart.shape.id), Integer.toString(ParkerActivity.currentPart.material + 1) };
	    c.close();
	    c = mDatabase.rawQuery("SELECT Size FROM tfdStock WHERE SizeDecimal >= ? AND ShapeId = ? AND MaterialId = ? AND IsStandard = '1' ORDER BY SizeDecimal LIMIT 1", args2);
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	    	
	    	stockSize = c.getFloat(c.getColumnIndex("Size"));
	    }
	    
	    // Computed length is hex width plus the summed cutback lengths, unless a min_part_length
	    // row for this part replaces it below.
	    float hexLength = hexOverallLength + CutbackLen;
	    
	    String partArgs[] = { ParkerActivity.currentPart.name };
	    c.close();
	    c = mDatabase.rawQuery("SELECT min_part_length.value FROM min_part_length LEFT JOIN part ON part.name = min_part_length.name LEFT JOIN material_part ON material_part.part_id = part.id WHERE material_part.material_part_nomenclature = ?", partArgs);
	    
	    if (c.getCount() > 0){
	    	c.moveToPosition(0);
	    	
	    	hexLength = c.getFloat(c.getColumnIndex("value"));
	    }
	    
	    c.close();
	    mDatabase.close();
	    
		return new float[] {hexLength, stockSize };
	}
	
	/**
	 * Sums ten times the drill diameter of each end; e.g. drill diameters 0.25 and 0.3 give 2.5 +
	 * 3 = 5.5. Ends with no machining row add nothing.
	 */
	public float getMaxLengthChangeForStraight() {
		SQLiteDatabase mDatabase = this.openDataBase();
		
		float length = 0;
		
		int numEnds = ParkerActivity.currentPart.numEnds;
		for (int i = 0; i < numEnds; i++) {
			PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
			PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
			
		    String args[] = { endType.code, endSize.dash };
		    Cursor c = mDatabase.rawQuery("SELECT tfdMachiningStd.* FROM tfdMachiningStd, MSData LEFT JOIN tfdEndType ON tfdEndType.ID = tfdMachiningStd.ID WHERE tfdEndType.NomenCode = ? AND tfdMachiningStd.Size = ? AND MSData.MSName = tfdEndType.MSName", args);
		    
		    if (c.getCount() > 0) {
		    	c.moveToPosition(0);
		    	
		    	float drillDia = c.getFloat(c.getColumnIndex("DrillDia"));
		    	
		    	length += drillDia * 10;
		    }
		    c.close();
		}
		mDatabase.close();
		
		return length;
	}
	
	public float getMinLengthChangeForShape(int endNumber) {
		// Parts with no leg order have no shape legs, so the minimum is 0 and no query runs.
		if (ParkerActivity.currentPart.legOrder.length == 0) return 0;
		
		// legOrder maps the end index to the forging leg whose L and BL columns are read below;
		// only legs 0 to 3 are handled, others leave the leg values at 0.
		int selectedEndNumber = ParkerActivity.currentPart.legOrder[endNumber];
		
		PTFEndType endType = ParkerActivity.currentPart.ends[endNumber].endType;
		PTFEndSize endSize = ParkerActivity.currentPart.ends[endNumber].endSize;
		
		SQLiteDatabase mDatabase = this.openDataBase();
	    
		float offset = 0;
		float CutbackLen = 0;
		float CutbackDia = 0;
		float GrooveLen = 0;
		float GrooveDia = 0;
		float stockOD = 0;
		float hexSize = 0;
		float legLength = 0;
		float BossLen = 0;
		float drillDia = 0;
		float minThreadLength = 0;
		float cleanup = 0.06f;
	    
	    // Stays false when the end type is missing, so such an end takes the female branch.
	    boolean isMaleEnd = false;
	    String args1[] = { endType.code };
	    Cursor c = mDatabase.rawQuery("SELECT cast(InternalThread as integer) as InternalThread FROM tfdEndType WHERE NomenCode = ?", args1);
	    
	    if (c.getCount() > 0) {
	    	c.moveToPosition(0);
	    	
	    	int isInternalThread  = c.getInt(0);
	    	// An InternalThread value of 0 marks a male end.
	    	if(isInternalThread == 0) {
	    		isMaleEnd = true;
	    	} else {
	    		isMaleEnd = false;
	    	}
	    }
		
	    String args2[] = { ParkerActivity.currentPart.forgingID };
	    c.close();
	    c = mDatabase.rawQuery("SELECT tfdForgingOffset.Offset, tfdForgingDimension.* FROM tfdForgingOffset LEFT JOIN tfdForgingDimension ON tfdForgingDimension.ShapeId = tfdForgingOffset.ShapeId AND tfdForgingDimension.Hex = tfdForgingOffset.HexSize WHERE tfdForgingDimension.FrgNo = ?", args2);
	    
	    if (c.getCount() > 0) {
	    	// When several forging rows match, the last row's offset, hex and leg values are the
	    	// ones kept.
	    	for (int i = 0; i < c.getCount(); i++) {
	    		c.moveToPosition(i);

	    		offset = c.getFloat(c.getColumnIndex("Offset"));
	    		hexSize = c.getFloat(c.getColumnIndex("Hex"));
	    		
	    		switch (selectedEndNumber) {
				case 0:
		    		legLength = c.getFloat(c.getColumnIndex("L1"));
		    		BossLen = c.getFloat(c.getColumnIndex("BL1"));
		    		
		    		@SuppressWarnings("unused")
					float xEnd1 = c.getFloat(c.getColumnIndex("BD1"));
					break;
				case 1:
		    		legLength = c.getFloat(c.getColumnIndex("L2"));
		    		BossLen = c.getFloat(c.getColumnIndex("BL2"));
		    		
		    		@SuppressWarnings("unused")
					float xEnd2 = c.getFloat(c.getColumnIndex("BD2"));
					break;
				case 2:
		    		legLength = c.getFloat(c.getColumnIndex("L3"));
		    		BossLen = c.getFloat(c.getColumnIndex("BL3"));
		    		
		    		@SuppressWarnings("unused")
					float xEnd3 = c.getFloat(c.getColumnIndex("BD3"));
		    		break;
				case 3:
		    		legLength = c.getFloat(c.getColumnIndex("L4"));
		    		BossLen = c.getFloat(c.getColumnIndex("BL4"));
		    		
		    		@SuppressWarnings("unused")
					float xEnd4 = c.getFloat(c.getColumnIndex("BD4"));
		    		break;
				}
	    	}
	    }
		
	    // The extra MSName condition narrows the machining rows to the one standard chosen by
	    // getMSName; if several remain, the last row's values win.
	    String args3[] = { endType.code, endSize.dash, getMSName(endType.code, endSize.dash) };
	    c.close();
	    c = mDatabase.rawQuery("SELECT tfdMachiningStd.* FROM tfdMachiningStd, MSData LEFT JOIN tfdEndType ON tfdEndType.ID = tfdMachiningStd.ID WHERE tfdEndType.NomenCode = ? AND tfdMachiningStd.Size = ? AND MSData.MSName = tfdEndType.MSName AND MSData.MSName = ?", args3);
	    
	    if (c.getCount() > 0){
	    	for (int i = 0; i < c.getCount(); i++) {
	    		c.moveToPosition(i);
		    	
		    	CutbackLen = c.getFloat(c.getColumnIndex("CutbackLen"));
		    	CutbackDia = c.getFloat(c.getColumnIndex("CutbackDia"));
		    	
		    	stockOD = c.getFloat(c.getColumnIndex("MinStockOD"));
		    	minThreadLength = c.getFloat(c.getColumnIndex("MinThreadLength"));
		    	GrooveLen = c.getFloat(c.getColumnIndex("GrooveLen"));
		    	GrooveDia = c.getFloat(c.getColumnIndex("GrooveDia"));
		    	drillDia = c.getFloat(c.getColumnIndex("DrillDia"));
	    	}
	    }
	    
	    float length;
	    
	    // Boss diameter needed is the cutback diameter plus 0.06 cleanup, or the minimum stock OD
	    // if that is larger.
	    double minFrgBossDia = Math.max(CutbackDia + cleanup, stockOD);
	    if (isMaleEnd) {
	    	if (minFrgBossDia > hexSize) {
	    		if (GrooveDia > 0 && (GrooveDia + cleanup) <= hexSize) {
	    	    	// Male end whose boss exceeds the hex: leg minus boss minus groove, not less
	    	    	// than offset, plus cutback. Example: offset 0.8, leg 1.5, boss 0.4, groove
	    	    	// 0.1, cutback 0.3 gives max(0.8, 1.0) + 0.3 = 1.3.
	    	    	length = (Math.max(offset, (legLength - BossLen - GrooveLen))) + CutbackLen;
	    		} else {
	    	    	length = (Math.max(offset, (legLength - BossLen))) + CutbackLen;
	    		}
	    	} else {
		    	// When the hex already covers the boss diameter, no leg length is used.
		    	length = offset + CutbackLen;
		    }
	    	
	    } else {
	    	int shapeID = 0;
	    	
	        String shapeArgs[] = { ParkerActivity.currentPart.name };
	        c.close();
	        c = mDatabase.rawQuery("SELECT shape.id FROM material_part mp JOIN config ON config.nomenclature = mp.config JOIN shape ON shape.id = config.shape_id WHERE mp.material_part_nomenclature = ?", shapeArgs);
	        
	        if(c.getCount() > 0) {
	        	for (int i = 0; i < c.getCount(); i++) {
	        		c.moveToPosition(i);
	        		// With several shape rows the last id is kept; with none shapeID stays 0 and
	        		// dFactor stays 1.
	        		shapeID = c.getInt(c.getColumnIndex("id"));
	        	}
	        }
	        
	        double dFactor = 1;
	        if (shapeID == 3) {
	        	dFactor = 0.707;
	        }
	        
	    	// Female end: the longer of cutback and minimum thread, plus half the drill diameter
	    	// scaled by dFactor. Example: cutback 0.5, thread 0.6, drill 0.4, dFactor 1 gives 0.6
	    	// + 0.2 = 0.8, then max with offset.
	    	float boltLength = (float) (Math.max(CutbackLen, minThreadLength) + (drillDia * dFactor / 2));
	    	length = Math.max(boltLength, offset);
	    }
	    
	    String partArgs[] = { ParkerActivity.currentPart.name };
	    c.close();
	    c = mDatabase.rawQuery("SELECT min_part_length.value FROM min_part_length LEFT JOIN part ON part.name = min_part_length.name LEFT JOIN material_part ON material_part.part_id = part.id WHERE material_part.material_part_nomenclature = ?", partArgs);
	    
	    if (c.getCount() > 0){
	    	
	    	c.moveToPosition(0);
	    	// A min_part_length row for this part replaces the computed length in both the male
	    	// and female cases.
	    	length = c.getFloat(c.getColumnIndex("value"));
	    }
	    
	    c.close();
	    mDatabase.close();
		
		return length;
	}
	
	/**
	 * Returns the selected leg's length from the first forging row minus 0.06 cleanup; e.g. L2 of
	 * 1.5 gives 1.44, and a missing forging row gives -0.06.
	 */
	public float getMaxLengthChangeForShape(int endNumber) {
		if (ParkerActivity.currentPart.legOrder.length == 0) return 0;
		
		SQLiteDatabase mDatabase = this.openDataBase();
		float legLength = 0;
		
	    String args[] = { ParkerActivity.currentPart.forgingID };
	    Cursor c = mDatabase.rawQuery("SELECT * FROM tfdForgingDimension WHERE FrgNo = ?", args);
	    
	    int selectedEndNumber = ParkerActivity.currentPart.legOrder[endNumber];
	    
	    if (c.getCount() > 0) {
	    	c.moveToPosition(0);
	    	
	    	switch (selectedEndNumber) {
			case 0:
				legLength = c.getFloat(c.getColumnIndex("L1"));
				break;
			case 1:
				legLength = c.getFloat(c.getColumnIndex("L2"));
				break;
			case 2:
				legLength = c.getFloat(c.getColumnIndex("L3"));
				break;
			case 3:
				legLength = c.getFloat(c.getColumnIndex("L4"));
				break;
	    	}
	    }
	    
	    c.close();
	    mDatabase.close();
		
		double cleanup = 0.06;
		return (float) (legLength - cleanup);
	}
	
};

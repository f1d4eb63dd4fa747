/*
 * Loads rows of the local SQLite shape table into PTFShape objects and classifies a shape by its
 * numeric id. Each lookup opens the database through DataBaseHelper with ParkerActivity.appContext
 * and runs one query. It copies the chosen row through fillInShapeFromCursor and then closes the
 * cursor and the database, so no connection outlives the call. Lookups by index count and position
 * only among rows with product_type_id 1. getNumberOfEnds, shapeCanMakeTFDPart and
 * getDivisionSelection read only id and never touch the database.
 */
package com.cyvetra.tubefitter.part;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.DataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

public class PTFShape {

	// First Level drop down
	public static final int SHAPE_STRAIGHT 		= 1;
	public static final int SHAPE_ELBOW_90		= 2;
	public static final int	SHAPE_ELBOW_45		= 3;
	public static final int SHAPE_TEE	 		= 4;
	public static final int SHAPE_CROSS			= 5;
	public static final int SHAPE_CAP			= 6;
	public static final int SHAPE_PLUG			= 7;
	public static final int SHAPE_NUT			= 8;
	public static final int SHAPE_SLEEVE		= 9;
	
	// Flow Control options
	public static final int SHAPE_Y				= 10;
	public static final int SHAPE_FLOW_CONTROL	= 11;
	public static final int SHAPE_CHECK_VALVE	= 12;
	
	// Banjo options
	public static final int SHAPE_SINGLE_BANJO	= 14;
	public static final int SHAPE_DOUBLE_BANJO	= 15;
	
	// Compact
	public static final int SHAPE_COMPACT		= 16;
	
	// In Line
	public static final int SHAPE_IN_LINE		= 17;
	
	// Knobless
	public static final int SHAPE_KNOBLESS		= 18;
	
	// Plug In
	public static final int SHAPE_PLUG_IN		= 19;
	
	// Swivel
	public static final int SHAPE_SWIVEL_OUTLET		= 20;
	
	/**
	 * Equals the highest id constant, SHAPE_SWIVEL_OUTLET.
	 */
	public static final int SHAPE_MAX			 	= 20;
	
	

	public Integer					id;
	public String					name;
	public String					image;
	public String					thumbimage;
	
	
	/**
	 * id -1 marks a shape that has not been filled from a row. The lookups return such an object,
	 * with null strings, when their query finds nothing.
	 */
	public PTFShape() {
		id = new Integer(-1);
	}

	/**
	 * Requires name, image and thumbimage of s to be non-null, because new String(null) throws
	 * NullPointerException. A shape returned by a lookup that found no row would fail here.
	 */
	public PTFShape(PTFShape s) {
		id			= new Integer(s.id);
		name		= new String(s.name);
		image		= new String(s.image);
		thumbimage 	= new String(s.thumbimage);
	}
	
	/**
	 * index is a zero-based position among product type 1 rows, not a shape id.
	 */
	public PTFShape(int index) {
		id 			= new Integer(-1);
		name		= null;
		PTFShape tmpShape = getShapeFromIndex(index);
		id = tmpShape.id;
		name = tmpShape.name;
		image = tmpShape.image;
		thumbimage = tmpShape.thumbimage;
	}
	
	public static PTFShape[] getShapesForProductID(int productID) {
		// productID is formatted into the SQL with %d, so only an integer can reach the query
		// text.
		String q = String.format("SELECT * FROM shape WHERE product_type_id = %d ;", productID);
		return getShapesForQuery(q);
	}

	public static PTFShape[] getFlowControlShapes() {
		// Takes product type 2 rows but leaves out the one named Flow Control.
		String q = "SELECT * FROM shape WHERE product_type_id = 2 AND name != 'Flow Control';";
		return getShapesForQuery(q);
	}

	public static PTFShape[] getBanjoShapes() {
		String q = "SELECT * FROM shape WHERE product_type_id = 4 AND name != 'Double Banjo'";
		return getShapesForQuery(q);
	}

	/**
	 * Returns null rather than an empty array when nothing matches, so callers must check. Row i
	 * of the cursor lands in shapes[i], which keeps the query order.
	 */
	private static PTFShape[] getShapesForQuery(String q) {
		PTFShape[] shapes = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {	
			shapes = new PTFShape[c.getCount()];
			for (int i = 0; i < c.getCount(); ++i) {
				c.moveToPosition(i);
				PTFShape shape = new PTFShape();
				shape.fillInShapeFromCursor(c);
				shapes[i] = shape;
			}
		}
		c.close();
		mDatabase.close();		
		return shapes;
	}
	
	public static int getNumberOfShapes() {
		return getNumberOfShapes(false);
	}
	/**
	 * Counts product type 1 rows, the same rows whose positions getShapeFromIndex accepts.
	 */
	public static int getNumberOfShapes(boolean other) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM shape WHERE product_type_id = 1;");
		Cursor c = mDatabase.rawQuery(q, null);
		int numrecs = c.getCount();
		c.close();
		mDatabase.close();
		return numrecs;
	}
	
	/**
	 * On an empty table this returns a shape with id -1. index must be below getNumberOfShapes()
	 * for moveToPosition to land on a row.
	 */
	public static PTFShape getShapeFromIndex(int index) {
		PTFShape tmpShape = new PTFShape();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM shape WHERE product_type_id = 1;");
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {
			c.moveToPosition(index);
			tmpShape.fillInShapeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return tmpShape;
	}
	
	public static PTFShape getShapeFromId(Integer id) {
		PTFShape tmpShape = new PTFShape();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM shape WHERE id=%d;", id.intValue());
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {
			c.moveToPosition(0);
			tmpShape.fillInShapeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return tmpShape;
	} 
	
	/**
	 * The name is bound as a parameter to LIKE. Without wildcards it matches the whole name,
	 * ignoring ASCII case in SQLite, and the first match wins.
	 */
	public static PTFShape getShapeFromName(String shapeName) {
		PTFShape tmpShape = new PTFShape();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = "SELECT * FROM shape WHERE name LIKE ?;";
		Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(shapeName) });
		if (c.getCount() > 0) {
			c.moveToPosition(0);
			tmpShape.fillInShapeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return tmpShape;		
	}
	
	/**
	 * image is derived from thumbimage by deleting every "Thumbnail" substring, so
	 * "TeeThumbnail.png" gives "Tee.png". A null image column would throw here.
	 */
	private void fillInShapeFromCursor(Cursor c) {
		id 			= new Integer(c.getInt(c.getColumnIndex("id")));
		name		= c.getString(c.getColumnIndex("name"));
		thumbimage 	= c.getString(c.getColumnIndex("image"));
		image = thumbimage.replace("Thumbnail", "");
	}
	
	
	/**
	 * Examples: a tee gives 3 and a cross gives 4. Cap, plug, nut, sleeve, flow control and double
	 * banjo fall to the default of 1. Case 26 has no named constant.
	 */
	public int getNumberOfEnds() {
		int numEnds;
		switch (this.id) {
		case SHAPE_STRAIGHT:
			numEnds = 2;
			break;
		case SHAPE_ELBOW_90:
			numEnds = 2;
			break;
		case SHAPE_ELBOW_45:
			numEnds = 2;
			break;
		case SHAPE_TEE:
			numEnds = 3;
			break;
		case SHAPE_CROSS:
			numEnds = 4;
			break;
		case SHAPE_Y:
			numEnds = 3;
			break;
		case SHAPE_CHECK_VALVE:
		case SHAPE_SINGLE_BANJO:
		case SHAPE_COMPACT:
		case SHAPE_IN_LINE:
		case SHAPE_KNOBLESS:
		case SHAPE_PLUG_IN:
		case SHAPE_SWIVEL_OUTLET:
		case 26:
			numEnds = 2;
			break;
		default:
			numEnds = 1;
		}
		return numEnds;
	}
	
	/**
	 * True only for ids 1 through 9, from straight to sleeve.
	 */
	public boolean shapeCanMakeTFDPart() {
		return id > 0 && id < 10;
	}
	
	/**
	 * Ids 1–5 give BOTH, and ids 10–12 and 14–26 give FSC. Everything else gives TFD, including
	 * 6–9, 13 and the unloaded id -1.
	 */
	public String getDivisionSelection() {
		String s;
		switch (id) {
		// For shapes in both divisions
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			s = "BOTH";
			break;
		// For FSC Parts
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			s = "FSC";
			break;
		// For regular Shapes
		default:
			s = "TFD";
		}
		return s;
	}
	
	
}

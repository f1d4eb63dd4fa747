/*
 * Holds a product type record (id, name, image) and loads it from the product_type table. Each
 * loader opens the database through DataBaseHelper, reads at most one row, and closes the cursor
 * and the database before returning. Loaders that start from the default constructor keep id -1
 * when no row is found.
 */
package com.cyvetra.tubefitter.part;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.DataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

public class PTFProductType {
	public Integer id;
	public String name;
	public String image;

	public PTFProductType() {
		id = new Integer(-1);
	}

	public PTFProductType(PTFProductType s) {
		id = new Integer(s.id);
		name = new String(s.name);
		image = new String(s.image);
	}
	
	/**
	 * Finds a shape's product type by joining shape to product_type; when no shape has this id,
	 * all fields stay null, including id.
	 */
	public PTFProductType(int shapeID) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT pt.* FROM product_type pt LEFT JOIN shape s ON s.product_type_id = pt.id WHERE s.id=%d;",shapeID);
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {
			c.moveToPosition(0);
			id = new Integer(c.getInt(c.getColumnIndex("id")));
			name = c.getString(c.getColumnIndex("name"));
			image = c.getString(c.getColumnIndex("image"));
		}
		c.close();
		mDatabase.close();
	}

	/**
	 * Counts all product_type rows, giving zero for an empty table.
	 */
	public static int getNumberOfProductTypes() {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM product_type;");
		Cursor c = mDatabase.rawQuery(q, null);
		int numrecs = c.getCount();
		c.close();
		mDatabase.close();
		return numrecs;
	}

	/**
	 * index is a zero-based position in id order, not an id, so index 0 is the type with the
	 * lowest id; with an empty table the result keeps id -1.
	 */
	public static PTFProductType getProductTypeFromIndex(int index) {
		PTFProductType tmpProductType = new PTFProductType();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM product_type ORDER by id;");
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {
			c.moveToPosition(index);
			tmpProductType.fillInProductTypeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return tmpProductType;
	}

	/**
	 * Gives an object with id -1 rather than null when no row has this id, so the id tells a found
	 * type from a missing one.
	 */
	public static PTFProductType getProductTypeFromId(Integer id) {
		PTFProductType tmpProductType = new PTFProductType();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = String.format("SELECT * FROM product_type WHERE id=%d;", id.intValue());
		Cursor c = mDatabase.rawQuery(q, null);
		if (c.getCount() > 0) {
			c.moveToPosition(0);
			tmpProductType.fillInProductTypeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return tmpProductType;
	}

	private void fillInProductTypeFromCursor(Cursor c) {
		id = new Integer(c.getInt(c.getColumnIndex("id")));
		name = c.getString(c.getColumnIndex("name"));
		image = c.getString(c.getColumnIndex("image"));
	}
}

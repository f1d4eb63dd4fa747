/*
 * Describes one row of tfdNomenShapeCode, with its code, description, shape id and hex unit. Each
 * static method opens the database, reads a count or one row and closes it again.
 * getNumberOfShapes and getShapeFromIndex use the same HexUnit=0 filter, so an index from 0 to the
 * count minus one addresses one shape in ShapeId order. toString returns the description.
 */
package com.cyvetra.tubefitter.nomenclature;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.NomenDataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

public class NomenShape {

	public String	code;
	public String	description;
	public int		shapeId;
	public int		hexUnit;

	/**
	 * Defaults to shape id 1 with an empty code and description, which is also what the lookups
	 * return when no row is found.
	 */
	public NomenShape() {
		code = "";
		description = "";
		shapeId = 1;
		hexUnit = 0;
	}
	/**
	 * Copies the fields from getShapeFromIndex, so each construction opens and closes the database
	 * once.
	 */
	public NomenShape(int index)
	{
		NomenShape tmpShape = getShapeFromIndex(index);
		
		this.code = tmpShape.code;
        this.description = tmpShape.description;
        this.shapeId = tmpShape.shapeId;
        this.hexUnit = tmpShape.hexUnit;
	}

	public String toString() {
		return description;
	}

	public static int getNumberOfShapes()
	{
		int numrecs;
		
		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        String q = String.format("SELECT * FROM tfdNomenShapeCode WHERE HexUnit=0;");
        
        Cursor c = mDatabase.rawQuery(q, null);
		
		numrecs = c.getCount();
		
		c.close();
		mDatabase.close();
		
		return numrecs;
	}

	public static NomenShape getShapeFromIndex(int index)
	{
		NomenShape tmpShape = new  NomenShape();

		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        String q = "SELECT * FROM tfdNomenShapeCode ";
		

			q += "WHERE HexUnit=0 ";

		
		// Append order by
		q += "ORDER by ShapeId;";
		
		Cursor c = mDatabase.rawQuery(q, null);
		
		if(c.getCount() > 0)
		{
			// index is a zero-based position among HexUnit=0 rows sorted by ShapeId; e.g. index 0
			// picks the row with the lowest ShapeId.
			c.moveToPosition(index);
			
			tmpShape.shapeId = c.getInt(c.getColumnIndex("ShapeId"));
			tmpShape.hexUnit = c.getInt(c.getColumnIndex("HexUnit"));
			
			tmpShape.description = c.getString(c.getColumnIndex("Description"));
			tmpShape.code= c.getString(c.getColumnIndex("Code"));
		}
		
		c.close();
		mDatabase.close();
		
		return tmpShape;
	}
	
	public static NomenShape getShapeFromId(Integer id)
	{
		NomenShape tmpShape = new  NomenShape();

		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        // Looks up by ShapeId across all rows, whatever their HexUnit. id must not be null, since
        // intValue is called on it.
        String q = String.format("SELECT * FROM tfdNomenShapeCode WHERE ShapeId=%d;", id.intValue());
		
		Cursor c = mDatabase.rawQuery(q, null);
		
		if(c.getCount() > 0)
		{
			c.moveToPosition(0);
			
			tmpShape.shapeId = c.getInt(c.getColumnIndex("ShapeId"));
			tmpShape.hexUnit = c.getInt(c.getColumnIndex("HexUnit"));
			tmpShape.description = c.getString(c.getColumnIndex("Description"));
			tmpShape.code = c.getString(c.getColumnIndex("Code"));
		}
		
		c.close();
		mDatabase.close();
		
		return tmpShape;
	}
}

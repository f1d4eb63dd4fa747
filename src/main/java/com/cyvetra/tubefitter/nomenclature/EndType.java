/*
 * Describes a fitting end type read from the tfdEndType table: its codes, thread gender,
 * nomenclature flags and assembly lists parsed into vectors. Each static lookup opens its own
 * database through NomenDataBaseHelper, runs one query and copies the cursor columns into new
 * EndType objects. It then closes the cursor and the database before returning.
 * composeEndTypesQuery builds the filter shared by getNumberOfEndTypes and getEndTypes.
 * getEndTypes also keeps only the types for which PTFEndSize returns at least one end size. The
 * static showByMsNo switch changes how every instance prints.
 */
package com.cyvetra.tubefitter.nomenclature;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.NomenDataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.util.StringOps;

import java.io.PrintStream;
import java.util.Vector;

public class EndType {
	/**
	 * Gender is a boolean: MALE is true and FEMALE is false, matching an InternalThread value of
	 * zero and non-zero in the table.
	 */
	public static final boolean	FEMALE = false;
	public static final boolean MALE = true;
	public static PrintStream	msgPrint = System.out;
	/**
	 * Shared by all instances: when true, toString shows msNumber, otherwise description, so
	 * flipping it changes the text of every EndType at once.
	 */
	public static boolean		showByMsNo = false;
	public int		id;
	public String	description;
	public String	msNumber;
	public Vector	avlbMsSize;
	public String	designOwner;
	public String	symbol;
	public int		nomenclatureOrder;
	public boolean	nomenTubePipePair;
	public boolean	canHaveOring;
	public boolean	canBeStdNomen;
	public boolean	threadGender;
	public Vector	asmOperations;
	public Vector	asmComponents;
	public String	udfName;
	public boolean	msMetricDim;
	

	/**
	 * Defaults are id 0, empty strings, design owner "TFD", a male thread and null assembly
	 * vectors, so code reading asmOperations or asmComponents must handle null on an unloaded
	 * instance.
	 */
	public EndType() {
		id = 0;
		description = "";
		msNumber = "";
		avlbMsSize = new Vector();
		designOwner = "TFD";
		symbol = "";
		nomenclatureOrder = 0;
		nomenTubePipePair = false;
		canHaveOring = false;
		canBeStdNomen = false;
		threadGender = MALE;
		asmOperations = null;
		asmComponents = null;
		udfName = "";
		msMetricDim = false;
	}

	/**
	 * Strings and vectors become new objects, so the copy's vectors can be changed without
	 * touching the source, though the vector elements themselves are shared. A null vector in the
	 * source stays null in the copy.
	 */
	public EndType(EndType endType) {
		this.msgPrint = msgPrint;
		this.id = endType.id;
		this.description = new String(endType.description);
		this.msNumber = new String(endType.msNumber);
		if(endType.avlbMsSize == null)
			this.avlbMsSize = null;
		else
			this.avlbMsSize = new Vector(endType.avlbMsSize);
		this.designOwner = new String(endType.designOwner);
		this.symbol = new String(endType.symbol);
		this.nomenclatureOrder = endType.nomenclatureOrder;
		this.nomenTubePipePair = endType.nomenTubePipePair;
		this.canHaveOring = endType.canHaveOring;
		this.canBeStdNomen = endType.canBeStdNomen;
		this.threadGender = endType.threadGender;
		if(endType.asmOperations == null)
			this.asmOperations = null;
		else
			this.asmOperations = new Vector(endType.asmOperations);
		if(endType.asmComponents == null)
			this.asmComponents = null;
		else
			this.asmComponents = new Vector(endType.asmComponents);
		this.udfName = new String(endType.udfName);
		this.msMetricDim = endType.msMetricDim;
	}

	public String toString() {
		if(showByMsNo)
			return msNumber;
		else
			return description;
	}
	
	/**
	 * Two end types are equal when their ids match, whatever their other fields hold; e.g. an
	 * instance loaded by code and one loaded by id are equal if both have id 7.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		if(obj instanceof EndType)
		{
			if(((EndType)obj).id == this.id)
				return true;
		}
		return false;
	}
	
	// Static methods
	public static String composeEndTypesQuery(String gender)
	{
		// The base query skips the row with ID 0 and every row with a non-zero ProeMetricUnit.
		String q = String.format("SELECT * FROM tfdEndType WHERE ID<>0 AND ProeMetricUnit=0");
		
		// Only "m" and "f" add a thread filter; null or any other value returns both genders. E.g.
		// "f" yields "...ProeMetricUnit=0 AND InternalThread<>0;".
		if(gender != null)
		{
			if(gender.equals("m"))
				q += " AND InternalThread=0";
			else if(gender.equals("f"))
				q += " AND InternalThread<>0";
		}
		
		// End query
		q += ";";
		
		return q;
	}
	
	/**
	 * Counts every row the filter matches, including types with no end sizes, so the count can be
	 * larger than the number of non-null entries that getEndTypes returns.
	 */
	public static int getNumberOfEndTypes(String gender)
	{
		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        // Get query string
        String q = EndType.composeEndTypesQuery(gender);
        
        Cursor c = mDatabase.rawQuery(q, null);
        
        int numrecs = c.getCount();
        
        c.close();
        
        mDatabase.close();
		
		return numrecs;
	}
	
	// Read the database to get the end types that have end sizes
	public static EndType[] getEndTypes(String gender)
	{
		// Stays null when the query returns no rows, so callers get null rather than an empty
		// array.
		EndType[]	ets = null;
		int endTypeIndex = 0;
		
		// Open database
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        String q = EndType.composeEndTypesQuery(gender);
        
        Cursor c = mDatabase.rawQuery(q, null);
        
        if(c.getCount() > 0)
        {
            // Sized to the full row count, while accepted types are packed from index 0. When some
            // rows have no end sizes, the tail stays null; e.g. 5 rows with 3 accepted fill
            // indexes 0 to 2 and leave 3 and 4 null.
            ets = new EndType[c.getCount()];
        	
        for(int i = 0;i < c.getCount(); i++)
        {
        	EndType endType = new EndType();
        	
            // Rows are read by absolute position i, which is why endTypeIndex is tracked
            // separately for the output slot.
            c.moveToPosition(i);
            
        	//Create a new EndType 
            endType.id = c.getInt(c.getColumnIndex("ID"));
            endType.description = new String(c.getString(c.getColumnIndex("Description")));
            endType.symbol = new String(c.getString(c.getColumnIndex("NomenCode")));
            endType.msNumber = new String(c.getString(c.getColumnIndex("MSName")));
            if(c.getInt(c.getColumnIndex("InternalThread")) != 0)
        	{
            	// Female
        		endType.threadGender = FEMALE;
        	}
            else
            	endType.threadGender = MALE;
            
            if(c.getInt(c.getColumnIndex("ProeMetricUnit")) != 0)
        	{
        		endType.msMetricDim = true;
        	}
            
            // Comma-delimited string to tokenized vector
            endType.asmOperations = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmOperation")), false);
            endType.asmComponents = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmComponent")), false);
            
            endType.nomenclatureOrder = c.getInt(c.getColumnIndex("CalloutOrder"));
            
            if(c.getInt(c.getColumnIndex("NomenTubePipePair")) != 0)
        		endType.nomenTubePipePair = true;
            
            if(c.getInt(c.getColumnIndex("CanHaveOring")) != 0)
        		endType.canHaveOring = true;
            
            if(c.getInt(c.getColumnIndex("CanBeStdNomen")) != 0)
        		endType.canBeStdNomen = true;
            
            if(c.getInt(c.getColumnIndex("ProeMetricUnit")) != 0)
        		endType.msMetricDim = true;
            
            // Every "LP" in the symbol is removed before the size lookup, e.g. a symbol "XLP" is
            // looked up as "X". The end type is kept only if that lookup returns at least one
            // size.
            PTFEndSize[] ess = PTFEndSize.getEndSizesForCode(endType.symbol.replace("LP","")); // Replace "LP" if there is one.
            
            if(ess.length > 0)
            {
	            ets[endTypeIndex] = endType;
	            
	            endTypeIndex++;
            }
        }
        }
        
        c.close();
        
        mDatabase.close();
		
		return ets;
	}
	
	/**
	 * Looks up the end type by NomenCode, binding the code as a query parameter. If several rows
	 * share the code only the first is used, and if none match the method returns null.
	 */
	public static EndType getEndTypeFromCode(String code)
	{
		EndType		endType = new EndType();
		
		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        String q = "SELECT * FROM tfdEndType WHERE NomenCode=?;";
        
        Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(code) });
        
        if(c.getCount() > 0)
        {
        	//Create a new EndType 
            c.moveToPosition(0);
            endType.id = c.getInt(c.getColumnIndex("ID"));
            endType.description = new String(c.getString(c.getColumnIndex("Description")));
            endType.symbol = new String(c.getString(c.getColumnIndex("NomenCode")));
            endType.msNumber = new String(c.getString(c.getColumnIndex("MSName")));
            if(c.getInt(c.getColumnIndex("InternalThread")) != 0)
        	{
            	// Female
        		endType.threadGender = FEMALE;
        	}
            else
            	endType.threadGender = MALE;
            
            if(c.getInt(c.getColumnIndex("ProeMetricUnit")) != 0)
        	{
        		endType.msMetricDim = true;
        	}
            
            // Comma-delimited string to tokenized vector
            endType.asmOperations = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmOperation")), false);
            endType.asmComponents = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmComponent")), false);
            
            endType.nomenclatureOrder = c.getInt(c.getColumnIndex("CalloutOrder"));
            
            if(c.getInt(c.getColumnIndex("NomenTubePipePair")) != 0)
        		endType.nomenTubePipePair = true;
            
            if(c.getInt(c.getColumnIndex("CanHaveOring")) != 0)
        		endType.canHaveOring = true;
            
            if(c.getInt(c.getColumnIndex("CanBeStdNomen")) != 0)
        		endType.canBeStdNomen = true;
        }
        else
        	endType = null;
        
        c.close();
        mDatabase.close();
		
		return endType;
	}
	
	/**
	 * Loads by ID. Unlike getEndTypeFromCode, a missing id returns a default EndType with id 0 and
	 * empty strings instead of null, so callers cannot detect a miss by testing for null.
	 */
	public static EndType getEndTypeFromId(int id) {
		EndType	endType = new EndType();
		
		// Open DB
        NomenDataBaseHelper dbh = new NomenDataBaseHelper(ParkerActivity.appContext);         
        SQLiteDatabase mDatabase = dbh.openDataBase();
        
        // The id is formatted into the SQL text as a decimal integer, so it needs no quoting.
        String q = String.format("SELECT * FROM tfdEndType WHERE ID=%d;", id);
        
        Cursor c = mDatabase.rawQuery(q, null);
        
        if(c.getCount() > 0)
        {
    		//Create a new EndType 
            c.moveToPosition(0);
            endType.id = c.getInt(c.getColumnIndex("ID"));
            endType.description = new String(c.getString(c.getColumnIndex("Description")));
            endType.symbol = new String(c.getString(c.getColumnIndex("NomenCode")));
            endType.msNumber = new String(c.getString(c.getColumnIndex("MSName")));
            if(c.getInt(c.getColumnIndex("InternalThread")) != 0)
        	{
            	// Female
        		endType.threadGender = FEMALE;
        	}
            else
            	endType.threadGender = MALE;
            
            if(c.getInt(c.getColumnIndex("ProeMetricUnit")) != 0)
        	{
        		endType.msMetricDim = true;
        	}
            
            // Comma-delimited string to tokenized vector
            endType.asmOperations = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmOperation")), false);
            endType.asmComponents = StringOps.parseCSV(c.getString(c.getColumnIndex("AsmComponent")), false);
            
            endType.nomenclatureOrder = c.getInt(c.getColumnIndex("CalloutOrder"));
            
            if(c.getInt(c.getColumnIndex("NomenTubePipePair")) != 0)
        		endType.nomenTubePipePair = true;
            
            if(c.getInt(c.getColumnIndex("CanHaveOring")) != 0)
        		endType.canHaveOring = true;
            
            if(c.getInt(c.getColumnIndex("CanBeStdNomen")) != 0)
        		endType.canBeStdNomen = true;
        }
        
        c.close();
        mDatabase.close();
		
		return endType;
	}

}

/*
 * Models one row of the endtype, gender or subgender tables and provides static lookups that
 * decide which of them can be picked for a part. Every lookup opens its own SQLite database
 * through DataBaseHelper and reads the shared static currentPart (shape, product type,
 * selectedEndNumber and the ends chosen so far). It copies cursor rows into new instances with one
 * of three private fill methods, then closes the cursor and the database before returning. The FSC
 * helpers return matching config ids or next-end sizes as comma-separated strings, which the
 * gender, subgender and end-type pickers paste into IN clauses, so every end before the one being
 * picked must already have its endType and endSize set. Pickers drop duplicate ids and sort before
 * returning arrays, and several plain list methods return null when no row matches.
 */
package com.cyvetra.tubefitter.part;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.DataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PTFEndType{

	/**
	 * Set only by fillInEndTypeFromCursor, and only when the query returns a priority column;
	 * otherwise null. getAvailableEndTypes sorts on it.
	 */
	public Integer priority;
	/**
	 * The no-arg constructor starts both ids at -1, so a lookup that finds no row hands back an
	 * instance with id -1.
	 */
	public Integer id;
	public Integer config_id;
	/**
	 * configName is filled only from a nomenclature column, abbreviation only by the gender fill,
	 * and gender only when the row carries a gender column.
	 */
	public String name, code, gender, image, configName, division, abbreviation, material_exclusion;
	/**
	 * The three shape flags are only ever switched to true by the fill method, so they stay false
	 * unless a row sets them; isFSC is derived from division.
	 */
	public boolean pipe, tapered, tube, isFSC;
	/**
	 * These are the keys the gender and subgender pickers use to drop duplicate rows.
	 */
	public Integer gender_id, sub_gender_id;
	
	public PTFEndType(){
		super();
		this.id			= -1;
		this.config_id	= -1;
	}
	
	/**
	 * Copies field by field, and each nullable field is copied only when the source has one, so
	 * nulls stay null. The source id must be non-null, because it is unboxed unconditionally.
	 */
	public PTFEndType(PTFEndType et){
		this.id				= new Integer(et.id);
		
		if ( et.config_id != null )
		{
			this.config_id = new Integer(et.config_id);
		}
		
		if ( et.name != null )
		{
			this.name	= new String(et.name);
		}
		
		if ( et.code != null )
		{
			this.code 		= new String(et.code);
		}
		
		if ( et.gender != null )
		{
			this.gender 	= new String(et.gender);
		}
		
		if ( et.image != null )
		{
			this.image 		= new String(et.image); 
		}
		
		if ( et.configName != null )
		{
			this.configName	= new String(et.configName); 
		}
		
		if ( et.division != null )
		{
			this.division		= new String(et.division);  
		}
		
		if ( et.abbreviation != null )
		{
			this.abbreviation	= new String(et.abbreviation); 
		}
		
		if ( et.material_exclusion != null )
		{
			this.material_exclusion = new String(et.material_exclusion); 
		}
		
		// Primitive flags copy directly, with no null check needed.
		this.pipe 		= et.pipe;
		this.tapered	= et.tapered;
		this.tube 		= et.tube;
		this.isFSC		= et.isFSC;		
		
		if ( et.gender_id != null )
		{
			this.gender_id 		= new Integer(et.gender_id);
		}
		
		if ( et.sub_gender_id != null )
		{
			this.sub_gender_id	= new Integer(et.sub_gender_id);
		}
	}

	/**
	 * Loads by code with a bound argument and reads only the first matching row and six columns.
	 * This constructor does not chain to the no-arg one, so when no row matches, id stays null
	 * rather than -1.
	 */
	public PTFEndType( String endCode )
	{
		DataBaseHelper dbh 		= new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase= dbh.openDataBase();
		Cursor c;
		String q;
		String[] args;
		
		q 		= "SELECT * FROM endtype WHERE code = ?";
		// String.valueOf of a null code yields the text "null", which is then searched for as a
		// code.
		args	= new String[] {String.valueOf(endCode) };
		c 		= mDatabase.rawQuery(q, args);
		if(c.getCount() > 0){
			c.moveToPosition(0);
			id 			= new Integer( c.getInt(		c.getColumnIndex("id")));
			gender_id	= new Integer( c.getInt(		c.getColumnIndex("gender_id")));
			name 		= 				c.getString(	c.getColumnIndex("name"));
			code 		= 				c.getString(	c.getColumnIndex("code"));
			image 		= 				c.getString(	c.getColumnIndex("image"));
			division 	= 				c.getString(	c.getColumnIndex("division"));
		}
		// The cursor is closed before its database, and the same order is followed by every method
		// below.
		c.close();
		mDatabase.close();
	}
	
	/**
	 * "a" and -1 are the defaults these overloads pass on to the two-argument version.
	 */
	public static int getNumberOfEndTypes() {
		return getNumberOfEndTypes("a", -1);
	}

	public static int getNumberOfEndTypes(Integer shapeId) {
		return getNumberOfEndTypes("a", shapeId);
	}
	
	public static int getNumberOfEndTypes(String gender) {
		return getNumberOfEndTypes(gender,-1);
	}
	
	/**
	 * For gender "n", lists endtypes of gender 'o' that belong to a config whose shape_id is below
	 * '6'. DISTINCT removes the repeats the three-table join would produce. Every other gender is
	 * matched literally, and only endtypes with a non-empty image are kept. Single quotes in
	 * gender are doubled so they stay inside the SQL literal. gender must be non-null.
	 */
	public static String formEndQuery(String gender, Integer shapeId)
	{
		String s;		
		if(gender.equals("n")){
			s = "SELECT DISTINCT endtype.* FROM endtype,config,config_endtype WHERE endtype.gender='o' AND endtype.id = config_endtype.endtype_id AND config_endtype.config_id = config.id AND config.shape_id < '6' ORDER BY endtype.priority, endtype.name;";
		}
		else
		{
			 // "%%" in the next format string becomes a single % wildcard. Inside the parentheses
			 // SQL binds AND before OR, so a code is kept when it starts with none of F4, F5 or
			 // F8, or when it is exactly F88. For example, F42 and F8A are dropped, while F88 and
			 // F12 stay.
			 String q = String.format("SELECT * FROM endtype WHERE gender='%s' AND image <> '' ",gender.replace("'", "''"));
			 // shapeId is unboxed here and must be non-null. A value of -1 or 1 leaves the list
			 // unfiltered, and 3 applies the code filter.
			 if (shapeId>0 && shapeId!=1)
				 		 q += "AND (endtype.code NOT LIKE 'F4%%' AND endtype.code NOT LIKE 'F5%%' AND endtype.code NOT LIKE 'F8%%' OR endtype.code = 'F88') ";
			 s = q +" ORDER BY priority, name";
		}	
		return s;
	}

	/**
	 * Counts the rows that a picker query would return. Ordinary parts use formEndQuery. Parts
	 * where isOther() is true count endtype rows joined to the current shape's configs and ignore
	 * both arguments. The branch is chosen by isOther(), while getEndTypes chooses by shape id
	 * below 6.
	 */
	public static int getNumberOfEndTypes(String gender, Integer shapeId) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		int numrecs;
		Cursor c;
		String q;
		
		// currentPart must be set before any count is asked for.
		if(ParkerActivity.currentPart.isOther() == false){
			q = formEndQuery(gender,shapeId);
		}else{
			q = String.format("SELECT endtype.*,config.nomenclature FROM config,config_endtype,endtype WHERE config.shape_id=%d AND config.id=config_endtype.config_id AND endtype.id=config_endtype.endtype_id", ParkerActivity.currentPart.shape.id);
		}
		q += ";"; 
		
		c = mDatabase.rawQuery(q,null);
		numrecs = c.getCount();
		c.close();
		mDatabase.close();
		return numrecs;		
	}
	
	/**
	 * numEnds is how many ends are already chosen; their sizes come from
	 * currentPart.ends[0..numEnds-1]. Returns the distinct config ids of fsc_part rows in the
	 * current shape whose leading end sizes match, joined with commas. Returns "" when nothing
	 * matches or when numEnds is outside 1 to 3. The database stays open across both passes and is
	 * closed once at the end.
	 */
	public static String getConfigsForEndTypeAndSizeFSC( int numEnds, boolean useOrder )
	{
		ArrayList<String> tmpcfg 	= new ArrayList<String>();
		String configs 				= "";
		
		DataBaseHelper dbh 			= new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase 	= dbh.openDataBase();
		Cursor c;
		String q;
			
		if ( numEnds == 1 )
		{
			/**
			 * Without order the size of the first end may sit on any end of the FSC part,
			 * with order it has to be end 1.
			 */
			PTFEndSize 	es = ParkerActivity.currentPart.ends[0].endSize;
			// Each es.id is formatted with %d straight into the SQL.
			if ( !useOrder )
				q =	String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " + 
									   "WHERE (p.end_2_size = %d  OR p.end_1_size = %d OR p.end_3_size = %d OR p.end_4_size = %d) AND " + 
									   "c.id = p.config_id AND c.shape_id = %d", es.id, es.id, es.id, es.id, ParkerActivity.currentPart.shape.id );
			else
				q = 	String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " + 
									   "WHERE p.end_1_size = %d AND " + 
									   "c.id = p.config_id AND c.shape_id = %d", es.id, ParkerActivity.currentPart.shape.id );
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				// DISTINCT only removes repeats within one query. This list check also removes ids
				// that an earlier pass already found, keeping first-seen order. The same loop
				// repeats after every query in this method and the next.
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
		}
		else if ( numEnds == 2 )
		{
			PTFEndSize	es1 = ParkerActivity.currentPart.ends[0].endSize;
			PTFEndSize	es2 = ParkerActivity.currentPart.ends[1].endSize;
					
			// Ordered pass, where end 1 and end 2 must hold the two chosen sizes in order.
			q = String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " +
							   "WHERE (p.end_1_size = %d  AND  p.end_2_size = %d) AND " +
							   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, ParkerActivity.currentPart.shape.id );
				
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
		
			/**
			 * When order does not matter, also try the first two ends swapped.
			 */
			if ( !useOrder )
			{
				// Swapped pass with the sizes in reverse order. For chosen sizes 5 then 7, the
				// first pass finds rows (5,7) and this pass finds rows (7,5).
				q = String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " +
								   "WHERE (p.end_2_size = %d  AND  p.end_1_size = %d) AND " +
								   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, ParkerActivity.currentPart.shape.id );
					
				c = mDatabase.rawQuery( q, null );
				if ( c.getCount() > 0 )
				{
					for ( int i = 0; i < c.getCount(); ++i ) {
						c.moveToPosition(i);
						String tmp = c.getString(0);
						boolean found = false;
						for ( int j = 0; j < tmpcfg.size(); ++j ) {
							if ( tmp.equals( tmpcfg.get(j) ) ) {
								found = true;
								break;
							}
						}
						if ( !found )
							tmpcfg.add(tmp);
					}
				}
				c.close();
			}
		}
		else if ( numEnds == 3 )
		{
			PTFEndSize	es1 = ParkerActivity.currentPart.ends[0].endSize;
			PTFEndSize	es2 = ParkerActivity.currentPart.ends[1].endSize;
			PTFEndSize	es3 = ParkerActivity.currentPart.ends[2].endSize;
			
			// With three ends chosen, all three leading positions must match.
			q = String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " +
							   "WHERE (p.end_1_size = %d  AND  p.end_2_size = %d AND p.end_3_size = %d) AND " +
							   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, es3.id, ParkerActivity.currentPart.shape.id );
				
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
			
			if ( !useOrder )
			{
				// Only the first two ends are swapped, and end 3 stays fixed. For chosen sizes
				// 5,7,9 this finds (7,5,9) but never (9,7,5).
				q = String.format( "SELECT DISTINCT p.config_id FROM fsc_part p, config c " +
								   "WHERE (p.end_2_size = %d  AND  p.end_1_size = %d AND p.end_3_size = %d) AND " +
								   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, es3.id, ParkerActivity.currentPart.shape.id );
					
				c = mDatabase.rawQuery( q, null );
				if ( c.getCount() > 0 )
				{
					for ( int i = 0; i < c.getCount(); ++i ){
						c.moveToPosition(i);
						String tmp = c.getString(0);
						boolean found = false;
						for ( int j = 0; j < tmpcfg.size(); ++j ){
							if ( tmp.equals( tmpcfg.get(j) ) ){
								found = true;
								break;
							}
						}
						if ( !found )
							tmpcfg.add(tmp);
					}
				}
				c.close();
			}
		}
		
		/**
		 * Now glue them all together into a comma separated list
		 */
		for ( int j = 0; j < tmpcfg.size(); ++j ){
			configs += tmpcfg.get(j);
			// A comma follows every entry except the last, so ["12","15"] becomes "12,15" and an
			// empty list gives "".
			if ( j < tmpcfg.size()-1 )
				configs += ",";
		}
		mDatabase.close();
		
		return configs;
	}
	
	/**
	 * Passing null keeps the plain config join with no id restriction.
	 */
	public static String getSizesForEndTypeAndSizeFSC( int numEnds, boolean useOrder )
	{
		return getSizesForEndTypeAndSizeFSC(numEnds,useOrder,null);	
	}
	
	
	/**
	 * Returns, as a comma-separated id list, the sizes that can go on the next end of an fsc_part
	 * in the current shape, given the sizes already chosen. With 1 end chosen it returns end-2
	 * sizes, with 2 it returns end-3 sizes and with 3 it returns end-4 sizes. configList only
	 * affects the one-end case, and any other numEnds returns "".
	 */
	public static String getSizesForEndTypeAndSizeFSC( int numEnds, boolean useOrder,String configList  )
	{
		ArrayList<String> tmpcfg 	= new ArrayList<String>();
		String configs 				= "";
		
		DataBaseHelper dbh 			= new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase 	= dbh.openDataBase();
		Cursor c;
		String q;
			
		if ( numEnds == 1 )
		{
			/**
			 * Sizes that pair with the first end's size, restricted to the given configs if any.
			 */
			PTFEndSize 	es = ParkerActivity.currentPart.ends[0].endSize;
			// The default only repeats the join that the query already states. A non-empty
			// configList is pasted in raw, so it must be an id list like the output of
			// getConfigsForEndTypeAndSizeFSC. For example, "3,8" becomes " AND c.id IN (3,8)".
			String configCheck = " AND c.id = p.config_id ";
			if ( configList != null && configList.length() > 0 )
				configCheck = " AND c.id IN (" + configList + ")";

			q = 	String.format( "SELECT DISTINCT p.end_2_size FROM fsc_part p, config c " + 
								   "WHERE p.end_1_size = %d AND " + 
								   "p.config_id = c.id %s AND c.shape_id = %d", es.id, configCheck, ParkerActivity.currentPart.shape.id );
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
			// Unordered, the chosen size may sit on end 2 instead, so end-1 sizes of those rows
			// are added too. For chosen size 5, a row (9,5) contributes 9.
			if ( !useOrder )
			{
				q = 	String.format( "SELECT DISTINCT p.end_1_size FROM fsc_part p, config c " + 
									   "WHERE p.end_2_size = %d AND " + 
									   "p.config_id = c.id %s AND c.shape_id = %d", es.id, configCheck, ParkerActivity.currentPart.shape.id );
				c = mDatabase.rawQuery( q, null );
				if ( c.getCount() > 0 )
				{
					for ( int i = 0; i < c.getCount(); ++i ){
						c.moveToPosition(i);
						String tmp = c.getString(0);
						boolean found = false;
						for ( int j = 0; j < tmpcfg.size(); ++j ){
							if ( tmp.equals( tmpcfg.get(j) ) ){
								found = true;
								break;
							}
						}
						if ( !found )
							tmpcfg.add(tmp);
					}
				}
				c.close();
			}
		}
		else if ( numEnds == 2 )
		{
			PTFEndSize	es1 = ParkerActivity.currentPart.ends[0].endSize;
			PTFEndSize	es2 = ParkerActivity.currentPart.ends[1].endSize;
				
			// Both chosen sizes must lead the row in order, and the row's end-3 size is the
			// candidate.
			q = String.format( "SELECT DISTINCT p.end_3_size FROM fsc_part p, config c " +
							   "WHERE (p.end_1_size = %d  AND  p.end_2_size = %d) AND " +
							   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, ParkerActivity.currentPart.shape.id );
				
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
		
			/**
			 * When order does not matter, also try the first two ends swapped.
			 */
			if ( !useOrder )
			{
				// With the two chosen sizes swapped, rows (7,5,x) still contribute x for chosen
				// sizes 5 then 7.
				q = String.format( "SELECT DISTINCT p.end_3_size FROM fsc_part p, config c " +
								   "WHERE (p.end_2_size = %d  AND  p.end_1_size = %d) AND " +
								   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, ParkerActivity.currentPart.shape.id );
					
				c = mDatabase.rawQuery( q, null );
				if ( c.getCount() > 0 )
				{
					for ( int i = 0; i < c.getCount(); ++i ) {
						c.moveToPosition(i);
						String tmp = c.getString(0);
						boolean found = false;
						for ( int j = 0; j < tmpcfg.size(); ++j ) {
							if ( tmp.equals( tmpcfg.get(j) ) ) {
								found = true;
								break;
							}
						}
						if ( !found )
							tmpcfg.add(tmp);
					}
				}
				c.close();
			}
		}
		else if ( numEnds == 3 )
		{
			PTFEndSize	es1 = ParkerActivity.currentPart.ends[0].endSize;
			PTFEndSize	es2 = ParkerActivity.currentPart.ends[1].endSize;
			PTFEndSize	es3 = ParkerActivity.currentPart.ends[2].endSize;
			
			// All three chosen sizes must lead the row in order, and the row's end-4 size is the
			// candidate.
			q = String.format( "SELECT DISTINCT p.end_4_size FROM fsc_part p, config c " +
							   "WHERE (p.end_1_size = %d  AND  p.end_2_size = %d AND p.end_3_size = %d) AND " +
							   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, es3.id, ParkerActivity.currentPart.shape.id );
				
			c = mDatabase.rawQuery( q, null );
			if ( c.getCount() > 0 )
			{
				for ( int i = 0; i < c.getCount(); ++i ){
					c.moveToPosition(i);
					String tmp = c.getString(0);
					boolean found = false;
					for ( int j = 0; j < tmpcfg.size(); ++j ){
						if ( tmp.equals( tmpcfg.get(j) ) ){
							found = true;
							break;
						}
					}
					if ( !found )
						tmpcfg.add(tmp);
				}
			}
			c.close();
			
			if ( !useOrder )
			{
				// Only ends 1 and 2 are swapped, and end 3 must still match the third chosen size.
				q = String.format( "SELECT DISTINCT p.end_4_size FROM fsc_part p, config c " +
								   "WHERE (p.end_2_size = %d  AND  p.end_1_size = %d AND p.end_3_size = %d) AND " +
								   "c.id = p.config_id AND c.shape_id = %d", es1.id, es2.id, es3.id, ParkerActivity.currentPart.shape.id );
					
				c = mDatabase.rawQuery( q, null );
				if ( c.getCount() > 0 )
				{
					for ( int i = 0; i < c.getCount(); ++i ){
						c.moveToPosition(i);
						String tmp = c.getString(0);
						boolean found = false;
						for ( int j = 0; j < tmpcfg.size(); ++j ){
							if ( tmp.equals( tmpcfg.get(j) ) ){
								found = true;
								break;
							}
						}
						if ( !found )
							tmpcfg.add(tmp);
					}
				}
				c.close();
			}
		}
		
		/**
		 * Now glue them all together into a comma separated list
		 */
		for ( int j = 0; j < tmpcfg.size(); ++j ){
			configs += tmpcfg.get(j);
			if ( j < tmpcfg.size()-1 )
				configs += ",";
		}
		mDatabase.close();
		
		return configs;	
	}
	
	/**
	 * endNumber is the 1-based end being picked. From the second end on, it first collects genders
	 * from FSC sizes that can follow the ends already chosen. When the part can still become TFD,
	 * it also runs the general shape query and merges the results. The result is never null, but
	 * it may be empty.
	 */
	public static PTFEndType[] getGenderTypesForEndNumber(int endNumber) {
		ArrayList<PTFEndType>	tmpets 	= new ArrayList<PTFEndType>();
		PTFEndType[] 			ets 	= null;
		
		DataBaseHelper dbh 			= new DataBaseHelper(ParkerActivity.appContext);
		String 	andDivision 		= "";
		String	orderByClause 		= "";
		SQLiteDatabase mDatabase 	= dbh.openDataBase();
		Cursor c;
		String q						= null;
		// Turns on ordered matching in the FSC helpers below.
		boolean useOrder 				= false;
		
		/**
		 *  We are getting past the first end
		 */
		if ( endNumber > 1 )
		{
			/**
			 *  FSC is only possible if none of the previous ends is TFD
			 */
			boolean			possibleFSC	= true;
			// Every earlier end must have a non-null endType with a division.
			for ( int i = 0; i < endNumber-1; ++i ){
				PTFEnd	e1 	= ParkerActivity.currentPart.ends[i];		
				if ( e1.endType.division.equals("TFD") ){
					possibleFSC = false;
					break;				
				}
			}
			
			if ( possibleFSC )
			{	
				// Product type 2 or a Y shape turns on ordered matching and an end_number filter.
				// The filter string also carries into the general query below unless that block
				// overwrites it.
				if ( ParkerActivity.currentPart.productType.id == 2 )
				{
					useOrder 	= true;
					orderByClause = String.format("AND ce.end_number = %d", endNumber);
				}
				if ( ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_Y )
				{
					useOrder 	= true;
					orderByClause = String.format("AND ce.end_number = %d", endNumber);
				}
				
				// The configs found for the chosen ends restrict the sizes, but only in the
				// one-earlier-end case of getSizesForEndTypeAndSizeFSC.
				String configs = PTFEndType.getConfigsForEndTypeAndSizeFSC( endNumber-1, useOrder );
				String sizes = PTFEndType.getSizesForEndTypeAndSizeFSC( endNumber-1, useOrder, configs );
				// Maps each allowed size back to its endtype's gender and skips TFD sizes. The
				// aliases code and end_division are what let fillInGenderFromCursor take the
				// size's code and division instead of the gender's.
				q =		String.format( "SELECT DISTINCT g.*," + 
										"es.endtype_code AS code," + 
										"es.division AS end_division " +
										"FROM endtype_size es,gender g,endtype e " +
											"WHERE es.id IN (%s) AND g.gender_id = e.gender_id AND es.division <> 'TFD'" +
											" AND e.code = es.endtype_code", 
										sizes );

				c = mDatabase.rawQuery( q, null );
				if (c.getCount() > 0) {
					for ( int i = 0; i < c.getCount(); ++i ) {
						PTFEndType	et = new PTFEndType();
						c.moveToPosition(i);
						et.fillInGenderFromCursor(c);
						
						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							// The first row seen for a gender_id wins, so FSC rows added here take
							// precedence over the general query later.
							if ( tmp.gender_id.intValue() == et.gender_id.intValue() )	{
								found = true;
								break;
							}
						}
						if ( !found )
						{
							// A gender is kept only when its code has at least one end size.
							PTFEndSize[]	es = PTFEndSize.getEndSizesForCode(et.code);
							if ( es != null && es.length > 0 )
							{	
								tmpets.add(et);
							}
						}
					}
				}
				c.close();
			}
			
			/**
			 *  Can I make the current part a TFD part?
			 */
			boolean			possibleTFD	= true;
			// TFD is ruled out as soon as any earlier end has FSC as either its type's division or
			// its size's division.
			for ( int i = 0; i < endNumber-1; ++i ){
				PTFEnd	e1	= ParkerActivity.currentPart.ends[i];
				if ( e1.endType.division.equals("FSC") || e1.endSize.division.equals("FSC") ){
					possibleTFD = false;
					break;				
				}
			}
			// Resetting q makes the general query below run as well, and its rows merge in behind
			// the FSC ones.
			if ( possibleTFD )
			{
				q = null;
			}
			// Every end after the first excludes FSC endtypes from the general query, whatever the
			// checks above decided.
			andDivision = " AND e.division <> 'FSC' ";
		}
		
		// The general query runs for the first end, when TFD stays possible, or when FSC was ruled
		// out and q was never set.
		if ( q == null )
		{
			if ( ParkerActivity.currentPart.productType.id == 2 )
			{
				orderByClause	= String.format("AND ce.end_number = %d ", endNumber);
			} else if ( ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_SINGLE_BANJO )
			{
				orderByClause	= String.format("AND ce.end_number = %d ", endNumber);
			}
			// A Y shape with selectedEndNumber 0 also filters by end number.
			if ( ParkerActivity.currentPart.selectedEndNumber == 0 )
			{
				if ( ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_Y )
					orderByClause	= String.format("AND ce.end_number = %d ", endNumber);
			}
			// With no end selected on a Y shape, lists genders of the sizes used by fsc_part rows
			// in shape_id 10 whose first three ends share one size.
			if ( ParkerActivity.currentPart.selectedEndNumber == -1 && ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_Y )
			{
				q = String.format( "SELECT DISTINCT g.*,e.code as code,e.division as end_division FROM gender g,fsc_part p,config c, endtype_size es, endtype e " +
									"WHERE c.shape_id = 10 AND p.end_1_size = p.end_2_size AND p.end_2_size = p.end_3_size AND p.config_id = c.id AND "+ 
									"es.id = p.end_1_size AND es.endtype_code = e.code AND e.gender_id = g.gender_id");
			}
			else if (ParkerActivity.currentPart.shape.shapeCanMakeTFDPart() && ParkerActivity.currentPart.isFSC() == false ){
				q = String.format(	"SELECT DISTINCT g.* FROM gender g,config c,config_endtype ce,endtype e " +
									"WHERE c.shape_id = %d AND c.id = ce.config_id AND e.id = ce.endtype_id AND e.gender_id = g.gender_id " + 
									" %s " + 
									" %s "+ 
									"UNION "+
									"SELECT DISTINCT g.* FROM gender g WHERE g.division = 'TFD' " + 
									"ORDER BY g.gender_id",ParkerActivity.currentPart.shape.id,andDivision,orderByClause);
			}
			else {
				// Only genders of endtypes linked to configs of the current shape, optionally
				// restricted by division and end number.
				q = String.format(	"SELECT DISTINCT g.*,e.code as code,e.division as end_division FROM gender g,config c,config_endtype ce,endtype e " +
									"WHERE c.shape_id = %d AND c.id = ce.config_id AND e.id = ce.endtype_id AND e.gender_id = g.gender_id " + 
									" %s " + 
									" %s "+ 
									"ORDER BY g.gender_id",ParkerActivity.currentPart.shape.id,andDivision,orderByClause);
			}
			c = mDatabase.rawQuery(q,null);
			if (c.getCount()>0){
				for(int i=0; i < c.getCount(); i++){
						PTFEndType	et = new PTFEndType();
						c.moveToPosition(i);
						et.fillInGenderFromCursor(c);

						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							if ( tmp.gender_id.intValue() == et.gender_id.intValue() ){
								found = true;
								break;
							}
						}
						if ( !found )	{
							tmpets.add(et);
						}
				}
			}
			c.close();
		}
		
		// Entries named "Other" go last and the rest sort by gender_id ascending. For example, ids
		// 3 and 1 plus Other come out as 1, 3, Other. Every entry needs a non-null name.
		Collections.sort(tmpets,new Comparator<PTFEndType>() {
			@Override
			public int compare(PTFEndType arg0, PTFEndType arg1) {
				if ( arg1.name.equals("Other") )
				{
					return -1;
				}
				else
				{
					if ( arg0.name.equals("Other") )
					{
						return 1;
					}
					else
					{
						return arg0.gender_id-arg1.gender_id;
					}
				}
			}
		});
		ets = new PTFEndType[tmpets.size()];
		for (int i=0; i<tmpets.size(); i++){
			ets[i] = tmpets.get(i);
		}
		mDatabase.close();
		return ets;
	}
	
	
	/**
	 * Mirrors getGenderTypesForEndNumber for subgenders of genderId. It tries FSC configs first
	 * for later ends, fills in from the subgender table when TFD stays possible or nothing else
	 * ran, and sorts by sub_gender_id.
	 */
	public static PTFEndType[] getSubGenderTypesForEndNumber(int endNumber, int genderId )
	{
		ArrayList<PTFEndType>	tmpets 			= new ArrayList<PTFEndType>();
		PTFEndType[] 			ets 			= null;	
		DataBaseHelper 			dbh 			= new DataBaseHelper( ParkerActivity.appContext );
		String 					subGenderQuery 	= "";
		SQLiteDatabase 			mDatabase 		= dbh.openDataBase();
		Cursor 					c;
		String 					q = null;
		boolean 				useOrder = false;

		
		/**
		 *  We are getting past the first end
		 */
		if ( endNumber > 1 )
		{
			/**
			 *  FSC is only possible if none of the previous ends is TFD
			 */
			boolean			possibleFSC	= true;
			for ( int i = 0; i < endNumber-1; ++i ){
				PTFEnd	e1 	= ParkerActivity.currentPart.ends[i];		
				if ( e1.endType.division.equals( "TFD" ) ){
					possibleFSC = false;
					break;				
				}
			}
			
			if ( possibleFSC )
			{	
				// Product type 2 or a Y shape turns on ordered matching and an end_number filter
				// on config_endtype.
				if ( ParkerActivity.currentPart.productType.id == 2 )
				{
					useOrder 		= true;
					subGenderQuery 	= String.format("AND ce.end_number = %d", endNumber );
				}
				if ( ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_Y )
				{
					useOrder 		= true;
					subGenderQuery 	= String.format("AND ce.end_number = %d", endNumber );
				}
				
				// Configs alone restrict the result; sizes are not consulted here. A subgender
				// qualifies when a non-TFD endtype in one of those configs has a category equal to
				// its subgender_id and belongs to genderId.
				String configs = PTFEndType.getConfigsForEndTypeAndSizeFSC( endNumber-1, useOrder );
				q =		String.format( 	"SELECT DISTINCT sg.* " +
										"FROM subgender sg, config c, config_endtype ce, endtype e " +
										"WHERE c.id IN (%s) AND c.shape_id = %d " +
										"AND ce.config_id = c.id AND ce.endtype_id = e.id " + 
										"AND e.division <> 'TFD' " +
										"AND sg.subgender_id = e.category " +
										"AND sg.gender_id = %d " +
										"%s",
										configs, ParkerActivity.currentPart.shape.id, genderId, subGenderQuery );
				c = mDatabase.rawQuery( q, null );
				
				if (c.getCount() > 0) {
					for ( int i = 0; i < c.getCount(); ++i ) {
						PTFEndType	et = new PTFEndType();
						c.moveToPosition(i);
						et.fillInSubGenderFromCursor(c);
						
						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							// The first row for each sub_gender_id is kept.
							if ( tmp.sub_gender_id.intValue() == et.sub_gender_id.intValue() )	{
								found = true;
								break;
							}
						}
						if ( !found ) {
							tmpets.add(et);
						}
					}
				}
				c.close();
			}
			
			/**
			 *  Can I make the current part a TFD part?
			 */
			boolean			possibleTFD	= true;
			for ( int i = 0; i < endNumber-1; ++i ){
				PTFEnd	e1	= ParkerActivity.currentPart.ends[i];
				if ( e1.endType.division.equals("FSC") || e1.endSize.division.equals("FSC") ){
					possibleTFD = false;
					break;				
				}
			}
			// Clearing q makes the fallback below add every subgender of the gender as well.
			if ( possibleTFD )
			{
				q = null;
			}
		}
		else
		{
			//  Subgenders of FSC parts for this shape that use the gender on any end
			if (    ParkerActivity.currentPart.productType.id == 4 )
			{
				// On the first end with product type 4, collects subgenders of genderId endtypes
				// whose size appears on any of the four ends of an fsc_part in this shape. Since q
				// is set, the fallback is skipped even when this finds nothing.
				q =		String.format( "SELECT sg.* FROM fsc_part p,config c,endtype_size es,endtype e,subgender sg " +
									   " WHERE p.config_id = c.id AND c.shape_id = %d AND (es.id = p.end_1_size OR es.id = p.end_2_size OR es.id = p.end_3_size OR es.id = p.end_4_size) " +
									   "AND e.gender_id = %d AND es.endtype_code = e.code "			  +
									   " AND e.category = sg.subgender_id",	
									   ParkerActivity.currentPart.shape.id, genderId );
				c = mDatabase.rawQuery(q,null);
				if (c.getCount() > 0) {
					for ( int i = 0; i < c.getCount(); ++i ) {
						PTFEndType	et = new PTFEndType();
						c.moveToPosition(i);
						et.fillInSubGenderFromCursor(c);
						
						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							if ( tmp.sub_gender_id.intValue() == et.sub_gender_id.intValue() )	{
								found = true;
								break;
							}
						}
						if ( !found ) {
							tmpets.add(et);
						}
					}
				}
				c.close();
			}
		}
		
		if ( q == null )
		{
			// Fallback that takes every subgender of the gender, merged behind any rows already
			// collected.
			q = String.format( "SELECT * FROM subgender WHERE gender_id = %d", genderId );
			c = mDatabase.rawQuery(q,null);
			if (c.getCount() > 0) {
				for ( int i = 0; i < c.getCount(); ++i ) {
					PTFEndType	et = new PTFEndType();
					c.moveToPosition(i);
					et.fillInSubGenderFromCursor(c);
					
					boolean	found = false;
					for ( int j = 0; j < tmpets.size(); j++ ) {
						PTFEndType tmp = tmpets.get(j);
						if ( tmp.sub_gender_id.intValue() == et.sub_gender_id.intValue() )	{
							found = true;
							break;
						}
					}
					if ( !found ) {
						tmpets.add(et);
					}
				}
			}
			c.close();
		}
		
		Collections.sort(tmpets,new Comparator<PTFEndType>() {
			@Override
			public int compare(PTFEndType arg0, PTFEndType arg1) {
				// Ascending sub_gender_id, for example 4, 2, 7 becomes 2, 4, 7.
				return arg0.sub_gender_id-arg1.sub_gender_id;
			}
		});
		ets = new PTFEndType[tmpets.size()];
		for (int i=0; i<tmpets.size(); i++){
			ets[i] = tmpets.get(i);
		}
		mDatabase.close();
		return ets;
	}
	
	/**
	 * "BOTH" returns the whole gender table, and any other value is matched against division
	 * through a bound argument. shapeDivision must be non-null, and the method returns null when
	 * no gender matches.
	 */
	public static PTFEndType[] getGenderTypesForDivision( String shapeDivision )
	{
		PTFEndType[] ets = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c;
		String q;
		String[] args = null;
		
		if ( shapeDivision.equals("BOTH") )
			q = String.format("SELECT * FROM gender");
		else
		{
			q = "SELECT * FROM gender WHERE division = ?;";
			args = new String[] { shapeDivision };
		}
		c = mDatabase.rawQuery(q,args);
		if(c.getCount()>0){
			ets = new PTFEndType[c.getCount()];
			for(int i=0; i < c.getCount(); i++){
				PTFEndType	et = new PTFEndType();
				c.moveToPosition(i);
				et.fillInGenderFromCursor(c);
				ets[i] = et;
			}
		}
		c.close();
		mDatabase.close();
		return ets;
	}
	
	/**
	 * Every subgender row of the gender id, in database order, or null when there are none.
	 */
	public static PTFEndType[] getSubGenderTypesForID(int id )
	{
		PTFEndType[] ets = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c;
		String q;
		
		q = String.format("SELECT * FROM subgender WHERE gender_id = %d;",id);
		c = mDatabase.rawQuery(q,null);
		if(c.getCount()>0){
			ets = new PTFEndType[c.getCount()];
			for(int i=0; i < c.getCount(); i++){
				PTFEndType	et = new PTFEndType();
				c.moveToPosition(i);
				et.fillInSubGenderFromCursor(c);
				ets[i] = et;
			}
		}
		c.close();
		mDatabase.close();
		return ets;
	}
	
	/**
	 * A subgender id of -1 means no category filter.
	 */
	public static PTFEndType[] getAvailableEndTypes(Integer endNumber, Integer genderID  ){
		return getAvailableEndTypes(endNumber,genderID,-1);
	}
	
	/**
	 * Lists the endtypes of genderID, and optionally of one subgender, that can go on end
	 * endNumber. FSC endtypes reachable from the chosen ends' sizes come first, then the general
	 * config query when TFD stays possible. Returns a possibly empty array sorted by priority.
	 */
	public static PTFEndType[] getAvailableEndTypes(Integer endNumber, Integer genderID,Integer subGenderID ){
		ArrayList<PTFEndType>	tmpets 		= new ArrayList<PTFEndType>();
		PTFEndType[] 			ets 		= null;
		DataBaseHelper 			dbh 		= new DataBaseHelper(ParkerActivity.appContext);
		String 					andDivision	= "";
		String 					q 			= null;
		String					subGenderQuery = "";
		String					orderByClause = "";
		
		// A value of 4, for example, gives "AND e.category = 4 ", while any negative value adds
		// nothing.
		if ( subGenderID >= 0 )
		{
			subGenderQuery = String.format("AND e.category = %d ",subGenderID);
		}
		
		SQLiteDatabase mDatabase 	= dbh.openDataBase();
		if ( endNumber > 1 )
		{
			/**
			 *  FSC is only possible if none of the previous ends is TFD
			 */
			boolean			possibleFSC	= true;
			for ( int i = 0; i < endNumber-1; ++i ){
				PTFEnd	e1 	= ParkerActivity.currentPart.ends[i];
				if ( e1.endType.division.equals("TFD") ){
					possibleFSC = false;
					break;				
				}
			}
			
			// An earlier TFD end rules out FSC, so only q stays null and the general query runs
			// without FSC endtypes.
			if ( possibleFSC == false )
			{
				andDivision = " AND e.division <> 'FSC' ";
			}
			else
			{
				String sizes;
				boolean useOrder = false;
				
				// Always unordered here, so sizes match with the first two ends in either order.
				sizes = PTFEndType.getSizesForEndTypeAndSizeFSC( endNumber-1, useOrder );
				// An empty size list means no FSC continuation, so q stays null and the general
				// query runs without FSC endtypes.
				if ( sizes != null && sizes.length() != 0 )
				{
					andDivision = " AND e.division <> 'FSC' ";
					// Endtypes whose code owns one of the allowed sizes and that match the gender
					// and subgender filters. The config joins only require that the endtype
					// belongs to some config.
					q = 		String.format(	"SELECT DISTINCT e.* FROM config c, config_endtype ce, endtype e,endtype_size es WHERE " +
			            						"es.id IN (%s) AND es.endtype_code = e.code AND " +
			            						"ce.config_id = c.id AND " +
			            						"ce.endtype_id = e.id AND " +
			            						"e.division <> 'TFD' AND " +
			            						"e.gender_id = %s " +
			    								"%s", 
			    								sizes, genderID, subGenderQuery );
					Cursor c = mDatabase.rawQuery( q, null );
					if (c.getCount() > 0) {
						for ( int i = 0; i < c.getCount(); ++i ) {
							PTFEndType	et = new PTFEndType();
							c.moveToPosition(i);
							et.fillInEndTypeFromCursor(c);
							
							boolean	found = false;
							for ( int j = 0; j < tmpets.size(); j++ ) {
								PTFEndType tmp = tmpets.get(j);
								if ( tmp.id.intValue() == et.id.intValue() )	{
									found = true;
									break;
								}
							}
							if ( !found ) {
								tmpets.add(et);
							}
						}
					}
					c.close();
					c.close();
					/**
					 *  Can I make the current part a TFD part?
					 */
					boolean			possibleTFD	= true;
					for ( int i = 0; i < endNumber-1; ++i ){
						PTFEnd	e1	= ParkerActivity.currentPart.ends[i];
						if ( e1.endType.division.equals("FSC") || e1.endSize.division.equals("FSC") ){
							possibleTFD = false;
							break;				
						}
					}
					// Clearing q lets the general non-FSC query add its rows as well.
					if ( possibleTFD )
					{
						q = null;
					}
				}
				else
				{
					andDivision = " AND e.division <> 'FSC' ";
				}
			}
		}
		else
		{
			// First end with no end selected: lists endtypes whose size fills every end of some
			// fsc_part in this shape.
			if ( ParkerActivity.currentPart.selectedEndNumber == -1 )
			{				
				String extramatchClause = "";
				// The equality chain grows with the shape's end count. Two ends need only
				// end1=end2, three add end2=end3 and four add end3=end4.
				if ( ParkerActivity.currentPart.shape.getNumberOfEnds() > 2 )
					extramatchClause = extramatchClause + "AND p.end_2_size = p.end_3_size ";				
				if ( ParkerActivity.currentPart.shape.getNumberOfEnds() > 3 )
					extramatchClause = extramatchClause + "AND p.end_3_size = p.end_4_size ";
				
				q = String.format(	"SELECT DISTINCT e.* FROM fsc_part p,endtype_size es,endtype e, config c WHERE " +
									"p.end_1_size = p.end_2_size %s AND " +
									"es.id = p.end_1_size AND " +
									"es.endtype_code = e.code AND " + 
									"e.division <> 'TFD' AND " +
									"e.gender_id=%d %s AND " +
									"p.config_id = c.id AND " +
									"c.shape_id = %d",
									extramatchClause, genderID, subGenderQuery, ParkerActivity.currentPart.shape.id );
				Cursor c = mDatabase.rawQuery(q,null);
				if (c.getCount() > 0) {
					for ( int i = 0; i < c.getCount(); ++i ) {
						PTFEndType	et = new PTFEndType();
						c.moveToPosition(i);
						et.fillInEndTypeFromCursor(c);
						
						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							if ( tmp.id.intValue() == et.id.intValue() )	{
								found = true;
								break;
							}
						}
						if ( !found ) {
							tmpets.add(et);
						}
					}
				}
				c.close();
				
				// Always continues to the general query, which excludes FSC endtypes.
				q 			= null;
				andDivision = " AND e.division <> 'FSC' ";
			}
		}
		if ( q == null )
		{
			// Product type 4 limits config links to end_number 1.
			if ( ParkerActivity.currentPart.productType.id == 4 )
			{
				orderByClause = " AND ce.end_number = 1";
			}
			
			String shapeDivision = "";
			if ( ParkerActivity.currentPart.selectedEndNumber == -1 )
			{
				// With no end selected, non-Y shapes list every non-FSC endtype of the gender that
				// is not a component config. A Y shape leaves q null, so only the FSC rows above
				// are returned.
				if ( ParkerActivity.currentPart.shape.id != PTFShape.SHAPE_Y )
				{
					q = String.format(	"SELECT DISTINCT e.* FROM endtype e WHERE e.gender_id=%d %s AND e.division <> 'FSC' AND e.code NOT IN (SELECT config FROM component) ORDER BY e.priority, e.name",genderID,subGenderQuery);
				} 
			} 
			else 
			{
				// Only when the shape's division selection is FSC are configs limited to the
				// current shape.
				if ( ParkerActivity.currentPart.shape.getDivisionSelection().equals("FSC") )
					shapeDivision = String.format("AND c.shape_id = %d",ParkerActivity.currentPart.shape.id);
				
				// The UNION adds the gender's endtypes without any config link, and this second
				// half keeps the component-config exclusion out.
				if (ParkerActivity.currentPart.shape.shapeCanMakeTFDPart() && ParkerActivity.currentPart.isFSC() == false) {
					q = String.format(	"SELECT DISTINCT e.* FROM endtype e,config  c, config_endtype ce WHERE e.gender_id=%d %s %s AND e.code NOT IN (SELECT config FROM component) AND e.id = ce.endtype_id AND ce.config_id = c.id %s %s "+ 
										"UNION "+
										"SELECT DISTINCT e.* FROM endtype e WHERE e.gender_id=%d %s %s ORDER BY e.priority, e.name ",genderID,subGenderQuery,andDivision,shapeDivision,orderByClause,genderID,subGenderQuery,andDivision);
				}
				else
				{
					q = String.format(	"SELECT DISTINCT e.* FROM endtype e,config  c, config_endtype ce WHERE e.gender_id=%d %s %s AND e.code NOT IN (SELECT config FROM component) AND e.id = ce.endtype_id AND ce.config_id = c.id %s %s ORDER BY e.priority, e.name ",genderID,subGenderQuery,andDivision,shapeDivision,orderByClause);
				}
			}
			
			if (q != null) {
				Cursor c = mDatabase.rawQuery(q,null);
				if (c.getCount()>0){
					for(int i=0; i < c.getCount(); i++){
						PTFEndType	et = new PTFEndType();
							
						c.moveToPosition(i);
						et.fillInEndTypeFromCursor(c);
						
						boolean	found = false;
						for ( int j = 0; j < tmpets.size(); j++ ) {
							PTFEndType tmp = tmpets.get(j);
							if ( tmp.id.intValue() == et.id.intValue() )	{
								found = true;
								break;
							}
						}
						if ( !found )	{
							// FSC endtypes stay only when getEndSizesForCodeOrEnd gives them at
							// least one size, while others are kept as they are.
							if (et.division.equals("FSC"))	{
								PTFEndSize[]	es = PTFEndSize.getEndSizesForCodeOrEnd(et.code, et);
								if ( es != null && es.length > 0 )	{
									tmpets.add(et);
								}
							} else {
								tmpets.add(et);
							}
						}
					}
					
				}
				c.close();
			}
		}
		// The database can close here because sorting works only on the collected objects.
		mDatabase.close();
		
		Collections.sort(tmpets,new Comparator<PTFEndType>() {
			@Override
			public int compare(PTFEndType arg0, PTFEndType arg1) {
					// Every collected entry needs a non-null priority, because the subtraction
					// unboxes it.
					return arg0.priority-arg1.priority;
			}
		});
		ets = new PTFEndType[tmpets.size()];
		for (int i=0; i<tmpets.size(); i++){
			ets[i] = tmpets.get(i);
		}
		return ets;
	}
	
	public static PTFEndType[] getEndTypes(){
		// The default "a" and -1 pass through to formEndQuery.
		return getEndTypes("a",-1);
	}
	
	public static PTFEndType[] getEndTypes( Integer shapeId ){
		return getEndTypes("a",shapeId);
	}
	
	public static PTFEndType[] getEndTypes( String gender ){
		return getEndTypes(gender,-1);
	}
	
	/**
	 * The branch depends on the current part's shape id, not on the shapeId argument. Below 6,
	 * formEndQuery applies gender and shapeId. Otherwise it lists the shape's endtypes with config
	 * nomenclature and image_no, so configName is set and image may be replaced. One instance is
	 * made per joined row, so an endtype in several configs appears several times. Returns null
	 * when no row matches.
	 */
	public static PTFEndType[] getEndTypes( String gender, Integer shapeId){
		PTFEndType[] ets = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c;
		String q;
		
		if ( ParkerActivity.currentPart.shape.id < 6 )
		{
			q = formEndQuery(gender,shapeId);			
		}  
		else
		{
			q = String.format("SELECT endtype.*,config.nomenclature,config.image_no FROM config,config_endtype,endtype WHERE config.shape_id=%d AND config.id=config_endtype.config_id AND endtype.id=config_endtype.endtype_id ORDER BY endtype.priority, endtype.name", ParkerActivity.currentPart.shape.id);
			q += ";"; 
		}
		c = mDatabase.rawQuery(q,null);
		if(c.getCount()>0){
			ets = new PTFEndType[c.getCount()];
			for(int i=0; i < c.getCount(); i++){
				PTFEndType	et = new PTFEndType();
				c.moveToPosition(i);
				et.fillInEndTypeFromCursor(c);
				ets[i] = et;
			}
		}
		c.close();
		mDatabase.close();
		return ets;
	}
	
	
	/**
	 * Lists endtypes of the current part's shape with config nomenclature, image number and
	 * division, one instance per config link, ordered by priority then name. Returns null when no
	 * row matches.
	 */
	public static PTFEndType[] getEndTypesForOtherShape(Integer shapeId) 
	{
		PTFEndType[] ets = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		String q;
		
		q = String.format("SELECT endtype.*, config.nomenclature, config.image_no, config.division FROM config,config_endtype,endtype WHERE config.shape_id='%d' AND config.id=config_endtype.config_id AND endtype.id=config_endtype.endtype_id ORDER BY endtype.priority, endtype.name", ParkerActivity.currentPart.shape.id);
		
		q += ";"; 
		Cursor c = mDatabase.rawQuery(q,null);
		if(c.getCount()>0){
			ets = new PTFEndType[c.getCount()];
			for(int i=0; i < c.getCount(); i++){
				PTFEndType	et = new PTFEndType();
				c.moveToPosition(i);
				et.fillInEndTypeFromCursor(c);
				ets[i] = et;
			}
		}
		c.close();
		mDatabase.close();
	return ets;
	}
	
	  /**
	   * Finds component titles starting with shapeName, keeping one row per title through GROUP
	   * BY. name is the component title, id is the component id, gender is the gender
	   * abbreviation, and the endtype columns come from end number 1. For example, "Tee" matches
	   * "Tee" and "Tee Reducer", and a % or _ inside shapeName also acts as a wildcard. Returns
	   * null when nothing matches.
	   */
	  public static PTFEndType[] getEndTypesForOtherShape(String shapeName) {
		    PTFEndType [] ets = null;
		    DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		    SQLiteDatabase mDatabase = dbh.openDataBase();

		    String q;
		    q = "SELECT c.title as name, c.id, config.image_no, config.image, config.image_2, config.nomenclature, "+
		    " config.division AS division, e.code, e.material_exclusion, e.image, e.pipe, e.tube, e.tapered, e.priority, e.updated_ts, e.gender_id, g.abbreviation AS gender "+ 
		    "FROM component c, config, config_endtype ce, endtype e, gender g "+
		    "WHERE c.title LIKE ? "+
		    "AND config.nomenclature = c.config AND config.id = ce.config_id "+
		    "AND ce.end_number = 1 AND e.id = ce.endtype_id "+
		    "GROUP BY c.title "+
		    "ORDER BY e.priority, e.name";
		    
		    q += ";"; 
		    Cursor c = mDatabase.rawQuery(q, new String[] { shapeName + "%" });
		    if (c.getCount() > 0) {
		    ets = new PTFEndType[c.getCount()];
		    for (int i = 0; i < c.getCount(); i++) {
		      PTFEndType et = new PTFEndType();
		      c.moveToPosition(i);
		      
		      et.fillInEndTypeFromCursor(c);
		      ets[i] = et;
		    }
		    }
		    c.close();
		    mDatabase.close();
		    return ets;
		  }
	
	/**
	 * Returns the index-th endtype ordered by code, where a null or "a" gender means no filter. An
	 * index at or past the row count gives the empty instance with id -1.
	 */
	public static PTFEndType getEndTypeFromIndex( int index, String gender ){
		PTFEndType et = new PTFEndType();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c;
		String q;
		String[] args = null;
		
		q = String.format("SELECT * FROM endtype");
		if (gender != null ){
			if ( gender.equals("a") ==  false)
			{
				q += " WHERE gender=?";
				args = new String[] { gender };
			}
		}
				
		q += " ORDER by Code;";
		
		c = mDatabase.rawQuery(q,args);
		if(c.getCount()>0){
			if (index<c.getCount()){
				c.moveToPosition(index);
				et.fillInEndTypeFromCursor(c);
			}
		}
		c.close();
		mDatabase.close();
		return et;
	}
	
	public static PTFEndType getEndTypeFromIndex( int index ){
		return getEndTypeFromIndex(index,"a");
	}
	
	/**
	 * Returns a fresh instance with id -1 when no endtype has this id.
	 */
	public static PTFEndType getEndTypeFromId(Integer id){
		PTFEndType et = new PTFEndType();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		SQLiteDatabase mDatabase = dbh.openDataBase();
		Cursor c;
		String q;
		
		q = String.format("SELECT * FROM endtype WHERE id=%d;", id);
		c = mDatabase.rawQuery(q,null);
		if(c.getCount()>0){
			//first record
			c.moveToPosition(0);
			et.fillInEndTypeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return et;
	}
	
	/**
	 * getColumnIndex returns -1 for a column the query lacks, which is why the optional columns
	 * are checked first. material_exclusion, pipe, tapered and tube are read without a check, so
	 * every query passed here must select them.
	 */
	private void fillInEndTypeFromCursor(Cursor c){
		/**
		 * Always read: id, gender_id, name, code, image, division.
		 * Priority and the config columns (nomenclature, image_no) are read only when the query has them.
		 */
		
		id 			= new Integer( c.getInt(		c.getColumnIndex("id")));
		gender_id	= new Integer( c.getInt(		c.getColumnIndex("gender_id")));
		name 		= 				c.getString(	c.getColumnIndex("name"));
		code 		= 				c.getString(	c.getColumnIndex("code"));
		image 		= 				c.getString(	c.getColumnIndex("image"));
		division 	= 				c.getString(	c.getColumnIndex("division"));
		if (c.getColumnIndex("gender") >= 0)
			gender	= 				c.getString(	c.getColumnIndex("gender"));
		
		if (c.getColumnIndex("priority") >= 0)
		{
			priority = new Integer( c.getInt(		c.getColumnIndex("priority")));
		}
				
		// isFSC is true only for a division of exactly "FSC", and a null division leaves it false.
		isFSC = false;
		if ( division != null && division.equals("FSC") )
			isFSC = true;
		
		material_exclusion = 	c.getString(	c.getColumnIndex("material_exclusion"));
		
		// A nomenclature column marks a config join. A non-empty image_no then replaces the
		// endtype image, and an empty or null one keeps it.
		int configIdx = c.getColumnIndex("nomenclature");
		if ( configIdx >= 0 )
		{
			configName	= c.getString(configIdx);
			String tmpImg = c.getString(c.getColumnIndex("image_no"));
			if ( tmpImg != null && tmpImg.length() > 0 )
				image = tmpImg;
		}
		
		// The flags are only ever set to true, so this relies on the instance being fresh, as
		// every caller here creates one.
		if ( c.getInt(c.getColumnIndex("pipe")) > 0 )
			pipe = true;
		
		if ( c.getInt(c.getColumnIndex("tapered")) > 0 )
			tapered = true;
		
		if ( c.getInt(c.getColumnIndex("tube")) > 0 )
			tube = true;
	}
	
	/**
	 * Reads gender-table columns. When the query aliases an endtype or size code as code and its
	 * division as end_division, those override, so division ends up as the end's division rather
	 * than the gender's.
	 */
	private void fillInGenderFromCursor(Cursor c) {
	    gender_id = new Integer(c.getInt(  c.getColumnIndex("gender_id") ) ); 
	    name      =             c.getString(c.getColumnIndex("name") );
	    abbreviation =             c.getString(c.getColumnIndex("abbreviation") );
	    division  =             c.getString(c.getColumnIndex("division"));
	    image     =                 c.getString(c.getColumnIndex("image") );
	    
	    int codeIdx 	= c.getColumnIndex("code");
	    if ( codeIdx >= 0 )
	    	code 		= 				c.getString(codeIdx);	    
	    
	    codeIdx			= c.getColumnIndex("end_division");
	    if ( codeIdx >= 0 )
	    	division	= c.getString(codeIdx);
	 }
	
	/**
	 * Reads the four subgender columns; sub_gender_id is the key used to drop duplicates and to
	 * sort.
	 */
	private void fillInSubGenderFromCursor(Cursor c) {
	    sub_gender_id = new Integer(c.getInt(  c.getColumnIndex("subgender_id") ) ); 
	    gender_id 	  = new Integer(c.getInt(  c.getColumnIndex("gender_id") ) );
	    name      =             c.getString(c.getColumnIndex("name") );
	    image     =                 c.getString(c.getColumnIndex("image") );
	  }
}

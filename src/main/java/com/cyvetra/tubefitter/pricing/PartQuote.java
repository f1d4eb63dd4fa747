/*
 * Holds one row of quote history. The Cursor constructor copies every field by column name from
 * the cursor's current row, and the no-argument constructor leaves every field null.
 */
package com.cyvetra.tubefitter.pricing;

import android.database.Cursor;

public class PartQuote {

	public Integer  	id;
	public Integer 	user_id;
	public Integer 	part_id;
	public String 		quote_number;
	public String 		part_name;
	public Integer 	standard_part;
	public String 		description_html;
	public String 		sketch_url;
	public String 		sketch_date;
	public Integer 	quantity;
	public Integer 	rsu_quantity;
	public String 		rsu_date;
	public String 		list_price;
	public String 		quote_date;
	public String 		start_date;
	public String 		end_date;
	public String 		lead_time;
	
	
	public PartQuote() {
	}
	
	/**
	 * The cursor must already sit on a row, and every listed column must be in the result.
	 * getColumnIndex returns -1 for a missing name, and reading that index fails.
	 */
	public PartQuote(Cursor c) {
		id 				= c.getInt(c.getColumnIndex("id"));
		user_id 		= c.getInt(c.getColumnIndex("user_id"));
		part_id 		= c.getInt(c.getColumnIndex("part_id"));
		quote_number 	= c.getString(c.getColumnIndex("quote_number"));
		part_name 		= c.getString(c.getColumnIndex("part_name"));
		standard_part 	= c.getInt(c.getColumnIndex("standard_part"));
		description_html = c.getString(c.getColumnIndex("description_html"));
		sketch_url		= c.getString(c.getColumnIndex("sketch_url"));
		sketch_date 	= c.getString(c.getColumnIndex("sketch_date"));
		quantity 		= c.getInt(c.getColumnIndex("quantity"));
		rsu_quantity 	= c.getInt(c.getColumnIndex("rsu_quantity"));
		rsu_date		= c.getString(c.getColumnIndex("rsu_date"));
		list_price	 	= c.getString(c.getColumnIndex("list_price"));
		// The history screens parse this text with the pattern yyyy-MM-dd HH:mm:ss.
		quote_date 		= c.getString(c.getColumnIndex("quote_date"));
		start_date	 	= c.getString(c.getColumnIndex("start_date"));
		end_date 		= c.getString(c.getColumnIndex("end_date"));
		lead_time 		= c.getString(c.getColumnIndex("lead_time"));
	}
}

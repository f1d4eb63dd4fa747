/*
 * Represents one end size of a tube fitting end (dash size, outside diameter in inches and
 * millimetres, thread, division, optional part number and config) and loads such sizes from the
 * SQLite database. Each static loader opens a database through DataBaseHelper with the activity's
 * app context, runs one or more queries, and turns each cursor row into an instance with
 * fillInEndSizeFromCursor. It closes the cursor and the database before returning. Filling a row
 * also computes sortSize, which compareTo uses, so getEndSizesForComponent,
 * getEndSizesForCurrentPart and getEndSizesForCodeOrEnd return sizes in ascending size order.
 * Several loaders read ParkerActivity.currentPart to pick tables and filters, so a current part
 * must be set before calling them.
 */
package com.cyvetra.tubefitter.part;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.DataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PTFEndSize implements Comparable<PTFEndSize> {
	public Integer id;
	public String dash;
	public String od_inches;
	public String od_metric;
	public String thread;
	public String thread_od;
	public String division;
	public String part_number;
	public String config;
	/**
	 * Numeric key used only for ordering, set by getSortSize from the dash text or, failing that,
	 * from the outside diameter; the copy constructor copies it so a copy sorts the same as its
	 * source.
	 */
	int sortSize;

	/**
	 * part_number and config stay null and sortSize stays zero; the other text fields start empty
	 * so getSortSize and the copy constructor can call string methods on them.
	 */
	public PTFEndSize() {
		id = new Integer(-1);
		dash = new String();
		od_inches = new String();
		od_metric = new String();
		thread = new String();
		thread_od = new String();
		division = new String();
	}

	/**
	 * Create a copy of an end size.
	 */
	public PTFEndSize(PTFEndSize es) {
		id = new Integer(es.id);
		dash = new String(es.dash);
		od_inches = new String(es.od_inches);
		od_metric = new String(es.od_metric);
		thread = new String(es.thread);
		thread_od = new String(es.thread_od);
		division = new String(es.division);
		sortSize = es.sortSize;
		// part_number and config may be null, because the default constructor and the cursor
		// filler leave them unset when there is no value or column, so they are copied only when
		// present.
		if (es.part_number != null) {
			part_number = new String(es.part_number);
		}
		if (es.config != null) {
			config = new String(es.config);
		}
	}

	/**
	 * Counts endtype_size rows for one end type code without building objects, giving zero when
	 * none match.
	 */
	public static int getNumberOfEndSizesForCode(String code) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = "SELECT * FROM endtype_size WHERE endtype_code=?;";
		Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(code) });
		int numrecs = c.getCount();
		c.close();
		mDatabase.close();
		return numrecs;
	}

	/**
	 * Strips a size marker from dash and parses the rest: "8M" or "M8" gives 8, "12L" gives 12,
	 * "10LT" gives 10 and "6/8" gives 6. A range such as "4-6" gives the integer average (4+6)/2 =
	 * 5. An empty dash or any parse failure falls through to the diameter fallback below, which
	 * may also rewrite dash.
	 */
	private void getSortSize() {
		boolean synthDash = false;
		sortSize = 0;
		try {
			if (dash.startsWith("M") || dash.endsWith("M")) {
				sortSize = Integer.parseInt(dash.replace("M", ""));
			} else if (dash.endsWith("L")) {
				sortSize = Integer.parseInt(dash.replaceAll("L", ""));
			} else if (dash.endsWith("LT")) {
				sortSize = Integer.parseInt(dash.replaceAll("LT", ""));
			} else if (dash.endsWith("S")) {
				sortSize = Integer.parseInt(dash.replaceAll("S", ""));
			} else if (dash.contains("-")) {
				int avgSize = 0;
				String[] subSizes = dash.split("-");
				for (int i = 0; i < subSizes.length; i++) {
					avgSize += Integer.parseInt(subSizes[i].replace("M", "").replaceAll("L", "").replaceAll("S", ""));
				}
				sortSize = avgSize / subSizes.length;
			} else if (dash.contains("/")) {
				sortSize = Integer.parseInt(dash.split("/")[0]);
			} else {
				if (dash.length() > 0) {
					sortSize = Integer.parseInt(dash);
				} else {
					synthDash = true;
				}
			}
		} catch (Exception e) {
			synthDash = true;
		}
		// No usable dash size: derive one from the outside diameter
		if (synthDash == true) {
			// A metric diameter wins: M and m are removed before parsing, so "12" gives sortSize
			// 12, and the uppercased diameter becomes the dash.
			if (od_metric.length() > 0) {
				String tmp = od_metric.replace("M", "").replace("m", "");
				sortSize = Integer.parseInt(tmp);
				dash = od_metric.toUpperCase();
			} else if (od_inches.length() > 0 && od_inches.contains("/")) {
				String[] nums = od_inches.split("/");
				int numerator = Integer.parseInt(nums[0]);
				int denominator = Integer.parseInt(nums[1]);
				// Converts an inch fraction to sixteenths, so "3/8" gives 3*16/8 = 6 and dash
				// becomes "6"; integer division truncates fractions that are not whole sixteenths.
				sortSize = numerator * 16 / denominator;
				dash = String.format("%d", sortSize);
			}
		}
	}

	/**
	 * The cursor must already be positioned on a row, and the id, dash, od_inches, od_mm, thread
	 * and thread_od columns must be non-null because they are trimmed. part_number and config are
	 * read only when their columns exist. The method ends by computing sortSize, so every loaded
	 * size is ready to sort.
	 */
	private void fillInEndSizeFromCursor(Cursor c) {
		id = new Integer(c.getInt(c.getColumnIndex("id")));
		dash = c.getString(c.getColumnIndex("dash")).trim();
		od_inches = c.getString(c.getColumnIndex("od_inches")).trim();
		od_metric = c.getString(c.getColumnIndex("od_mm")).trim();
		thread = c.getString(c.getColumnIndex("thread")).trim();
		thread_od = c.getString(c.getColumnIndex("thread_od")).trim();
		if (c.getColumnIndex("division") > 0) {
			division = c.getString(c.getColumnIndex("division")).trim();
		}
		int index = c.getColumnIndex("part_number");

		if (index >= 0) {
			part_number = c.getString(index);
		}
		index = c.getColumnIndex("config");
		if (index >= 0) {
			config = c.getString(index);
		}
		getSortSize();
	}

	/**
	 * Loads every component row with the given title as an end size, sorted by sortSize; the query
	 * adds an empty division column so each row gets a division of ''.
	 */
	public static PTFEndSize[] getEndSizesForComponent(String code, String title) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();

		String q = "SELECT *, '' AS division FROM component WHERE title = ?;";
		Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(title) });
		int numrecs = c.getCount();
		PTFEndSize[] ess = new PTFEndSize[numrecs];
		ArrayList<PTFEndSize> unsortedSizes = new ArrayList<PTFEndSize>();
		for (int i = 0; i < numrecs; i++) {
			PTFEndSize es = new PTFEndSize();
			c.moveToPosition(i);
			es.fillInEndSizeFromCursor(c);
			unsortedSizes.add(es);
		}

		// A subList over the whole list is a view, so sorting it reorders unsortedSizes in place
		// before the copy into the array.
		List<PTFEndSize> p = unsortedSizes.subList(0, unsortedSizes.size());
		Collections.sort(p);
		int i = 0;
		for (i = 0; i < numrecs; i++) {
			ess[i] = p.get(i);
		}
		c.close();
		mDatabase.close();
		return ess;
	}

	/**
	 * Builds the sizes offered for end endIndex of the current part, looking only at ends before
	 * endIndex. If none of them is TFD, FSC-compatible sizes are added, and non-FSC sizes are
	 * added too unless an earlier end is FSC. Otherwise only non-FSC sizes are returned. Ids are
	 * kept once and the result is sorted.
	 */
	public static PTFEndSize[] getEndSizesForCurrentPart(int endIndex) {
		PTFEndType et = ParkerActivity.currentPart.ends[endIndex].endType;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q;

		boolean possibleFSC = true;
		for (int i = 0; i < endIndex; i++) {
			PTFEnd e = ParkerActivity.currentPart.ends[i];
			if (e.endType.division.equals("TFD")) {
				possibleFSC = false;
				break;
			}
		}
		if (possibleFSC) {
			ArrayList<PTFEndSize> unsortedSizes = new ArrayList<PTFEndSize>();
			Cursor c;
			int numrecs;
			boolean found;

			// Fill in sizes usable with FSC parts
			String endSizeList = PTFEndType.getSizesForEndTypeAndSizeFSC(endIndex, false);
			// endSizeList is pasted as text into the IN clause, so it must be a comma-separated id
			// list, while the end type code is bound as a parameter.
			q = String.format("SELECT * FROM endtype_size WHERE id IN (%s) AND endtype_code = ?", endSizeList);
			c = mDatabase.rawQuery(q, new String[] { String.valueOf(et.code) });
			numrecs = c.getCount();
			for (int i = 0; i < numrecs; i++) {
				PTFEndSize es = new PTFEndSize();
				c.moveToPosition(i);
				es.fillInEndSizeFromCursor(c);
				found = false;
				// A linear search by id keeps each size once, with the first copy winning; the
				// cost grows with the square of the row count.
				for (int j = 0; j < unsortedSizes.size(); j++) {
					PTFEndSize tmp = unsortedSizes.get(j);
					if (tmp.id.intValue() == es.id.intValue()) {
						found = true;
						break;
					}
				}
				if (found == false) {
					unsortedSizes.add(es);
				}
			}
			// Fill in sizes from the non-FSC divisions
			boolean possibleTFD = true;
			for (int i = 0; i < endIndex; i++) {
				PTFEnd e = ParkerActivity.currentPart.ends[i];
				if (e.endType.division.equals("FSC")) {
					possibleTFD = false;
					break;
				}
			}
			// For example, with endIndex 2, an FSC end 0 skips these rows, while a TFD end 0 would
			// already have sent control to the else branch below.
			if (possibleTFD) {
				// The FSC cursor is closed here before the variable is reused; when this branch is
				// skipped it is closed after sorting instead.
				c.close();
				q = "SELECT * FROM endtype_size WHERE endtype_code = ? AND division <> 'FSC'";
				c = mDatabase.rawQuery(q, new String[] { String.valueOf(et.code) });
				numrecs = c.getCount();
				for (int i = 0; i < numrecs; i++) {
					PTFEndSize es = new PTFEndSize();
					c.moveToPosition(i);
					es.fillInEndSizeFromCursor(c);
					found = false;
					for (int j = 0; j < unsortedSizes.size(); j++) {
						PTFEndSize tmp = unsortedSizes.get(j);
						if (tmp.id.intValue() == es.id.intValue()) {
							found = true;
							break;
						}
					}
					if (found == false) {
						unsortedSizes.add(es);
					}
				}
			}
			PTFEndSize ess[] = new PTFEndSize[unsortedSizes.size()];
			List<PTFEndSize> p = unsortedSizes.subList(0, unsortedSizes.size());
			Collections.sort(p);
			for (int i = 0; i < p.size(); i++) {
				ess[i] = p.get(i);
			}
			c.close();
			mDatabase.close();
			return ess;

		} else {
			q = "SELECT * FROM endtype_size WHERE endtype_code = ? AND division <> 'FSC'";
			Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(et.code) });
			int numrecs = c.getCount();
			PTFEndSize[] ess = new PTFEndSize[numrecs];
			ArrayList<PTFEndSize> unsortedSizes = new ArrayList<PTFEndSize>();
			for (int i = 0; i < numrecs; i++) {
				PTFEndSize es = new PTFEndSize();
				c.moveToPosition(i);
				es.fillInEndSizeFromCursor(c);
				unsortedSizes.add(es);
			}
			List<PTFEndSize> p = unsortedSizes.subList(0, unsortedSizes.size());
			Collections.sort(p);
			int i = 0;
			for (i = 0; i < numrecs; i++) {
				ess[i] = p.get(i);
			}
			c.close();
			mDatabase.close();
			return ess;
		}
	}

	public static PTFEndSize[] getEndSizesForCode(String code) {
		return getEndSizesForCodeOrEnd(code, null);
	}

	/**
	 * Merges FSC part sizes with component or non-FSC sizes for one end type code, keeps each id
	 * once and sorts by sortSize. et1 only decides whether the FSC lookup runs; when it is null,
	 * the type of the current part's first end is used.
	 */
	public static PTFEndSize[] getEndSizesForCodeOrEnd(String code, PTFEndType et1) {
		ArrayList<PTFEndSize> unsortedSizes = new ArrayList<PTFEndSize>();
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		int i;
		String q;
		String[] args;
		Cursor c;
		PTFEndType e1 = et1;
		if (e1 == null) {
			e1 = ParkerActivity.currentPart.ends[0].endType;
		}
		// Fill in sizes from the FSC part table
		if (e1.division.equals("TFD") == false) {
			// With no end selected, a size qualifies only if one fsc_part of the current shape
			// uses it on every end; a three-end shape adds "AND es.id = p.end_3_size", and a
			// four-end shape also adds end 4.
			if (ParkerActivity.currentPart.selectedEndNumber == -1) {
				String extramatchClause = "";
				if (ParkerActivity.currentPart.shape.getNumberOfEnds() > 2) {
					extramatchClause = "AND es.id = p.end_3_size ";
				}
				if (ParkerActivity.currentPart.shape.getNumberOfEnds() > 3) {
					extramatchClause += "AND es.id = p.end_4_size ";
				}

				q = String.format(
						"SELECT DISTINCT es.* FROM fsc_part p, config c,"
								+ "endtype e,endtype_size es WHERE p.config_id = c.id AND es.id = p.end_1_size "
								+ "AND es.id = p.end_2_size %s AND es.endtype_code = e.code AND es.division <> 'TFD' "
								+ "AND es.endtype_code = ? " + "AND c.shape_id = %d", extramatchClause,
						ParkerActivity.currentPart.shape.id.intValue());
			} else {
				// With an end selected, a size qualifies if it is end 1 or end 2 of any fsc_part
				// of the current shape.
				q = String.format(
						"SELECT DISTINCT es.* FROM fsc_part p, config c, endtype_size es "
								+ "WHERE p.config_id = c.id AND (es.id = p.end_1_size OR es.id = p.end_2_size) "
								+ "AND es.division <> 'TFD' AND es.endtype_code = ? " + "AND c.shape_id = %d",
						ParkerActivity.currentPart.shape.id.intValue());
			}
			c = mDatabase.rawQuery(q, new String[] { String.valueOf(code) });
			int numrecs = c.getCount();
			for (i = 0; i < numrecs; i++) {
				PTFEndSize es = new PTFEndSize();
				c.moveToPosition(i);
				es.fillInEndSizeFromCursor(c);
				boolean found = false;
				for (int j = 0; j < unsortedSizes.size(); j++) {
					PTFEndSize tmp = unsortedSizes.get(j);
					if (tmp.id.intValue() == es.id.intValue()) {
						found = true;
						break;
					}
				}
				if (found == false) {
					unsortedSizes.add(es);
				}
			}
			c.close();
		}
		// Fill in component sizes or non-FSC end sizes
		if (ParkerActivity.currentPart.isOther()) {
			q = "SELECT * FROM component WHERE end_code=? AND title LIKE ?;";
			args = new String[] { String.valueOf(code), ParkerActivity.currentPart.shape.name + "%%" };
		} else {
			q = "SELECT * FROM endtype_size WHERE endtype_code=? AND division <> 'FSC'";
			args = new String[] { String.valueOf(code) };
		}
		c = mDatabase.rawQuery(q, args);
		int numrecs = c.getCount();
		for (i = 0; i < numrecs; i++) {
			PTFEndSize es = new PTFEndSize();
			c.moveToPosition(i);
			es.fillInEndSizeFromCursor(c);
			boolean found = false;
			for (int j = 0; j < unsortedSizes.size(); j++) {
				PTFEndSize tmp = unsortedSizes.get(j);
				if (tmp.id.intValue() == es.id.intValue()) {
					found = true;
					break;
				}
			}
			if (found == false) {
				unsortedSizes.add(es);
			}
		}
		c.close();
		PTFEndSize[] ess = new PTFEndSize[unsortedSizes.size()];
		List<PTFEndSize> p = unsortedSizes.subList(0, unsortedSizes.size());
		Collections.sort(p);
		for (i = 0; i < p.size(); i++) {
			ess[i] = p.get(i);
		}
		mDatabase.close();
		return ess;
	}

	/**
	 * The merged list only decides whether threads are metric (the first thread starts with "M");
	 * the rows returned come from a fresh endtype_size query, unsorted. For metric pitch "1.5" the
	 * pattern matches threads that contain X and end in 1.5, while inch threads need a dash before
	 * the pitch.
	 */
	public static PTFEndSize[] getEndSizesForCode(String code, String pitch) {
		PTFEndSize[] ess = getEndSizesForCode(code);
		boolean metric = false;
		if (ess.length > 0 && ess[0].thread != null && ess[0].thread.startsWith("M")) {
			metric = true;
		}
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();

		String q = "SELECT * FROM endtype_size WHERE endtype_code=? AND thread LIKE ?;";
		String threadPattern;
		if (metric == true) {
			threadPattern = "%%X%%" + pitch;
		} else {
			threadPattern = "%%-%%" + pitch;
		}
		Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(code), threadPattern });
		int numrecs = c.getCount();
		ess = new PTFEndSize[numrecs];
		for (int i = 0; i < numrecs; i++) {
			PTFEndSize es = new PTFEndSize();
			c.moveToPosition(i);
			es.fillInEndSizeFromCursor(c);
			ess[i] = es;
		}
		c.close();
		mDatabase.close();
		return ess;
	}

	/**
	 * Matches threads that start with size and end with pitch, so "M12" and "1.5" give M12%1.5;
	 * rows come back in cursor order, unsorted and without deduplication.
	 */
	public static PTFEndSize[] getEndSizesForCode(String code, String pitch, String size) {
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q = "SELECT * FROM endtype_size WHERE endtype_code=? AND thread LIKE ?;";
		Cursor c = mDatabase.rawQuery(q, new String[] { String.valueOf(code), size + "%" + pitch });
		int numrecs = c.getCount();
		PTFEndSize[] ess = new PTFEndSize[numrecs];
		for (int i = 0; i < numrecs; i++) {
			PTFEndSize es = new PTFEndSize();
			c.moveToPosition(i);
			es.fillInEndSizeFromCursor(c);
			ess[i] = es;
		}
		c.close();
		mDatabase.close();
		return ess;
	}

	/**
	 * Returns null when no row has this id; the table searched depends on whether the current part
	 * isOther, so one id can resolve to different rows.
	 */
	public static PTFEndSize getEndSizeFromId(Integer id) {
		PTFEndSize es = null;
		DataBaseHelper dbh = new DataBaseHelper(ParkerActivity.appContext);
		android.database.sqlite.SQLiteDatabase mDatabase = dbh.openDataBase();
		String q;
		if (ParkerActivity.currentPart.isOther()) {
			q = String.format("SELECT * FROM component WHERE id=%d;", id);
		} else {
			q = String.format("SELECT * FROM endtype_size WHERE id=%d;", id);
		}
		Cursor c = mDatabase.rawQuery(q, null);
		int numrecs = c.getCount();
		if (numrecs > 0) {
			es = new PTFEndSize();
			c.moveToPosition(0);
			es.fillInEndSizeFromCursor(c);
		}
		c.close();
		mDatabase.close();
		return es;
	}

	@Override
	public int compareTo(PTFEndSize another) {
		return sortSize - another.sortSize;
	}
}

/*
 * Looks up fitting nomenclature values in the app's SQLite database: dash sizes to paired pipe
 * sizes, fractions or SAE thread sizes, generated numbers to corrected numbers, and non-standard
 * part codes to catalog forms. Each method is self-contained: it opens the database through a new
 * NomenDataBaseHelper built from ParkerActivity.appContext, runs one query, reads only the first
 * row, then closes the cursor and the database. No state is kept between calls, so they can be
 * made in any order. When nothing matches, each method returns a fixed fallback (0, an empty
 * string, the input itself, false or nulls) rather than throwing.
 */
package com.cyvetra.tubefitter.nomenclature;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.tubefitter.NomenDataBaseHelper;
import com.cyvetra.tubefitter.ParkerActivity;

/**
 * NomenclatureDbi provides methods to translate between nomenclature
 * words and symbols.
 */
public class NomenclatureDbi {

    public NomenclatureDbi() {
    }

    /**
     * The int is written straight into the SQL text, so the query compares DashSize with a numeric
     * literal; when no row matches, 0 is returned.
     */
    public int getPairedPipeDashSize(int tubeDashSize) {
        int pipeDashSize = 0;
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        query = String.format("SELECT PairedPipeSize FROM tfdDashToFraction where DashSize=" + tubeDashSize + ";");
        Cursor c = myDatabase.rawQuery(query, null);

        if (c.getCount() > 0) {
            c.moveToPosition(0);
            pipeDashSize = c.getInt(c.getColumnIndex("PairedPipeSize"));
        }
        c.close();
        myDatabase.close();
        return pipeDashSize;
    }

    /**
     * Returns the paired size for a tube OD from the column named by the series, or an empty
     * string when no row matches.
     */
    public String getEOPairedSize(String commonSeries, String tubeDashSize) {
        String PairedPipeSize = "";
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        // The column name is built from the series plus "IN", so commonSeries "L" reads column
        // LIN; only the tube value is bound as a parameter.
        query = String.format("SELECT " + commonSeries + "IN FROM tfdEOPair WHERE TUBEOD=?;");
        Cursor c = myDatabase.rawQuery(query, new String[]{tubeDashSize});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            PairedPipeSize = c.getString(c.getColumnIndex(commonSeries + "IN"));
        }
        c.close();
        myDatabase.close();
        return PairedPipeSize;
    }

    /**
     * Returns the correctedNumber stored for an exact generatedNumber match, or an empty string
     * when the number has no exception entry.
     */
    public String getEOExceptionsForGeneratedNumber(String generatedNumber) {
        String correctedNumber = "";
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        query = String.format("SELECT * FROM tfdEOExceptions WHERE generatedNumber=?;");
        Cursor c = myDatabase.rawQuery(query, new String[]{generatedNumber});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            correctedNumber = c.getString(c.getColumnIndex("correctedNumber"));
        }
        c.close();

        myDatabase.close();
        return correctedNumber;
    }

    /**
     * Same lookup as the int overload, but the dash size is bound as a query argument instead of
     * being written into the SQL text.
     */
    public int getPairedPipeDashSize(String tubeDashSize) {
        int pipeDashSize = 0;
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);
        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        query = String.format("SELECT PairedPipeSize FROM tfdDashToFraction where DashSize=?;");
        Cursor c = myDatabase.rawQuery(query, new String[]{tubeDashSize});

        if (c.getCount() > 0) {
            c.moveToPosition(0);
            pipeDashSize = c.getInt(c.getColumnIndex("PairedPipeSize"));
        }
        c.close();

        myDatabase.close();
        return pipeDashSize;
    }

    /**
     * Existence test only: it is true when at least one row has this StdWOOring value, and no
     * column values are read.
     */
    public boolean stdPartExists(String stdNoRing) {
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);

        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        // SQLite column names are case-insensitive, so StdWOORing in the WHERE clause is the same
        // column as StdWOOring in the SELECT list.
        query = String.format("SELECT StdWOOring FROM tfdNomenLookup where StdWOORing=?;");
        Cursor c = myDatabase.rawQuery(query, new String[]{stdNoRing});
        boolean success = false;
        if (c.getCount() > 0) {
            success = true;
        }
        c.close();
        myDatabase.close();

        return success;
    }

    public String convertDashToFraction(String dashSize) {
        String sizeFraction = dashSize; // return the dashSize unchanged if the dash to fraction conversion fails
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);

        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        // dashSize is placed into the SQL text as it is, so it has to form a valid literal for the
        // query to run.
        query = "SELECT FractionSize FROM tfdDashToFraction where DashSize=" + dashSize + ";";
        Cursor c = myDatabase.rawQuery(query, null);
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            sizeFraction = c.getString(c.getColumnIndex("FractionSize"));
        }
        c.close();
        myDatabase.close();
        return sizeFraction;
    }

    public String convertDashToSAEThread(String dashSize) {
        // With no matching row, the caller gets back the dash size it passed in rather than an
        // empty string.
        String sizeThreadSAE = dashSize; // return the dashSize unchanged if the dash to SAE thread conversion fails
        String query;

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);

        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        query = "SELECT SaeThreadSize FROM tfdDashToFraction where DashSize=" + dashSize + ";";
        Cursor c = myDatabase.rawQuery(query, null);
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            sizeThreadSAE = c.getString(c.getColumnIndex("SaeThreadSize"));
        }
        c.close();
        myDatabase.close();
        return sizeThreadSAE;
    }

    /**
     * Returns four values from the first matching row, in the order StdWOOring, StdWOring,
     * StdTemplate, CorrectStd; with no match, all four slots stay null.
     */
    public String[] lookupCatalogNomen(String nonStdWithoutOring) {
        String query;
        String[] catalogNomen = new String[]{null, null, null, null};

        NomenDataBaseHelper myDbHelper = new NomenDataBaseHelper(ParkerActivity.appContext);

        SQLiteDatabase myDatabase = myDbHelper.openDataBase();
        query = String.format("SELECT * FROM tfdNomenLookup where NonStdWOOring=?;");
        Cursor c = myDatabase.rawQuery(query, new String[]{nonStdWithoutOring});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            catalogNomen[0] = c.getString(c.getColumnIndex("StdWOOring"));
            catalogNomen[1] = c.getString(c.getColumnIndex("StdWOring"));
            catalogNomen[2] = c.getString(c.getColumnIndex("StdTemplate"));
            catalogNomen[3] = c.getString(c.getColumnIndex("CorrectStd"));
        }
        c.close();
        myDatabase.close();

        return catalogNomen;
    }
}

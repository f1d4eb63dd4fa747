package com.cyvetra.tubefitter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the catalogue database, a prebuilt SQLite file copied out of assets. The copy is made only
 * when none is there, so a database swapped in by DownloadTask stays. Every caller gets its own
 * connection from openDataBase and closes it itself.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private final String DB_PATH;
	private final String DB_NAME;
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DataBaseHelper(Context context) {
		this(context, "parker.db.png");
	}

	protected DataBaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		DB_NAME = dbName;
		DB_PATH = context.getDatabasePath(dbName).getParent() + "/";
		this.myContext = context;
	}

	/**
	 * Copies the database out of assets unless a copy is already there.
	 */
	public void createDataBase() throws IOException {
		File f = new File(DB_PATH + DB_NAME);
		if (f.exists())
			return;
		f.getParentFile().mkdirs();
		copyDataBase();
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * The catalogue version in use: the one DownloadTask recorded after an update, else the bundled 1.
	 */
	public float getVersion() {
		return myContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getFloat("currentDBVersion", 1);
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		return myDataBase;
	}

	/**
	 * Deletes the write-ahead log of the database, so that it is not replayed onto a new file.
	 */
	public void removeWAL() {
		new File(DB_PATH + DB_NAME + "-wal").delete();
		new File(DB_PATH + DB_NAME + "-shm").delete();
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}

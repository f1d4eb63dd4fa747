/*
 * Downloads a replacement database file in the background and swaps it in for the current one.
 * doInBackground streams the URL's body into parkerUpdate.db.png beside the live database and
 * returns null on success or an error text otherwise. onPostExecute, back on the UI thread,
 * renames that file over parker.db.png, stores the constructor's version under currentDBVersion in
 * MyPreferences, and reopens the database through the helper.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Integer, String> {
	private DataBaseHelper  dbHelper;
	private Context context;
	private float version;
	private static String DB_PATH;
	
	public DownloadTask(DataBaseHelper dbHelper, Context context, float version){
		// The folder is taken from where the system places parker.db.png, so the download and the
		// rename stay in the database directory; the field is static, so the most recently built
		// task sets it for all tasks.
		DownloadTask.DB_PATH = context.getDatabasePath("parker.db.png").getParent() + "/";
		this.dbHelper = dbHelper;
		this.context = context;
		this.version = version;
	}
	
	@Override
	protected String doInBackground(String... sUrl) {
		
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		
		try
		{
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status returns before the output file is opened, so the existing
                // database file stays untouched.
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }	
			
            connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(DB_PATH + "parkerUpdate.db.png");
            Log.d("update", "downloading new file");
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            // Reads 4096-byte blocks until read returns -1 at end of stream, writing only the
            // count bytes each read filled.
            while ((count = input.read(data)) != -1) 
            {
                	total += count;
                	output.write(data, 0, count);
	            }
	          } 
	          catch (Exception e){
	        	  Log.d("update", e.toString());
	        	  return e.toString();
	          } 
	          finally {
	            try {
	                if (output != null)
	                    output.close();
	                if (input != null)
	                    input.close();
	            } catch (IOException ignored) {
	            }

	            if (connection != null)
	                connection.disconnect();
	          }
	          return null;
	        }

			@Override
			protected void onPostExecute(String result){
				if(result != null)
				{
					Log.d("update", "file not downloaded");
				}else{
					Log.d("update", "file downloaded and renamed");
					
					File from = new File(DB_PATH + "parkerUpdate.db.png");
					File to = new File(DB_PATH + "parker.db.png");
					dbHelper.removeWAL();
					// The version is saved and the database reopened only when the rename
					// succeeds; otherwise the old file and the stored version stay as they were.
					if(from.renameTo(to)){
						SharedPreferences peferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = peferences.edit();
						editor.putFloat("currentDBVersion",version );
						editor.commit();
						
						// reopen the database
						Log.d("update", "reopening database");
						dbHelper.close();
						dbHelper.openDataBase();
					}
				}
			}
		}

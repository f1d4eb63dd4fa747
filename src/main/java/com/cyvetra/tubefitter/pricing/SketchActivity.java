/*
 * Shows the sketch image of ParkerActivity.currentPart under an HTML description built from its
 * shape, material, ends and selected adders, and can email both with the image attached. onCreate
 * picks the image source: with no network only a notice is shown; a sketchURL from the intent
 * containing "configimages/" is decoded from bundled assets at reduced size; any other non-empty
 * URL is downloaded by DownloadImageTask; an empty one starts sketchTask, which calls the web
 * service, reads currentPart.sketchURL and then starts the download. The shared ProgressDialog
 * field is opened by sketchTask and closed by whichever step ends that chain. Emailing writes the
 * bitmap currently shown to sketch.png in external storage and attaches that file.
 */
package com.cyvetra.tubefitter.pricing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;
import com.cyvetra.tubefitter.UpdateActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SketchActivity extends UpdateActivity implements View.OnClickListener {
	Button btnEmail;
	/**
	 * Shown only by sketchTask.onPreExecute; set back to null on dismissal, so the null checks
	 * keep any later dismiss from running twice. When onCreate starts DownloadImageTask directly,
	 * it is still null.
	 */
	ProgressDialog dialog;
	String partName = "";
	/**
	 * Empty means onCreate has no URL to load and asks the web service through sketchTask.
	 */
	String sketchURL = "";
	String descriptionHTML = "";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch);

		Intent intent = getIntent();
		if ( intent != null ) {
			partName = intent.getStringExtra("partName");
			TextView partNameView = (TextView)findViewById(R.id.partName);
			partNameView.setText(partName);
			sketchURL = intent.getStringExtra("sketchURL");
		}

		btnEmail = (Button)findViewById(R.id.buttonEmailSketch);
		btnEmail.setOnClickListener(this);

		// The adder count is checked twice so that the note comes before the disclaimer while the
		// feature list comes after it.
		if ( ParkerActivity.currentPart.getSelectedAddersCount() > 0 ) {
			descriptionHTML += "Additional features are not reflected in the sketch. ";
		}
		descriptionHTML += "Sketch is for reference only. Length dimensions may change.  Contact TFD if length dimension is critical.<br/><br/>";
		if ( ParkerActivity.currentPart.getSelectedAddersCount() > 0 ) {
			descriptionHTML += "<strong>Additional Features</strong><br/>" + ParkerActivity.currentPart.getSelectedAddersHTML(true) + "<br/>";
		}
		descriptionHTML += "<strong>Description</strong><br/>";
		descriptionHTML += "Shape: "+ParkerActivity.currentPart.shape.name+"<br/>";
		// material is an index into PTFPart.ptfMaterials.
		descriptionHTML += "Material: "+PTFPart.ptfMaterials[ParkerActivity.currentPart.material]+"<br/>";
		// One line per end up to numEnds, numbered from 1, giving lines such as "End Type 1: <type
		// name> (<dash size>)".
		for ( int i = 0 ; i < ParkerActivity.currentPart.numEnds ; i++ ) {
			PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
			PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
			descriptionHTML += "End Type "+(i+1)+": "+endType.name+" ("+endSize.dash+")<br/>";
		}
        TextView disclaimer = (TextView)findViewById(R.id.disclaimer);
        disclaimer.setText(Html.fromHtml(descriptionHTML));
		// Without a network only the description is shown and no image load is started.
		if ( !ParkerActivity.pricingWebServices.isNetworkConnected() ) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Notice");
            alert.setMessage("You must have an active network connection to view the sketch.");
            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }); 
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
		}
		else if ( sketchURL.length() > 0 ) {
	        ImageView sketchView = (ImageView)findViewById(R.id.sketchView);
		    // Paths containing "configimages/" are read from bundled assets on this thread; every
		    // other URL is fetched in the background.
		    if ( sketchURL.contains("configimages/") ) {
		    	Bitmap bmp = loadImageFromAsset(this, sketchURL);
		    	sketchView.setImageBitmap(bmp);
		    }
		    else {
		    	new DownloadImageTask(sketchView).execute(sketchURL);
		    }
		}
	    else {
			new sketchTask().execute();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

	@Override
	public void onClick(View v) {
	
		if ( v == btnEmail ) {
			// The same network check as in onCreate, since the attachment is only prepared when a
			// connection exists.
			if ( !ParkerActivity.pricingWebServices.isNetworkConnected() ) {
	            AlertDialog.Builder alert = new AlertDialog.Builder(this);
	            alert.setTitle("Notice");
	            alert.setMessage("You must have an active network connection to view the sketch.");
	            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            }); 
	            AlertDialog alertDialog = alert.create();
	            alertDialog.show();
			}
			else {
		        Intent sendIntent = new Intent(Intent.ACTION_SEND);
		        sendIntent.setType("text/html");
		        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sketch for "+partName);
		        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(descriptionHTML));
		
		        ImageView sketchView = (ImageView) findViewById(R.id.sketchView);
		        // setImageBitmap installs a BitmapDrawable, so the cast fits images set by this
		        // class.
		        BitmapDrawable sketch = (BitmapDrawable) sketchView.getDrawable();
		        // No image while the sketch loads or after its download failed.
		        File mFile = (sketch == null) ? null : savebitmap(sketch.getBitmap());
		        
		        if ( mFile == null ) {
		        	Toast msg = Toast.makeText(getApplicationContext(), "There was a problem preparing the sketch for the email.", Toast.LENGTH_SHORT);
		        	msg.setGravity(Gravity.CENTER, (msg.getXOffset() / 2), (msg.getYOffset() / 2));
		        	msg.show();
		        }
		        else {
					Uri bmpUri = Uri.fromFile(mFile);
					sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
					startActivity(Intent.createChooser(sendIntent, "Email Sketch..."));
		        }
			}
		}

	}

    /**
     * Writes the bitmap as a PNG named sketch.png in the external storage root, replacing any
     * earlier file, so only the latest sketch is kept. PNG is lossless, so the quality value 100
     * has no effect. Any exception during the write is printed and turns the result into null,
     * which onClick reports with a toast.
     */
    private File savebitmap(Bitmap bmp) {
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File file = new File(extStorageDirectory, "sketch.png");
		if (file.exists()) {
			file.delete();
			file = new File(extStorageDirectory, "sketch.png");
		}

		try (OutputStream outStream = new FileOutputStream(file)) {
		   bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		   outStream.flush();
		} 
		catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
		
	}
	
	/**
	 * Fetches the sketch location through the web service in the background. Exceptions are only
	 * logged, so onPostExecute always runs and decides from currentPart.sketchURL, because the
	 * task itself returns nothing.
	 */
	private class sketchTask extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			dialog = ProgressDialog.show(SketchActivity.this, "Please wait..", "Loading Sketch..", true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				ParkerActivity.pricingWebServices.getSketch();
			} 
			catch (Exception e) {
				Log.e("Parker", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
	        // The URL is read back from the current part after the call and also stored in this
	        // activity's field.
	        sketchURL = ParkerActivity.currentPart.sketchURL;
	        if ( sketchURL.length() > 0 ) {
		        ImageView sketchView = (ImageView) findViewById(R.id.sketchView);
	            // The progress dialog stays open until DownloadImageTask finishes and closes it.
	            new DownloadImageTask(sketchView).execute(sketchURL);
	        }
	        else {
	        	// With no URL, the progress dialog is closed before the notice appears.
	        	if (dialog != null ) {
	            	dialog.dismiss();
	            	dialog = null;
	            }
	            
	        	AlertDialog.Builder alert = new AlertDialog.Builder(SketchActivity.this);
	        	alert.setTitle("Notice");
	        	alert.setMessage("Sketch is not available for this part.");
	        	alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			dialog.cancel();
	        		}
	        	}); 
	        	AlertDialog alertDialog = alert.create();
	        	alertDialog.show();
	        	
	        }
		}
	}

	/**
	 * Decodes the image at the given URL at full size. Any failure is logged and yields null, and
	 * setImageBitmap(null) then leaves the view empty, the case onClick handles with its error
	 * toast.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;
	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }
	
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try (InputStream in = new URL(urldisplay).openStream()) {
	            bitmap = BitmapFactory.decodeStream(in);
	        } 
	        catch (Exception e) {
	            Log.e("Error", e.toString());
	            e.printStackTrace();
	        }
	        return bitmap;
	    }
	
	    protected void onPostExecute(Bitmap result) {
	    	if ( dialog != null ) {
	        	dialog.dismiss();
	        	dialog = null;
	        }
	        bmImage.setImageBitmap(result);
	    }
	}

	/**
	 * Decodes an asset in two passes: bounds only first (no bitmap, just outWidth and outHeight),
	 * then with a sample size aiming at 300x300, using a second stream because the first one is
	 * consumed. Up to three tries; a not-found path is renamed first "_no" to "_NO", else ".jpg"
	 * to ".png". Example: "configimages/a_no.jpg" fails, "configimages/a_NO.jpg" fails, and since
	 * the replace is case-sensitive the third try is "configimages/a_NO.png". Other IO errors
	 * retry the same path, and failing all three returns null.
	 */
	private Bitmap loadImageFromAsset(Context context, String imagePath) {
        Bitmap bmp = null;
    	
	    String path = imagePath;
        AssetManager mngr = context.getAssets();
        InputStream ins1 = null;
        InputStream ins2 = null;
        // Retry with alternate asset names when the file is not found
    	for ( int tries =3 ; tries > 0 ; tries-- ) {
	        try {
	            ins1 = mngr.open(path);
	            ins2 = mngr.open(path);
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            bmp = BitmapFactory.decodeStream(ins1, null, options);
	            options.inSampleSize = calculateInSampleSize(options, 300, 300);
	            options.inJustDecodeBounds = false;
	            options.inBitmap = bmp;
	            bmp = BitmapFactory.decodeStream(ins2, null, options);
	            ins1.close();
	            ins2.close();
	            break;
	        }
	        catch (FileNotFoundException e) {
	        	if ( path.indexOf("_no") >= 0 ) {
	        		path = path.replace("_no", "_NO");
	        	}
	        	else if ( path.indexOf(".jpg") >= 0 ) {
	        		path = path.replace(".jpg", ".png");
	        	}
	        }
	        catch (IOException e) {
	            e.printStackTrace();
	        }
    	}
        return bmp;
    }
	
	/**
	 * Returns the largest power of two that keeps both halved dimensions above the target.
	 * Example: 1200x900 with a 300x300 target gives halves 600x450; at 1 both exceed 300, so it
	 * becomes 2; 600/2=300 is not above 300, so 2 is returned and the image decodes at 600x450. An
	 * image already within the target, such as 200x200, keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
}

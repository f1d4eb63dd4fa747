/*
 * Lets the user pick a photo from the gallery, or take one with the camera, and hands it to a send
 * chooser, optionally addressed to a fixed support mailbox. A click starts an activity for a
 * result tagged TAKE_PHOTO or CHOOSE_PHOTO. onActivityResult turns that result into a URI and asks
 * in a dialog which recipient to use, and sendEmail builds the share intent. The camera button is
 * hidden at creation and gets no listener, so the gallery path is the one the screen offers.
 */
package com.cyvetra.tubefitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class EmailPartPhotoActivity extends UpdateActivity implements View.OnClickListener
{
	public Button btnTakePhoto, btnChoosePhoto;
    /**
     * Request codes that let onActivityResult tell which picker returned.
     */
    static final int TAKE_PHOTO = 1;
    static final int CHOOSE_PHOTO = 2;
    Context context;
    /**
     * Where the camera was told to write its photo; onActivityResult takes the URI from here
     * rather than from the returned intent.
     */
    public Uri imageUri;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emailphoto);
		
		context = this;
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setText("Email Photo of Part");
		
		btnTakePhoto = (Button) findViewById(R.id.buttonTakePhoto);
		btnTakePhoto.setVisibility(View.GONE);
		
		btnChoosePhoto = (Button) findViewById(R.id.buttonChoosePhoto);
		btnChoosePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if (v == btnTakePhoto)
		{
	        Analytics.LogEvent(AnalyticEvent.EventEmailTakeNewImage);
	        
	        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // The photo is written as Part.jpg at the root of external storage, replacing any
	        // earlier file of that name.
	        File photo = new File(Environment.getExternalStorageDirectory(),  "Part.jpg");	               
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	        		Uri.fromFile(photo));
	        imageUri = Uri.fromFile(photo);
	        startActivityForResult(cameraIntent, TAKE_PHOTO);
		}
		else if (v == btnChoosePhoto)
		{
	        Analytics.LogEvent(AnalyticEvent.EventEmailChooseExistingImage);
	        
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, CHOOSE_PHOTO);
		}
	}
	
	/**
	 * Returns true only when the app's manifest requests permissionName, found by scanning the
	 * requested-permissions list; a null or empty list, or a failed package lookup, gives false.
	 */
	public boolean hasPermissionInManifest(Context context, String permissionName) 
	{
	    String packageName = context.getPackageName();
	    try 
	    {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
	        final String[] declaredPermisisons = packageInfo.requestedPermissions; 
	        if (declaredPermisisons != null && declaredPermisisons.length > 0) 
	        {
	            for (String p : declaredPermisisons) 
	            {
	                if (p.equals(permissionName)) 
	                    return true;
	            }
	        }
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        /* No permissions present in Manifest if an exception is thrown */
	    }
	    return false;
	}
	
	/**
	 * Sends targetUri as an image attachment; when parker is true the To field is filled with the
	 * support address, otherwise the user enters a recipient in the chosen app.
	 */
	public void sendEmail(Uri targetUri, boolean parker)
	{
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.setType("image/*");		
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Part Photo");
	    sendIntent.putExtra(Intent.EXTRA_STREAM, targetUri);	 
	    // Address the photo to the support mailbox
	    if (parker)
	    {
			String address[] = {"mailbox@acme.example"};
	    	sendIntent.putExtra(Intent.EXTRA_EMAIL, address);
	    }
		startActivity(Intent.createChooser(sendIntent, "Email Photo..."));
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		Uri targetUri = null;
		if (requestCode == CHOOSE_PHOTO)
		{			
			// A gallery pick with no returned intent has no image to send, so nothing happens.
			if (data == null)
				return;   
			targetUri = data.getData();
		}
		else if (requestCode == TAKE_PHOTO)
		{
			targetUri = imageUri;
		}
		else
		{
			return; // un expected result	
		}
		final Uri photoUri = targetUri;
		// A cancelled or failed picker shows no dialog; the URI was copied to a final local so the
		// button handlers can use it.
		if (resultCode == RESULT_OK)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
		    .setTitle("Recipient")
		    .setMessage(null)
		    .setPositiveButton("Send Photo To Acme", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
		        	sendEmail(photoUri, true);
		        }
		    }).setNegativeButton("Send Photo To Custom Email", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {		
		        	sendEmail(photoUri, false);
		        }
		    });
			alert.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

}

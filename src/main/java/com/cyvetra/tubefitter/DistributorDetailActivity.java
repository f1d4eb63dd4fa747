/*
 * Shows one distributor passed in the launching intent under the key distributor, and lets the
 * user add or remove it as a favorite, map it, dial it and keep notes on it. Favorite state lives
 * in the favorites table of Favorites.db: the add button inserts a row, the remove button deletes
 * it by distributorNumber, and going back writes the notes field into that row. The in-memory
 * favorite flag decides which label the toggle button shows and whether the notes fields are
 * visible, so each branch that changes the table also flips the flag and the views together.
 */
package com.cyvetra.tubefitter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.distributors.Distributor;

public class DistributorDetailActivity extends UpdateActivity implements View.OnClickListener{
	Button addFavorite;
	Button btnMapIt;
	Button btnCall;
	TextView tvName;
	TextView tvAddress;
	TextView tvPhoneNumber;
	TextView tvFax;
	TextView tvNotesLabel;
	LinearLayout llNotes;
	LinearLayout llFocus;
	EditText etNotes;
	ImageView ivFavorite;
	Button btnShoppingList;
	Distributor distributor;
	boolean callsAllowed = true; // controls whether the call button is shown
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.distributordetail);
    	
    	((TextView)findViewById(R.id.textViewTitle)).setText(R.string.where_to_buy_name);
        	
    	addFavorite = (Button)findViewById(R.id.buttonAddFavorite);
    	addFavorite.setOnClickListener(this);
    	
    	tvName = (TextView)findViewById(R.id.textViewName);
    	tvAddress = (TextView)findViewById(R.id.textViewAddress);

        btnMapIt = (Button)findViewById(R.id.buttonMapIt);
        btnMapIt.setOnClickListener(this);
        btnCall = (Button)findViewById(R.id.buttonCall);
        btnCall.setOnClickListener(this);
        if(callsAllowed)
        	btnCall.setVisibility(View.VISIBLE);
        else
        	btnCall.setVisibility(View.INVISIBLE);
        

    	tvPhoneNumber = (TextView)findViewById(R.id.textViewTelephoneNumber);
    	tvFax = (TextView)findViewById(R.id.textViewFax);
    	tvNotesLabel = (TextView)findViewById(R.id.textViewNotesLabel);
    	llNotes = (LinearLayout)findViewById(R.id.linearLayoutNotes);
    	llNotes.setOnClickListener(this);
    	etNotes = (EditText)findViewById(R.id.editTextNotes);
    	llFocus = (LinearLayout)findViewById(R.id.linearLayout_focus);
    	
    	// getParcelableExtra gives null when the extra is missing, and the next line reads
    	// distributor.favorite, so every caller has to put a distributor in the intent.
    	distributor = (Distributor) getIntent().getParcelableExtra("distributor");
    	
    	// Notes are shown and filled only for favorites, because they are stored in the favorites
    	// row, which exists only then.
    	if(distributor.favorite){ 
    		addFavorite.setText("Remove From Favorites");
    		addFavorite.setBackgroundResource(R.drawable.remove_favs_btn);
    		
    		 if(distributor.notes != null && distributor.notes.length() > 0)
    			 etNotes.setText(distributor.notes);
    	}
    	else{
    		// hide the notes fields until it is a favorite
    		tvNotesLabel.setVisibility(View.GONE);
    		llNotes.setVisibility(View.GONE);
    	}
    	
    	tvName.setText(distributor.name);
    	
    	// Empty or null second and third address lines are skipped; e.g. addr1 A, addr2 empty,
    	// addr3 null, city B, state C, zip D and country E give "A\nB, C D\nE\n".
    	String address = distributor.addr1 + "\n";
    	if(distributor.addr2 != null && distributor.addr2.length() > 0)
    		address += distributor.addr2 + "\n";
    	if(distributor.addr3 != null && distributor.addr3.length() > 0)
    		address += distributor.addr3 + "\n";
    	address += String.format("%s, %s %s\n", distributor.city, distributor.state, distributor.zip);
    	address += distributor.country + "\n";
    	tvAddress.setText(address);
    	
    	tvPhoneNumber.setText(distributor.phone);
    	tvFax.setText("Fax: " + distributor.fax);
    }	

    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every return to this screen so the shopping list count reflects items added
        // elsewhere.
        updateShoppingListButton();
        
        // Moving focus from the notes field to the focus holder layout keeps the keyboard from
        // opening by itself when the screen appears.
        etNotes.clearFocus();
        llFocus.requestFocus();
    }

    @Override
    protected void onStart()
    {
      Log.d("Acme", "onStart - DistributorActivity");
      super.onStart();
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }


    @Override
    protected void onStop()
    {
      Log.d("Acme", "onStop  - DistributorActivity");
      super.onStop();
      FlurryAgent.onEndSession(this);
    }

    
    @Override
    public void onBackPressed() {
            super.onBackPressed();
            String notes = etNotes.getEditableText().toString();
            
        	// A favorite's notes are always written, so erasing them all clears the stored notes.
        	if(distributor.favorite){ 
                SQLiteDatabase db;
                db = openOrCreateDatabase("Favorites.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

                // Matches on distributorNumber, the same key the delete uses; if no row matches,
                // nothing is written.
                String q = "UPDATE favorites SET notes=? WHERE distributorNumber=?;";
                db.execSQL(q, new Object[] {notes, distributor.distributorNumber});
                db.close();
        	}   
    }
	
	@Override
	public void onClick(View v) {
		if (v ==  addFavorite){
			if(distributor.favorite){
	            SQLiteDatabase db = openOrCreateDatabase("Favorites.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

	            String q = "DELETE FROM favorites WHERE distributorNumber=?;";
	            db.execSQL(q, new Object[] {distributor.distributorNumber});
	            db.close();
	            
	            // The flag, the notes visibility and the button label change together so the
	            // screen matches the table without reloading.
	            distributor.favorite = false;
	            
	            tvNotesLabel.setVisibility(View.GONE);
	    		llNotes.setVisibility(View.GONE);
	    		
	    		addFavorite.setText("Add To Favorites");
	    		addFavorite.setBackgroundResource(R.drawable.add_to_favs_btn);
			}
			else{
				Analytics.LogEvent(AnalyticEvent.EventWhereToBuyAddToFavorites);
				ContentValues values = new ContentValues();
				// The row id is the hash of the distributor number, so the same number always maps
				// to the same id; e.g. "ab" hashes to 97*31+98 = 3105.
				values.put("id", distributor.distributorNumber.hashCode());
				values.put("distributorNumber", distributor.distributorNumber);
				values.put("name", distributor.name);
				values.put("addr1", distributor.addr1);
				values.put("addr2", distributor.addr2);
				values.put("addr3", distributor.addr3);
				values.put("city", distributor.city);				
				values.put("state", distributor.state);
				values.put("zip", distributor.zip);
				values.put("country", distributor.country);
				values.put("phone", distributor.phone);
				values.put("fax", distributor.fax);
				values.put("email", distributor.email);
				values.put("lat", distributor.lat);
				values.put("lon", distributor.lon);
				
				SQLiteDatabase db = openOrCreateDatabase("Favorites.db", 
						SQLiteDatabase.CREATE_IF_NECESSARY, null);
				
				// The new row gets no notes value here; notes are written later when the user goes
				// back.
				db.insert("favorites", null, values);
				db.close();

	            distributor.favorite = true;
	            
	            tvNotesLabel.setVisibility(View.VISIBLE);
	    		llNotes.setVisibility(View.VISIBLE);
	    		
	    		addFavorite.setText("Remove From Favorites");
	    		addFavorite.setBackgroundResource(R.drawable.remove_favs_btn);
			}
		}
		else if(v == btnMapIt){
			Analytics.LogEvent(AnalyticEvent.EventWhereToBuyMap);
			// With lat 40.0, lon -80.0 and name X Co this builds
			// geo:40.0,-80.0?q=40.0%2C-80.0(X%20Co), where the q part asks the map app for a pin
			// labelled with the name.
			String uriBegin = "geo:" + distributor.lat + "," + distributor.lon;
			   String query = distributor.lat + "," + distributor.lon + "(" + distributor.name + ")";
			   String encodedQuery = Uri.encode(query);
			   String uriString = uriBegin + "?q=" + encodedQuery;
			   Uri uri = Uri.parse(uriString);
			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			   startActivity(intent);
		}
		else if (v == btnCall){
			Analytics.LogEvent(AnalyticEvent.EventWhereToBuyCall);
			// The stored phone text goes into the tel: URI unchanged, and ACTION_DIAL only
			// prefills the dialer.
			String phoneNumber = String.format("tel:%s", distributor.phone);			
			Uri uriUrl = Uri.parse(phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, uriUrl);
            startActivity(callIntent);
		}
		else if(v == llNotes)
		{
			// A tap anywhere on the notes block focuses the edit field and requests the soft
			// keyboard, so it acts like a tap on the field itself.
			etNotes.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
			imm.showSoftInput(etNotes, InputMethodManager.SHOW_IMPLICIT);
		}
		else if(v == btnShoppingList){
        	Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
        	startActivity(intent);
        }
	}
	
    public void updateShoppingListButton()
    {
    	if(btnShoppingList != null){
            // The count comes from the static list held by ParkerActivity; e.g. three items show
            // Shopping List(3), and an empty list disables the button.
            if(ParkerActivity.shoppingList.size() > 0){
                btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
                btnShoppingList.setEnabled(true);
            }
            else{
                btnShoppingList.setText("Shopping List");
                btnShoppingList.setEnabled(false);
            	}
    	}
    }
}

/*
 * Builds pricing requests for the current tube fitting and exchanges them with a remote JSON
 * service over blocking HTTP POSTs. Each request method opens its own DefaultHttpClient and sends
 * either a form-encoded body or a UTF-8 JSON body. It reads the whole response as a string, shuts
 * the client down, and parses the reply with org.json. authenticateUser saves the username in
 * private preferences, and later requests read it back, while part data comes from the shared
 * static current part. quoteForPart keeps its request body in currentQuoteObj so that
 * sendFailedQuoteRequest can resend it; errors are logged and swallowed, so results fall back to
 * their defaults.
 */
package com.cyvetra.tubefitter.pricing;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.part.PTFEndSize;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.part.PTFShape;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no connection between calls; the only state carried across calls is the login
 * flags, the preferences editor and the last quote request body.
 */
public class PricingWebServices {
	/**
	 * Each endpoint URL is this base prefix followed by one of the relative paths below, so the
	 * prefix must end with a slash.
	 */
	final String kBasePath = "https://pricing.example/";
	final String kLogin = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/login.json";
	final String kSketch = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/get_sketch.json";
	final String kQuote = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/get_quote.json";
	final String kFailedQuote = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/send_failed_quote.json";
	final String kLargeQuote = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/quote_over_250.json";
	final String kRSURequest = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/rsu_request.json";
	final String kSearchUpdate = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/search_update.json";
	final String kSearchRequest = "divapps/tfd/FittingFinderDistrib/api/ppa/quote/search_request.json";
	/**
	 * Private preference store named PTFPrefs; the username written there on a successful login is
	 * what each later request sends as its user.
	 */
	SharedPreferences preferences;
	/**
	 * One editor is created in the constructor and reused, and each write through it is followed
	 * by commit, which writes synchronously.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Null until quoteForPart has run once; afterwards it holds the JSON body of the most recent
	 * quote request, for sendFailedQuoteRequest.
	 */
	JSONObject currentQuoteObj;
	
	/**
	 * Set true only after a login reply whose result is true, and cleared by logout; a newly
	 * constructed instance does not restore it from preferences.
	 */
	boolean sessionActive = false;
	/**
	 * Set when the login reply has result false and no LDAP failure.
	 */
	boolean userError = false;
	/**
	 * Set when the login reply reports ldap_failure true; this check runs before the userError
	 * check, so a reply with result false and an LDAP failure sets only this flag.
	 */
	boolean ldapError = false;
	
	//CONSTRUCTOR
	public PricingWebServices(Context context) {
		preferences = context.getSharedPreferences("PTFPrefs", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	//PUBLIC INTERFACE
	public void authenticateUser(String username, String password) {		
		// Posts the username and password as a form and blocks the calling thread, so on Android
		// it must run off the main thread. The reply is expected to be a JSON array whose first
		// element is a string holding an object with the boolean keys result and ldap_failure. If
		// parsing or the network fails, the flags keep their previous values and nothing is
		// stored.
		try {
			String url = kBasePath + kLogin;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("username", username));
	        nameValuePairs.add(new BasicNameValuePair("password", password));
			
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();
        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        Log.d("PricingWebService", "Response: " + response);
	        
	        try {
	        	JSONArray jArr = new JSONArray(response);
	            JSONObject jObj = new JSONObject(jArr.getString(0));
	            // A successful login clears both error flags so that an earlier failure does not
	            // linger; the password is never written to preferences.
	            if(jObj.getBoolean("result")) {
	            	editor.putString("username", username);
	            	editor.commit();
	            	sessionActive = true;
	            	ldapError = false;
	            	userError = false;
	            }
		        // getBoolean throws JSONException when ldap_failure is absent, so such a reply
		        // skips the userError branch, although the success branch above has already run.
		        if(jObj.getBoolean("ldap_failure")) {
		        	ldapError = true;
		        } else if(jObj.getBoolean("result") == false) {
		        	userError = true;
		        }
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data "+e.toString());
	        }    
		        
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}
	
	/**
	 * Reports only the in-memory flag, so a fresh instance returns false even while a username is
	 * still saved.
	 */
	public boolean sessionActive() {
		return sessionActive;
	}
	
	/**
	 * With the username removed, later requests send an empty string as the user, because they
	 * read it with an empty default.
	 */
	public void logout() {
		editor.remove("username");
    	editor.remove("password");
    	editor.commit();
    	sessionActive = false;
	}
	
	/**
	 * Gathers the current part's optional extras into one JSON object that getSketch and
	 * quoteForPart both use. Each text field of the part is either empty or a labelled selection:
	 * empty stays empty, otherwise a fixed prefix or suffix is cut away. A JSONException stops the
	 * filling and returns whatever was put so far.
	 */
	private JSONObject getAdderObj() {
		JSONObject adderObj = new JSONObject();

		try {
			// Keeps the text after the first ": ", so "Length: 12" gives "12"; without that
			// separator, indexOf returns -1 and only the first character is dropped. Non-straight
			// shapes then send an empty length.
			String length = (ParkerActivity.currentPart.adderlength.length() > 0 ? ParkerActivity.currentPart.adderlength.substring(ParkerActivity.currentPart.adderlength.indexOf(": ") + 2) : "");
			length = (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT ? length : "");
			adderObj.put("straightLength", length);
			
			// Keeps the text from index 9 onward, so a non-empty plating value must be at least
			// nine characters long.
			String plating = (ParkerActivity.currentPart.plating.length() > 0 ? ParkerActivity.currentPart.plating.substring(9) : "");
			adderObj.put("plating", plating);

			// The side tap text from index 10 onward goes to straightSideTap for straight shapes.
			// For other shapes it goes to the front or back key, depending on whether the full
			// text contains "Front" or "Back", with that position label removed.
			String sideTap = (ParkerActivity.currentPart.sideTap.length() > 0 ? ParkerActivity.currentPart.sideTap.substring(10) : "");
			String straightSideTap = (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT ? sideTap : "");	
			String frontSideTap = (ParkerActivity.currentPart.shape.id != PTFShape.SHAPE_STRAIGHT && ParkerActivity.currentPart.sideTap.contains("Front") ? sideTap.replace("Front - ", "") : "");

			String backSideTap = (ParkerActivity.currentPart.shape.id != PTFShape.SHAPE_STRAIGHT && ParkerActivity.currentPart.sideTap.contains("Back") ? sideTap.replace("Back - ", "") : "");
			adderObj.put("straightSideTap", straightSideTap);
			adderObj.put("frontSideTap", frontSideTap);
			adderObj.put("backSideTap", backSideTap);		
			
			// Ends are indexed 0 to 3 in these calls but named end1 to end4 in the keys.
			adderObj.put("end1Length", ParkerActivity.currentPart.lengthValueForEnd(0));
			adderObj.put("end2Length", ParkerActivity.currentPart.lengthValueForEnd(1));
			adderObj.put("end3Length", ParkerActivity.currentPart.lengthValueForEnd(2));
			adderObj.put("end4Length", ParkerActivity.currentPart.lengthValueForEnd(3));
			
			// Each no-drill-hole value is sent as a boolean that is true for any non-empty text.
			adderObj.put("end1NoDrillHole", ParkerActivity.currentPart.end1NoDrillHole.length() > 0);
			adderObj.put("end2NoDrillHole", ParkerActivity.currentPart.end2NoDrillHole.length() > 0);
			adderObj.put("end3NoDrillHole", ParkerActivity.currentPart.end3NoDrillHole.length() > 0);
			adderObj.put("end4NoDrillHole", ParkerActivity.currentPart.end4NoDrillHole.length() > 0);
			
			// Runs for ends 1 to 4 whatever numEnds is, so every per-end key is present, and it is
			// empty for ends the part does not have.
			for(int i=1; i<5; i++) {
				String endNumber = "End " + i;
				
				//orifice
				String orifice = (ParkerActivity.currentPart.orificeSize.length() > 0 ? ParkerActivity.currentPart.orificeSize.substring(ParkerActivity.currentPart.orificeSize.length()-4) : "");
				orifice = (ParkerActivity.currentPart.orificeSize.contains(endNumber) ? orifice : "");
				adderObj.put("end"+i+"OrificeSize", orifice);
				
				//screen
				String screenFitting = (ParkerActivity.currentPart.screenFitting.length() > 0 ? ParkerActivity.currentPart.screenFitting.substring(ParkerActivity.currentPart.screenFitting.length()-3) : "");
				screenFitting = (ParkerActivity.currentPart.screenFitting.contains(endNumber) ? screenFitting : "");
				adderObj.put("end"+i+"ScreenFitting", screenFitting);
				
				//stamping
				String stampingStraight = (ParkerActivity.currentPart.shape.id == PTFShape.SHAPE_STRAIGHT ? ParkerActivity.currentPart.stamping.replace("Stamping: ", "") : "");	
				String stampingFront = (ParkerActivity.currentPart.stamping.contains(": Front") ? ParkerActivity.currentPart.stamping.replace("Stamping: Front -", "") : "");
				String stampingBack = (ParkerActivity.currentPart.stamping.contains(": Back") ? ParkerActivity.currentPart.stamping.replace("Stamping: Back -", "") : "");
				adderObj.put("stampingStraight", stampingStraight);
				adderObj.put("stampingFront", stampingFront);
				adderObj.put("stampingBack", stampingBack);
				
				//oring
				String endTypeCode =  (ParkerActivity.currentPart.numEnds >= i ? ParkerActivity.currentPart.ends[i-1].endType.code : "");
	            String oring = (ParkerActivity.currentPart.oRing.length() > 0 && ParkerActivity.currentPart.oRingAvailableForCode(endTypeCode) ? ParkerActivity.currentPart.oRing.substring(8) : "");
				adderObj.put("end"+i+"ORing", oring);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return adderObj;
	}
	
	/**
	 * Asks the service for a sketch of the current part and stores the forging ID, leg order and
	 * sketch image URL from the reply on the current part. Blocks on network I/O. Each field is
	 * left unchanged when the reply lacks it or marks it "FALSE".
	 */
	public void getSketch() {
		try {
			String url = kBasePath + kSketch;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
			
	        JSONObject part = new JSONObject();
	        try {
	        	// Empty when no user has logged in, since the default is an empty string.
	        	String username = preferences.getString("username", "");
                part.put("username", username);
	            part.put("part", "unused");
	            part.put("dash_hex", "false");
	            part.put("metric_hex", "false");
	            // The service numbers materials from 1 while the part stores a zero-based index,
	            // so index 0 is sent as "1".
	            part.put("material", ""+(ParkerActivity.currentPart.material+1));
	            // The shape id is shifted down by two for the sketch service, so id 3 is sent as
	            // "1"; quoteForPart sends the id unshifted.
	            part.put("shape", ""+(ParkerActivity.currentPart.shape.id-2));
				part.put("adders", getAdderObj());
	            
	            int numEnds = ParkerActivity.currentPart.numEnds;
	            // Sketch keys are zero-based (end0, size0), unlike the one-based keys in
	            // quoteForPart; the part maps each end type code to its sketch end ID.
	            for(int i=0; i<numEnds; i++) {
	            	PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
	            	PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
	            	String endID = ParkerActivity.currentPart.getSketchEndIDForCode(endType.code);
	            	part.put("end"+i, endID);
	                part.put("size"+i, endSize.dash);
	            }
	       } catch(JSONException e) {
	            e.printStackTrace();
	       }
	        
	       // The part fields are wrapped under a single partConfig key to form the request body.
	       JSONObject partConfig = new JSONObject();
	       try {
				partConfig.put("partConfig", part);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
	       ByteArrayEntity baEntity;
	       baEntity = new ByteArrayEntity(partConfig.toString().getBytes("UTF8"));
	       baEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
	       httpPost.setEntity(baEntity);
	       
	       HttpResponse httpResponse = httpClient.execute(httpPost);
	       HttpEntity httpEntity = httpResponse.getEntity();
	       		        
	       String response = EntityUtils.toString(httpEntity);
	       httpClient.getConnectionManager().shutdown();
	       Log.d("TEST", "Sending data: " + partConfig.toString());
	       Log.d("TEST", "Response: " + response);
  
	       try {
	           JSONObject jObj = new JSONObject(response);

	           // The forging ID and leg order are parsed in their own try block, so a reply that
	           // lacks them still reaches the sketch image parse below.
	           if(jObj.getString("forgingId").length() > 0 && !jObj.getString("forgingId").equals("FALSE")) {
		           ParkerActivity.currentPart.forgingID = jObj.getString("forgingId"); 
		           // Only the first inner array of legOrder is used; it replaces legOrder with a
		           // new array of the same length, and optInt stores 0 for any entry that is not a
		           // number.
		           JSONArray jArr = jObj.getJSONArray("legOrder").getJSONArray(0);	           
		           ParkerActivity.currentPart.legOrder = new int[jArr.length()];
		           for(int i = 0; i < jArr.length(); i++) {
		        	   ParkerActivity.currentPart.legOrder[i] = jArr.optInt(i);
		           }
	           }
	       } catch (JSONException e) {
	           Log.e("JSON Parser", "Error parsing data "+e.toString());
	       }
	       
	       try {
	           JSONObject jObj = new JSONObject(response);
	           
	           // The sketch URL is kept only when it is non-empty and not the literal "FALSE";
	           // otherwise the part's previous sketchURL stays.
	           if(jObj.getString("sketchImage").length() > 0 && !jObj.getString("sketchImage").equals("FALSE"))
	        	   ParkerActivity.currentPart.sketchURL = jObj.getString("sketchImage"); 
	           
	       } catch (JSONException e) {
	           Log.e("JSON Parser", "Error parsing data " +e.toString());
	       }
				        
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}
		
	/**
	 * Returns one of three results. It returns "customerNotFound" when the service reports no
	 * customer or the request throws a protocol or I/O error. It returns an empty string when no
	 * non-zero price came back, and otherwise whatever addQuoteForPart returns after saving the
	 * quote. Blocks on network I/O and reads both the shared current part and the pricing
	 * database.
	 */
	public String quoteForPart(String part, String quantity, String attributes) {
		String quote = "";
		String leadTime = "";
		String quoteNumber = "";
		// Starts true, so a reply that cannot be parsed is not reported as an unknown customer and
		// falls through to the empty-quote result instead.
		boolean customerFound = true;
	    String username = "";

		try {
			String url = kBasePath + kQuote;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);

	        username = preferences.getString("username", "");
	        
	        JSONObject quoteObj = new JSONObject();
	        JSONObject endsObj = new JSONObject();
	        try {

	        	PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);

	           
	            int numEnds = ParkerActivity.currentPart.numEnds;
	            // End keys are one-based here: the first end sends end1size, end1type and
	            // end1code, and its type is looked up in the pricing database by code and dash
	            // size.
	            for(int i=1; i<=numEnds; i++) {
	            	PTFEndType endType = ParkerActivity.currentPart.ends[i-1].endType;
	            	PTFEndSize endSize = ParkerActivity.currentPart.ends[i-1].endSize;
	            	String endID = dbh.getPricingEndID(endType.code, endSize.dash);
	            	endsObj.put("end"+i+"size", endSize.dash);
	            	endsObj.put("end"+i+"type", endID);
	            	endsObj.put("end"+i+"code", endType.code);
	            }
	            
	            // The helper's array holds the length at index 0 and the size at index 1; it is
	            // called twice, once for each value.
	            String stockSize = Float.toString(dbh.getMinLengthChangeForStraight()[1]);
	            String stockLength = Float.toString(dbh.getMinLengthChangeForStraight()[0]);
	            // Only shapes whose id is above the straight id send a forging number, and that
	            // number is whatever the last getSketch call stored on the part.
	            String forgingNumber = (ParkerActivity.currentPart.shape.id > PTFShape.SHAPE_STRAIGHT ? ParkerActivity.currentPart.forgingID : "");        
	            
	            quoteObj.put("username", username);  
	            quoteObj.put("part_number", part);  
	            quoteObj.put("full_part_number", ParkerActivity.currentPart.modifiedPartName());  
	            quoteObj.put("quantity", quantity);  
	            quoteObj.put("request_date", "");
	            quoteObj.put("request_originator", "Direct Customer");
	            quoteObj.put("request_platform", "ANDROID");
	            quoteObj.put("shape_type", ParkerActivity.currentPart.shape.id.toString());  
	            quoteObj.put("forging_number", forgingNumber);   
	            quoteObj.put("material", ParkerActivity.currentPart.material+1);  
	            quoteObj.put("stock_size", stockSize);  
	            quoteObj.put("stock_length", stockLength);  
	            quoteObj.put("end_values", endsObj);  
	            quoteObj.put("adders", getAdderObj());
	            
	            Log.d("PricingWebServices", quoteObj.toString());

	       } catch(JSONException e) {
	            e.printStackTrace();
	       }
	        
	       // Stored before sending, so sendFailedQuoteRequest can resend this same body even when
	       // the send below fails.
	       currentQuoteObj = quoteObj;	        
	       ByteArrayEntity baEntity;
	       baEntity = new ByteArrayEntity(quoteObj.toString().getBytes("UTF8"));
	       baEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
	       httpPost.setEntity(baEntity);
	       
	       HttpResponse httpResponse = httpClient.execute(httpPost);
	       HttpEntity httpEntity = httpResponse.getEntity();
	        
	       String response = EntityUtils.toString(httpEntity);
	       httpClient.getConnectionManager().shutdown();
	       Log.d("PricingWebServices", response);
	        	        
		        // customer_found is read in its own try block, so it is still taken when result,
		        // lead_time or quote_number is missing and the second block throws.
		        try {
		        	JSONArray jArr = new JSONArray(response);
		            JSONObject jObj = new JSONObject(jArr.get(0).toString());
		            customerFound = jObj.getBoolean("customer_found");
		        } catch (JSONException e) {
		            Log.e("JSON Parser", "Error parsing data "+e.toString());
		        }
		        
		        try {
		        	JSONArray jArr = new JSONArray(response);
		            JSONObject jObj = new JSONObject(jArr.get(0).toString());
		            quote = jObj.getString("result");
		            leadTime = jObj.getString("lead_time");
		            quoteNumber = jObj.getString("quote_number");
		            customerFound = jObj.getBoolean("customer_found");
		        } catch (JSONException e) {
		            Log.e("JSON Parser", "Error parsing data "+e.toString());
		        }					        
	        
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
	        return "customerNotFound";
        } catch (IOException e) {
	        e.printStackTrace();
	        // A request that never got an answer is shown as pricing not available at this time,
	        // not as a quote that needs TFD support.
	        return "customerNotFound";
        }
		
		if(customerFound == false)
			return "customerNotFound";	
					
		// The price text is parsed as a number, so "0" or "0.00" counts as no quote and gives "".
		if(quote.length() < 1 || Double.parseDouble(quote) == 0) {
			return "";
		} else {			
			PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
			// A part whose id is -1 is stored as non-standard (0); any other part is stored as
			// standard (1).
			boolean isStandardPart = ParkerActivity.currentPart.id != -1;
			return dbh.addQuoteForPart(ParkerActivity.currentPart.modifiedPartName(), 
					quantity,	
					quote,	
					leadTime,	
					isStandardPart ? 1 : 0,
					ParkerActivity.currentPart.sketchURL,
					quoteNumber);
		}
	}
	
	/**
	 * Posts the user, part number and quantity as a form to the large-quote endpoint. The reply is
	 * only checked for being parseable JSON, and nothing is returned or stored.
	 */
	public void largeQuoteForPart(String part, String quantity) {			
		try {
			String url = kBasePath + kLargeQuote;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
		
	        String username = preferences.getString("username", "");
			
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("username", username));
	        nameValuePairs.add(new BasicNameValuePair("part_number", part));
	        nameValuePairs.add(new BasicNameValuePair("quantity", quantity));
			
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();
        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        Log.d("TEST", "Response: " + response);
	        
	        try {
	            new JSONObject(response);	            
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data "+e.toString());
	        }
	                            
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }		
	}
	
	/**
	 * Resends the body saved by the last quoteForPart call to the failed-quote endpoint. It
	 * depends on quoteForPart having run first, because currentQuoteObj starts null. The reply is
	 * only logged.
	 */
	public void sendFailedQuoteRequest() {
		try {
			String url = kBasePath + kFailedQuote;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
	       
	        ByteArrayEntity baEntity;
	        baEntity = new ByteArrayEntity(currentQuoteObj.toString().getBytes("UTF8"));
	        baEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
	        httpPost.setEntity(baEntity);
	        
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();
        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        Log.d("PricingWebServices", response);             
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}
	
	/**
	 * Sends a saved quote's part name, quantity, list price and lead time as a form. Returns true
	 * only when the first element of the reply array holds success true, and only then is the
	 * quote's RSU state updated in the pricing database. Any parse or network failure returns
	 * false and leaves the database untouched.
	 */
	public boolean rsuRequestForPartQuote(PartQuote partQuote) {
		boolean success = false;
		
		try {
			String url = kBasePath + kRSURequest;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
		
	        String username = preferences.getString("username", "");
			
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("username", username));
	        nameValuePairs.add(new BasicNameValuePair("part_details", partQuote.part_name));
	        nameValuePairs.add(new BasicNameValuePair("quantity", partQuote.quantity.toString()));
	        nameValuePairs.add(new BasicNameValuePair("price", partQuote.list_price));
	        nameValuePairs.add(new BasicNameValuePair("lead_time", partQuote.lead_time));
			
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();
        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        
	        try {
	        	JSONArray jArr = new JSONArray(response);
	            JSONObject jObj = new JSONObject(jArr.getString(0));
	            success = jObj.getBoolean("success");
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data " +e.toString());
	        }    					        
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }	
        
        if(success == true) {
        	PricingDataBaseHelper dbh = new PricingDataBaseHelper(ParkerActivity.appContext);
    		dbh.updateRSUForPartQuote(partQuote);
        }
        return success;
	}

	/**
	 * Reports a search for the current part. The name, shape id, material symbol and each end's
	 * code and dash size go as form fields with zero-based keys such as end0Code and end0Size. The
	 * reply is only logged.
	 */
	public void updateSearch(String partName) {
		try {
			String url = kBasePath + kSearchUpdate;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
		
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("name", partName));
	        String shapeID = ParkerActivity.currentPart.shape.id.toString();
	        nameValuePairs.add(new BasicNameValuePair("shapeID", shapeID));
	        // The part's material index selects its symbol from the static table, so it must be a
	        // valid index into nomenMaterialSym.
	        String materialSym = PTFPart.nomenMaterialSym[ParkerActivity.currentPart.material];
	        nameValuePairs.add(new BasicNameValuePair("material", materialSym));

	        int numEnds = ParkerActivity.currentPart.numEnds;
	        for(int i=0; i<numEnds; i++) {
	        	PTFEndType endType = ParkerActivity.currentPart.ends[i].endType;
	        	PTFEndSize endSize = ParkerActivity.currentPart.ends[i].endSize;
	        	nameValuePairs.add(new BasicNameValuePair("end"+i+"Code", endType.code));
	        	nameValuePairs.add(new BasicNameValuePair("end"+i+"Size", endSize.dash));        	
	        }
	        
	        Log.d("PricingWebServices", nameValuePairs.toString());
	        
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        
	        Log.d("PricingWebServices", response);               
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}

	/**
	 * Looks up parts by name; the reply is a JSON array whose first element holds the array of
	 * matches. Any parse or network failure returns the empty array created at the start, so
	 * callers cannot tell no matches from a failed request.
	 */
	public JSONArray requestSearch(String partName) {
		JSONArray parts = new JSONArray();
		
		try {
			String url = kBasePath + kSearchRequest;
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
		
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("name", partName));
	        
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse httpResponse = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpResponse.getEntity();        	
        	
	        String response = EntityUtils.toString(httpEntity);
	        httpClient.getConnectionManager().shutdown();
	        
	        Log.d("PricingWebServices", response);      

	        try {
	        	JSONArray jArr = new JSONArray(response);
	        	parts = new JSONArray(jArr.get(0).toString());
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data "+e.toString());
	        }   
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        } catch (ClientProtocolException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }	
        
		return parts;
	}

	//GLOBAL
	public boolean isNetworkConnected() {
		// True when the active network is connected or still connecting. getActiveNetworkInfo
		// returns null when there is no default network, which gives false.
		ConnectivityManager cm = (ConnectivityManager) ParkerActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
}

package com.cyvetra.tubefitter;

import android.util.Log;

import com.cyvetra.tubefitter.cadfiles.CADFile;
import com.cyvetra.tubefitter.distributors.Distributor;
import com.cyvetra.tubefitter.distributors.DistributorSearchXMLHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.parsers.SAXParserFactory;

/**
 * Calls the web services for the distributor search, the CAD model lists and the catalogue
 * update. Their address is the one setting baseUrl; it comes from the system property
 * "tubefitter.services" where that is set.
 */
public class WebServices {
	public static String baseUrl = System.getProperty("tubefitter.services", "http://localhost:8080/");

	/**
	 * The distributors nearest a postal code, or an empty list when the service cannot be read.
	 */
	public ArrayList<Distributor> getDistributorList(String postalCode) {
		DistributorSearchXMLHandler handler = new DistributorSearchXMLHandler();
		try {
			parse("distributors?postalCode=" + URLEncoder.encode(postalCode, "UTF-8"), handler);
		} catch (Exception e) {
			Log.e("WebServices", e.toString());
		}
		return handler.getDistributorList() != null ? handler.getDistributorList() : new ArrayList<Distributor>();
	}

	/**
	 * The catalogue update manifest (its version and the address of the file), or null when the
	 * service cannot be read.
	 */
	public DataUpdatesXMLHandler getDataUpdates() {
		DataUpdatesXMLHandler handler = new DataUpdatesXMLHandler();
		try {
			parse("dataupdates", handler);
		} catch (Exception e) {
			Log.e("WebServices", e.toString());
			return null;
		}
		return handler;
	}

	/** Reads the XML answer of a service into the handler; the handlers match on local names. */
	private void parse(String path, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = new URL(baseUrl + path).openStream();
		try {
			factory.newSAXParser().parse(in, handler);
		} finally {
			in.close();
		}
	}

	/**
	 * The CAD models of a part, read from a JSON array of objects with its field names. A part with
	 * no CAD key (no division_id row) is asked for under an empty key, which has no models.
	 */
	public ArrayList<CADFile> getCADFiles(String cadFileKey, String divisionId) throws Exception {
		String url = baseUrl + "cadfiles?cadFileKey=" + URLEncoder.encode(cadFileKey != null ? cadFileKey : "", "UTF-8")
				+ "&divisionId=" + URLEncoder.encode(divisionId, "UTF-8");
		InputStream in = new URL(url).openStream();
		JSONArray array;
		try {
			array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
		ArrayList<CADFile> files = new ArrayList<CADFile>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CADFile f = new CADFile();
			f.FileName = o.getString("FileName");
			f.URL = o.getString("URL");
			f.FileType = o.getString("FileType");
			f.Model = o.getString("Model");
			files.add(f);
		}
		return files;
	}
}

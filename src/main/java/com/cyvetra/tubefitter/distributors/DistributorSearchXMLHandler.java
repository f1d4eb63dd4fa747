/*
 * Turns a SAX stream of distributor search results into a list of Distributor objects.
 * startDocument creates a fresh list, and startElement opens a Distributor on each Distributor
 * tag. characters gathers text into a shared buffer. endElement trims that buffer and stores it in
 * the matching field of the open Distributor, or appends the Distributor to the list on its
 * closing tag. The buffer is cleared after every end tag, so each field gets only the text since
 * the previous end tag.
 */
package com.cyvetra.tubefitter.distributors;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistributorSearchXMLHandler extends DefaultHandler{
	/**
	 * Distributor being filled; it is null between Distributor elements.
	 */
	Distributor currentDistributor = null;

	ArrayList<Distributor> distributors = null;

	String			currentValue = new String();
	
	/**
	 * Returns null before any parse has started, and afterwards the same list instance the handler
	 * keeps appending to.
	 */
	public ArrayList<Distributor> getDistributorList()
	{
		return distributors;
	}

    @Override
    public void startDocument() throws SAXException {
    	distributors = new ArrayList<Distributor>();
    }

    @Override
    public void endDocument() throws SAXException {
        //Nothing to do
    }

    /** Called when tag starts. */
    @Override
    public void startElement(String namespaceURI, String localName, String qName,
        Attributes atts) throws SAXException {
    	Log.v("startElement",  localName);
        // A Distributor tag that arrives while one is already open is ignored, so the outer object
        // keeps collecting fields.
        if (localName.equals("Distributor") && currentDistributor==null)
            currentDistributor = new Distributor();
    }

    /** Called when tag closing. */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	Log.v("endElement",  localName);
    	
    	// Trimming drops the whitespace and line breaks that collect in the buffer between tags,
    	// e.g. "\n   Springfield  " becomes "Springfield".
    	currentValue = currentValue.trim();
    	
        // Tag names are matched case-sensitively on localName; unrecognised tags set no field but
        // still clear the buffer below.
        if (localName.equals("Distributor"))
        {
        	if (distributors != null && currentDistributor != null)
        	{
        		distributors.add(currentDistributor);
        		currentDistributor = null;
        	}
        }
        else if (localName.equals("Name"))
            currentDistributor.name = currentValue;
        else if (localName.equals("Address1"))
        	currentDistributor.addr1 = currentValue;
        else if (localName.equals("Address2"))
        	currentDistributor.addr2 = currentValue;
        else if (localName.equals("Address3"))
        	currentDistributor.addr3 = currentValue;
        else if (localName.equals("City"))
        	currentDistributor.city = currentValue;
        else if (localName.equals("State"))
        	currentDistributor.state = currentValue;
        else if (localName.equals("Zip"))
        	currentDistributor.zip = currentValue;
        else if (localName.equals("Country"))
        	currentDistributor.country = currentValue;
        else if (localName.equals("Phone"))
        	currentDistributor.phone = currentValue;
        else if (localName.equals("Fax"))
        	currentDistributor.fax = currentValue;
        else if (localName.equals("Email"))
        	currentDistributor.email = currentValue;
        else if (localName.equals("Distance"))
        	currentDistributor.distance = currentValue;
        else if (localName.equals("DistanceUOM"))
        	currentDistributor.distanceUOM = currentValue;
        else if (localName.equals("Longitude"))
        	currentDistributor.lon = currentValue;
        else if (localName.equals("Latitude"))
        	currentDistributor.lat = currentValue;
        else if (localName.equals("DistributorNo"))
        	currentDistributor.distributorNumber = currentValue;
        else if (localName.equals("AuthCode"))
        	currentDistributor.authCode = currentValue;
        else if (localName.equals("GeoRule"))
        	currentDistributor.geoRule = currentValue;
        else if (localName.equals("DisplayRule"))
        	currentDistributor.displayRule = currentValue;
        else if (localName.equals("DistributorPriority"))
        	currentDistributor.distributorPriority = currentValue;
        else if (localName.equals("SpecialtiesCount"))
        	currentDistributor.specialtiesCount = currentValue;
        else if (localName.equals("ProductsCount"))
        	currentDistributor.productsCount = currentValue;
        else if (localName.equals("Branding"))
        	currentDistributor.branding = currentValue;
        else if (localName.equals("AuthPriority"))
        	currentDistributor.authPriority = currentValue;
        
        // Clearing after every end tag, matched or not, keeps one element's text out of the next
        // field.
        currentValue = "";
    }

    /** Called on the following structure: <tag>characters</tag> */
    @Override
    public void characters(char[] ch, int start, int length) {
        String tmpValue = new String(ch, start, length);   
        // SAX may deliver one element's text in several chunks, so each piece is appended instead
        // of replacing the buffer.
        currentValue = currentValue.concat(tmpValue);

    }
}

/*
 * Parses an update manifest with SAX, keeping the text of the last version element as a float and
 * the text of the last file element as a download location; callers read both through the getters
 * once parsing ends.
 */
package com.cyvetra.tubefitter;

import android.util.Log;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataUpdatesXMLHandler extends DefaultHandler {
    String location = new String();
    String currentValue = new String();
    float version;
    
    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	Log.v("endElement", localName);
    	// Trimming drops the whitespace collected between tags; e.g. " 2.5 " inside version parses
    	// to 2.5f, while unparseable text leaves the previous value, 0 if none.
    	currentValue = currentValue.trim();
    	
    	if(localName.equals("version")){
    		try{
    			version = Float.parseFloat(currentValue);
    		} 	
    		catch(NumberFormatException nfe){
    		   System.out.println("Could not parse " + nfe);
    		}
    	}
    	else if(localName.equals("file")){
    		location = currentValue;
    	}
    	
    	// Reset after every closing tag, since characters may deliver one element's text in
    	// several chunks that are concatenated.
    	currentValue = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
            String tmpValue = new String(ch, start, length);
            
            currentValue = currentValue.concat(tmpValue);
    }
    
    public String getLocation(){
    	return location;
    }
    
    public float getVersion(){
    	return version;
    }
}

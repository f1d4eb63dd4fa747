/*
 * Logs named events to Flurry, with at most one key-value parameter.
 */
package com.cyvetra.tubefitter;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics 
{
	public static void LogEvent(String eventName)
	{
		Analytics.LogEvent(eventName, null, null);
	}
	
	public static void LogEvent(String eventName, String parameter, String value)
	{
		Map <String,String> flurryMap = null;
		// A null key or value leaves the map null, so the event is logged with no parameters.
		if ((parameter != null)&&(value != null))
		{
			flurryMap = new HashMap <String,String>();
			flurryMap.put(parameter, value);
		}
		FlurryAgent.logEvent(eventName, flurryMap);
	}

}

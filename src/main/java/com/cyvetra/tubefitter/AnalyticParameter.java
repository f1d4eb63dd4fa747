/*
 * Parameter keys for the one key-value pair that Analytics.LogEvent can attach to an event.
 */
package com.cyvetra.tubefitter;

public class AnalyticParameter 
{
	public static String EventParameterPartNumber = "part_number";
	public static String EventParameterParkerNumber = "parker_number";
	public static String EventParameterManufacturer = "manufacturer";
}

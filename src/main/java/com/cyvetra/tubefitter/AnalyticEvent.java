/*
 * String names of analytics events, one group per app flow: fitting identification, part search,
 * competitive interchange, emailing a part photo, where to buy and contact.
 */
package com.cyvetra.tubefitter;

public class AnalyticEvent 
{
	public static String EventIdentificationStart = 	"start_fitting_Identification";
	public static String EventIdentificationComplete = "complete_fitting_finder";
	public static String EventIdentificationEmailSpecs = "email_specs";
	/**
	 * Same text as EventWhereToBuyStart, so the two are logged under one event name.
	 */
	public static String EventIdentificationWhereToBuy = "where_to_buy";
	public static String EventIdentificationEmail = 	"email";


	public static String EventSearchStart = 		"search_part_number";
	public static String EventSearchWithPart = 			"search";
	
	public static String EventCompetitiveStart = 		"competitive_interchange";
	
	public static String EventEmailPhotoStart = 		"email_photo_of_part";
	public static String EventEmailChooseExistingImage = "choose_from_library";
	public static String EventEmailTakeNewImage = "take_new_photo";
	
	/**
	 * Shares its text with EventIdentificationWhereToBuy.
	 */
	public static String EventWhereToBuyStart = "where_to_buy";
	public static String EventWhereToBuySearchByParkerNumber = "search_by_parker_number";
	/**
	 * Unlike the other names, this one has a space instead of an underscore.
	 */
	public static String EventWhereToBuySelectManufacturer =  "select manufacturer";
	public static String EventWhereToBuyMap = "map_it";
	public static String EventWhereToBuyCall = "call";
	public static String EventWhereToBuyAddToFavorites = "add_to_favorites";
			
	public static String EventContactStart = "contact_us";
	public static String EventContactEmailUs = 	"email_us";
	public static String EventContactFindDistributor = "find_a_distributor";
	
}

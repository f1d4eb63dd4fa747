/*
 * Static string helpers: splitting a comma-separated list into a Vector of trimmed tokens, with
 * optional expansion of integer ranges such as "3-5"; replacing every occurrence of a substring;
 * and cutting a string to a maximum length. The methods are independent and share no state.
 */
package com.cyvetra.tubefitter.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringOps {


   /**
    * A null input returns null rather than an empty Vector. StringTokenizer skips empty fields, so
    * "a,,b" yields only "a" and "b".
    */
   public static Vector parseCSV(String csvString, boolean interpretHyphen) {

      Vector csvTokens;

      if (csvString == null) {
         csvTokens = null;
         }
      else {
         StringTokenizer tzer;
         tzer = new StringTokenizer(csvString, ",");

         /* Seperate Comma-Seperated-Value Tokens
          *----------------------------------------------------------------
          */
         int tokenCount; tokenCount = tzer.countTokens();

         csvTokens = new Vector();

         int t; for (t=0; t<tokenCount; t++) {

            String token; token = tzer.nextToken().trim();

            /* Expand Hyphen-Seperated-Values
             *----------------------------------------------------------------
             */
            if (interpretHyphen) {
               int hyphenIndex; hyphenIndex = token.indexOf('-');

               // A hyphen in the first or last position, as in "-5" or "5-", leaves the token as
               // it is, so a leading minus sign is never read as a range.
               if ((hyphenIndex > 0) &&
                   (hyphenIndex < (token.length() - 1))) {

                  String startString;
                  startString = token.substring(0, hyphenIndex);

                  String endString; endString = token.substring( hyphenIndex + 1
                                                               , token.length()
                                                               );

                  try {
                     // Both ends are parsed before anything is added, so a failed parse adds no
                     // partial range. Bounds are taken by min and max, so "5-3" yields "3", "4",
                     // "5" in ascending order, just like "3-5".
                     int startInt; startInt = Integer.parseInt(startString);
                     int endInt;   endInt = Integer.parseInt(endString);

                     /* Expand offsets now
                      *----------------------------
                      */
                     int h; for (h=Math.min(startInt, endInt); h<=Math.max(startInt, endInt); h++) {
                        csvTokens.addElement(""+h);
                        } // end for(h)
                  
                     } // end try
                  catch (NumberFormatException nfx) {
                     // A non-numeric pair such as "a-b" is logged and kept whole.
                     System.out.println("CheckList.parseCSV: "+nfx);
                     csvTokens.addElement(token);
                     } // end catch
                  } // end if
               else {
                  csvTokens.addElement(token);
                  } // end else

               } // end if
            else {
               csvTokens.addElement(token);
               } // end else

            } // end for(t)
         } // end else

      return(csvTokens);
   } // end parseCSV

	public static String replace(String inString, String replacedString, String replacingString) {
		String outString;
		int i, replacedLen, matchEnd;

		// an empty search string would never advance through the input
		if ((inString == null) || (replacedString == null) || replacedString.isEmpty()) { return(inString); }
		// A null replacement deletes each match.
		if (replacingString == null) { replacingString = ""; }

		replacedLen = replacedString.length();
		// Each pass cuts the input just after the match and searches only the remainder, so
		// replaced text is never rescanned. For example, replace("aaa","aa","b") takes the match
		// at 0 and leaves "a", giving "ba".
		i = inString.indexOf(replacedString);
		outString = "";
		while ( i >= 0 ) {
			outString += inString.substring(0, i) + replacingString;
			matchEnd = i + replacedLen;
			if ( matchEnd >= inString.length() ) {
				inString = "";
				break;
			}
			inString = inString.substring(matchEnd);

			i = inString.indexOf(replacedString);
		} // end while();

		return(outString + inString);

	} // end replace

   /**
    * A limit at or above the length returns the whole string, so "abc" with limit 5 gives "abc". A
    * negative limit makes substring throw StringIndexOutOfBoundsException.
    */
   public static String truncate(String trString, int newLimit) {
      return( (trString == null)
                  ? null
                  : trString.substring(0
                                      , (newLimit > trString.length())
                                          ? trString.length()
                                          : newLimit
                                      )
            );
   } // end truncate

}

package com.cyvetra.tubefitter.adders;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

// Minimum and Maximum value for a length field
class InputFilterMinMax implements InputFilter {
	
	 private double min, max;
	 EditText lengthField;

     public InputFilterMinMax(double min, double max, EditText lengthField) {
         this.min = min;
         this.max = max;
         this.lengthField = lengthField;
     }

     /**
      * Returning null keeps the edit; returning "" rejects it.
      */
     @Override
     public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
         try {
             String s = "";
        	 // The value checked is the text as it will read after the edit: the inserted text
        	 // replaces dest from dstart to dend, so a deletion is checked too.
        	 String newLength = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

        	 if (newLength.equals(".")) {
        		 newLength = "0.";
        		 lengthField.setText("0.");
        		 lengthField.setSelection(lengthField.length());
        	 }
        	 
             if (Double.parseDouble(newLength) > max)
            	s = "";
             else {
            	 // Check if length is below minimum and length field  
            	 // contains the same number of digits before decimal as min
            	 double input = Double.parseDouble(newLength);
            	 String minStr = String.valueOf(min);
            	 // Min is cut to as many characters as were typed, so partial entries pass: min
            	 // 1.25, typed "1", compares against "1" and is kept. While one more digit before
            	 // the decimal still fits under max, nothing is refused: min 5, typed "1", may
            	 // become 10.
            	 String minLengthStr = minStr.substring(0, Math.min(minStr.length(), newLength.length()));
            	 if (input < Double.parseDouble(minLengthStr) && (newLength.contains(".") || input * 10 > max))
            		 s = "";
            	 else
            		 s = null;
             }
                         
             // Return null for valid
             return s;
             
         }
         catch (NumberFormatException e) { }
         
         // Text that does not parse, such as a lone "-", rejects the edit.
         return "";
     }

}

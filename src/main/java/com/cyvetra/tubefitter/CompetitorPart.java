/*
 * Holds one competitor part number matched to a cross-reference part number, with a row id and a
 * material code, and lets Android carry it between components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order, three strings then two ints, because a Parcel is
 * read back by position.
 */
package com.cyvetra.tubefitter;

import android.os.Parcel;
import android.os.Parcelable;

public class CompetitorPart implements Parcelable{
	String competitorNumber;	
	String competitorName;
	String parkerNumber;
	/**
	 * -1 and 0 are only the defaults for an object built with the no-argument constructor;
	 * readFromParcel overwrites both.
	 */
	int id = -1;
	int material = 0;
	
    public CompetitorPart(){}
    
    public CompetitorPart(Parcel in) { 
            readFromParcel(in); 
    }
        
        
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(competitorNumber);
            dest.writeString(competitorName);
            dest.writeString(parkerNumber);
            dest.writeInt(id);
            dest.writeInt(material);
    }
    
    private void readFromParcel(Parcel in) {
            competitorNumber = in.readString();
            competitorName = in.readString();
            parkerNumber = in.readString();
            id = in.readInt();
            material = in.readInt();
    }
    
    @Override
    public int describeContents() {
            return 0;
    }
    
    /**
     * CREATOR is the static field the Parcelable contract looks up to rebuild instances and arrays
     * of this type.
     */
    public static final Parcelable.Creator<CompetitorPart> CREATOR = new Parcelable.Creator<CompetitorPart>() { 
            @Override
            public CompetitorPart createFromParcel(Parcel in) { 
                    return new CompetitorPart(in); 
            } 
                    
            @Override
            public CompetitorPart[] newArray(int size) { 
                    return new CompetitorPart[size]; 
            } 
    }; 
	
	
}

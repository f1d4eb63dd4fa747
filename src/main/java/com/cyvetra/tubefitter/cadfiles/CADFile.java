/*
 * Holds four text fields that describe a CAD file and lets Android pass them between components as
 * a Parcel; the Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.cyvetra.tubefitter.cadfiles;

import android.os.Parcel;
import android.os.Parcelable;

public class CADFile implements Parcelable {

	public java.lang.String		FileName;
	public java.lang.String		URL;
	public java.lang.String		FileType;
	public java.lang.String		Model;
	
	
	public CADFile() {

	}
	
	/**
	 * Reads FileName, URL, FileType and Model in write order, so a new field must go at the same
	 * position here and in writeToParcel.
	 */
	public CADFile(Parcel in) {
		super();
		this.FileName = in.readString();
		this.URL = in.readString();
		this.FileType = in.readString();
		this.Model = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.FileName);
		dest.writeString(this.URL);
		dest.writeString(this.FileType);
		dest.writeString(this.Model);
		
	}

	public static final Parcelable.Creator<CADFile> CREATOR = new Parcelable.Creator<CADFile>() {
		public CADFile createFromParcel(Parcel in) {
			return new CADFile(in);
		}

		public CADFile[] newArray(int size) {
			return new CADFile[size];
		}
	};
}

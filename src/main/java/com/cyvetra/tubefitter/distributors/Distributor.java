/*
 * Holds one distributor's contact, location and ranking data, all as strings, plus a favorite
 * flag, and flattens it into an Android Parcel. writeToParcel and the Parcel constructor walk the
 * same 26 values in the same order: 25 strings first and the favorite flag last. Both methods must
 * therefore change together. DistributorSearchXMLHandler fills the string fields from search
 * results.
 */
package com.cyvetra.tubefitter.distributors;

import android.os.Parcel;
import android.os.Parcelable;

public class Distributor implements Parcelable {
	public java.lang.String			name;
	public java.lang.String			addr1;
	public java.lang.String			addr2;
	public java.lang.String			addr3;
	public java.lang.String			city;
	public java.lang.String			state;
	public java.lang.String			zip;
	public java.lang.String			country;
	public java.lang.String			phone;
	public java.lang.String			fax;
	public java.lang.String			email;
	/**
	 * Numeric-looking values such as distance, lat and lon are kept as text, so callers must parse
	 * them before doing arithmetic.
	 */
	public java.lang.String			distance;
	public java.lang.String			distanceUOM;
	public java.lang.String			lat;
	public java.lang.String			lon;
	public java.lang.String			distributorNumber;
	public java.lang.String			authCode;
	public java.lang.String			geoRule;
	public java.lang.String			displayRule;
	public java.lang.String			distributorPriority;
	public java.lang.String			specialtiesCount;
	public java.lang.String			productsCount;
	public java.lang.String			branding;
	public java.lang.String			authPriority;
	/**
	 * DistributorSearchXMLHandler sets neither notes nor favorite, so after a search they hold
	 * null and false.
	 */
	public java.lang.String			notes;
	public boolean			favorite;
	
	
	public Distributor() {
		
	}
	
	public Distributor(Parcel in) {
		super();
		this.name = in.readString();
		this.addr1 = in.readString();
		this.addr2 = in.readString();
		this.addr3 = in.readString();
		this.city = in.readString();
		this.state = in.readString();
		this.zip = in.readString();
		this.country = in.readString();
		this.phone = in.readString();
		this.fax = in.readString();
		this.email = in.readString();
		this.distance = in.readString();
		this.distanceUOM = in.readString();
		this.lat = in.readString();
		this.lon = in.readString();
		this.distributorNumber = in.readString();
		this.authCode = in.readString();
		this.geoRule = in.readString();
		this.displayRule = in.readString();
		this.distributorPriority = in.readString();
		this.specialtiesCount = in.readString();
		this.productsCount = in.readString();
		this.branding = in.readString();
		this.authPriority = in.readString();
		this.notes = in.readString();
		// The flag travels as a one-element boolean array, so the array read here must also have
		// length one to match what writeToParcel writes.
		boolean[] b = new boolean[1];
		in.readBooleanArray(b);
		this.favorite = b[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.addr1);
		dest.writeString(this.addr2);
		dest.writeString(this.addr3);
		dest.writeString(this.city);
		dest.writeString(this.state);
		dest.writeString(this.zip);
		dest.writeString(this.country);
		dest.writeString(this.phone);
		dest.writeString(this.fax);
		dest.writeString(this.email);
		dest.writeString(this.distance);
		dest.writeString(this.distanceUOM);
		dest.writeString(this.lat);
		dest.writeString(this.lon);
		dest.writeString(this.distributorNumber);
		dest.writeString(this.authCode);
		dest.writeString(this.geoRule);
		dest.writeString(this.displayRule);
		dest.writeString(this.distributorPriority);
		dest.writeString(this.specialtiesCount);
		dest.writeString(this.productsCount);
		dest.writeString(this.branding);
		dest.writeString(this.authPriority);
		dest.writeString(this.notes);
		// Wraps favorite in a one-element array. It must stay the last value written, after notes,
		// because the constructor reads it last.
		dest.writeBooleanArray( new boolean[] { this.favorite });
		
	}
	
	public static final Parcelable.Creator<Distributor> CREATOR = new Parcelable.Creator<Distributor>() {
		public Distributor createFromParcel(Parcel in) {
			return new Distributor(in);
		}

		public Distributor[] newArray(int size) {
			return new Distributor[size];
		}
	};
}

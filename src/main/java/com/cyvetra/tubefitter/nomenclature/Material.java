/*
 * Describes a material by numeric id, with a display name and a short symbol; the int constants
 * give the ids 1 to 11 that the int constructor recognises.
 */
package com.cyvetra.tubefitter.nomenclature;

public class Material {
	public static final int			steel = 1;
	public static final int			stainless = 2;
	public static final int			brass = 3;
	public static final int			monel = 4;
	public static final int			cuni = 5;
	public static final int			aluminum = 6;
	public static final int			hasteloy = 7;
	public static final int			incoloy = 8;
	public static final int			inconel = 9;
	public static final int			nickel = 10;
	public static final int			titanium = 11;

	public int		id;
	public String	description;
	public String	symbol;
	public boolean	isOringMaterial;
	public double	specificWeight;

	/**
	 * Leaves symbol null, isOringMaterial false and specificWeight 0.0.
	 */
	public Material() {
		id = 0;
		description = "";
	}

	/**
	 * Fills description and symbol from a fixed table keyed by id, e.g. 2 gives "Stainless Steel"
	 * and "SS". An id outside 1 to 11 leaves both null. isOringMaterial is always false here and
	 * specificWeight stays 0.0.
	 */
	public Material(int id) {

		this.id = id;
		this.isOringMaterial = false;

		switch(id)	{
		case 1:
			this.description = "Steel";
			this.symbol = "S";
			break;
		case 2:
			this.description = "Stainless Steel";
			this.symbol = "SS";
			break;
		case 3:
			this.description = "Brass";
			this.symbol = "B";
			break;
		case 4:
			this.description = "Monel";
			this.symbol = "M";
			break;
		case 5:
			this.description = "Cuni";
			this.symbol = "CUNI";
			break;
		case 6:
			this.description = "Aluminum";
			this.symbol = "D";
			break;
		case 7:
			this.description = "Hasteloy";
			this.symbol = "HASTELOY";
			break;
		case 8:
			this.description = "Incoloy";
			this.symbol = "INCOLOY";
			break;
		case 9:
			this.description = "Inconel";
			this.symbol = "INCONEL";
			break;
		case 10:
			this.description = "Nickel";
			this.symbol = "NI";
			break;
		case 11:
			this.description = "Titanium";
			this.symbol = "TI";
			break;
		}
	}
}

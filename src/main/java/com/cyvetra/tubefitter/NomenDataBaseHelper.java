package com.cyvetra.tubefitter;

import android.content.Context;

/**
 * Reads the nomenclature database, which composes part numbers. It ships as an asset like the
 * catalogue and is never updated.
 */
public class NomenDataBaseHelper extends DataBaseHelper {

	public NomenDataBaseHelper(Context context) {
		super(context, "parkerNomen.db.png");
	}
}

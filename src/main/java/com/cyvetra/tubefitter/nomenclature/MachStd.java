/*
 * Holds the machining data for one end type and size: thread, cutback and groove dimensions, stock
 * and drill sizes, cycle and cost. The default constructor sets numbers to zero, size to "0" and
 * strings to empty. The copy constructor duplicates a record field by field.
 */
package com.cyvetra.tubefitter.nomenclature;

import java.io.PrintStream;

public class MachStd {
	public static  PrintStream	msgPrint = System.out;

	public Integer		dash;
	public String		od_inches;
	public String		od_metric;
	public String		thread;

	/**
	 * The EndType this record belongs to; null on a new instance.
	 */
	public EndType	endType;
	public String			size;
	public boolean				hasOring;
	public String		threadType;
	public double				pitch;
	public double				minThreadLen;
	public double				threadDia;
	public double				cutbackLen;
	public double				cutbackDia;
	public double				grooveLen;
	public double				grooveDia;
	public double				minStockSize;
	public double				drillDia;
	public double				cycle;
	public double				cost;
	public String		instanceName;

	public MachStd() {
		endType = null;
		size = "0";
		hasOring = false;
		threadType = "";
		pitch = 0.0;
		minThreadLen = 0.0;
		threadDia = 0.0;
		cutbackLen = 0.0;
		cutbackDia = 0.0;
		grooveLen = 0.0;
		grooveDia = 0.0;
		minStockSize = 0.0;
		minThreadLen = 0.0;
		drillDia = 0.0;
		cycle = 0.0;
		cost = 0.0;
		instanceName = "";
	}

	public MachStd(MachStd ms) {
		this.msgPrint = msgPrint;
		// The EndType reference is shared with the source rather than copied, so changes to it
		// show in both records; the strings are copied into new String objects.
		this.endType = ms.endType;
		this.size = new String(ms.size);
		this.hasOring = ms.hasOring;
		this.threadType = new String(ms.threadType);
		this.pitch = ms.pitch;
		this.threadDia = ms.threadDia;
		this.cutbackLen = ms.cutbackLen;
		this.cutbackDia = ms.cutbackDia;
		this.grooveLen = ms.grooveLen;
		this.grooveDia = ms.grooveDia;
		this.minStockSize = ms.minStockSize;
		this.minThreadLen = ms.minThreadLen;
		this.drillDia = ms.drillDia;
		this.cycle = ms.cycle;
		this.cost = ms.cost;
		this.instanceName = new String(ms.instanceName);
	}


}

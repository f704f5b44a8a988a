/*
 * Builds a JSON object with keys ci, lac, mcc and mnc from a GSM cell location and an operator
 * string, whose first three digits give mcc and the remaining digits give mnc. For example,
 * "310260" gives mcc 310 and mnc 260.
 */
package com.norsazo.tech.cell;

import android.telephony.gsm.GsmCellLocation;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfo
{
	/**
	 * A null operator gives 0, and so does one of three characters or fewer. Non-digit text throws
	 * NumberFormatException.
	 */
	public static int parseMnc(final String networkOperator) {
		int mnc = 0;
		if (networkOperator != null){
			if (networkOperator.length()>3)
			mnc = Integer.parseInt(networkOperator.substring(3));
		} 
		return mnc;
	}

	public static JSONObject ToCellJson(final GsmCellLocation cell, final String networkOperator)
			throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("ci", cell.getCid());
		json.put("lac", cell.getLac());
		json.put("mcc", parseMcc(networkOperator));
		json.put("mnc", parseMnc(networkOperator));
		return json;
	}

	public static  int parseMcc(final String networkOperator) {
		int mcc = 0;
			if (networkOperator != null){
				if (networkOperator.length()>=3)
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
		}
		return mcc;
	}
}

package com.norsazo.tech.cell;

import android.telephony.gsm.GsmCellLocation;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfo
{
	public static int parseMnc(final String tag) {
		int j = 0;
		if (tag != null){
			if (tag.length()>3)
			j = Integer.parseInt(tag.substring(3));
		} 
		return j;
	}

	public static JSONObject ToCellJson(final GsmCellLocation cell, final String networkOperator)
			throws JSONException {
		final JSONObject j = new JSONObject();
		j.put("ci", cell.getCid());
		j.put("lac", cell.getLac());
		j.put("mcc", parseMcc(networkOperator));
		j.put("mnc", parseMnc(networkOperator));
		return j;
	}

	public static  int parseMcc(final String networkOperator) {
		int j = 0;
			if (networkOperator != null){
				if (networkOperator.length()>=3)
				j = Integer.parseInt(networkOperator.substring(0, 3));
		}
		return j;
	}
}

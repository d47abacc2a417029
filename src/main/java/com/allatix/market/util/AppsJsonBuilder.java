/*
 * Serializes a list of app maps into a JSON object whose "apps" array holds each map's pck,
 * version and name values. JSON failures become NetErrorException code 203.
 */
package com.allatix.market.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.allatix.market.exception.NetErrorException;

public final class AppsJsonBuilder {
	public static String toJson(List apps) throws NetErrorException {
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonAry = new JSONArray();
		String result = "";
		// A null or empty list yields an empty string, not {"apps":[]}.
		if (apps == null || apps.isEmpty())
			return result;
		try {
			for (Iterator i = apps.iterator(); i.hasNext();) {
				Map app = (Map) i.next();
				JSONObject object = new JSONObject();
				// org.json's put with a null value removes the key, so a map without "pck" gives
				// an object without it.
				object.put("pck", app.get("pck"));
				object.put("version", app.get("version"));
				object.put("name", app.get("name"));
				jsonAry.put(object);
			}
			jsonObj.put("apps", jsonAry);
		} catch (JSONException ex) {
			ex.printStackTrace();
			throw new NetErrorException(203);
		}
		result = jsonObj.toString();
		return result;
	}
}

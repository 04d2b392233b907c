/*
 * Static JSON helpers that read a string or an array by key and return null instead of throwing
 * when the lookup fails.
 */
package com.rentedex.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	public static String jsonStringValueByKey(String key,JSONObject aJSONObject)
	{
		String jValue = null;
		// getString throws if the key is not found, null is returned then
   
		try {
			jValue = aJSONObject.getString(key).toString();

		} catch (JSONException e) {}
		return jValue;
	}
	
	/**
	 * Catches any exception, so a missing key, a non-array value or a null object all give null.
	 */
	public static JSONArray jsonArrayByKey(String key,JSONObject aJSONObject)
	{
		JSONArray jOfferArray = null;
		try{
			jOfferArray = aJSONObject.getJSONArray(key);
		}
		catch (Exception e)
		{
			
		}
		return jOfferArray;
	}
	
}

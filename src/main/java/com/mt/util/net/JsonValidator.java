package com.mt.util.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether a string parses as a JSON object or a JSON array by attempting the parse with
 * org.json; a null string or a JSONException yields false.
 */
public class JsonValidator
{
	public boolean isJsonObject(String jsonStr)
	{
		if (jsonStr != null)
			try
			{
				JSONObject json = new JSONObject(jsonStr);
				return true;
			}
			catch (JSONException e)
			{

			}
		return false;
	}

	/**
	 * An object string such as "{}" makes JSONArray throw, so this returns false for it.
	 */
	public boolean isJsonArray(String jsonStr)
	{
		if (jsonStr != null)
			try
			{
				JSONArray json = new JSONArray(jsonStr);
				return true;
			}
			catch (JSONException e)
			{

			}
		return false;
	}

	public final String success = "success";
	public final String parseErrorText = "数据解析错误";
	public final String errorText = "error";
	public final String createJsonErrorText = "can not create a json with zhe string";
	String jsonType = "json";

	 
}

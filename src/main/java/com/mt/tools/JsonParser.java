/*
 * Converts JSON text into nested Map and List structures and reports the outcome as a status
 * string: successResult, parseErrorMessage for a JSONException, or errorResult for any other
 * exception. parseJsonObjectToMap recurses into nested objects and hands nested arrays to
 * parseJsonArrayToList. That method turns each element back into text and recurses again, so every
 * level is parsed from a string. parseJsonAuto picks the entry point from the shape of the text.
 */
package com.mt.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	public final String successResult = "success";
	public final String errorResult = "error";
	
	public final String parseErrorMessage = "\u6570\u636e\u89e3\u6790\u9519\u8bef";
	String logTag = "jsontools"; 
	
	/**
	 * Adds one Map per element, so every element must be an object. A non-object element ends with
	 * parseErrorMessage after the earlier maps are already in jsonList, and an empty array adds
	 * nothing and succeeds.
	 */
	public String parseJsonArrayToList(List jsonList, String jsonContent)
	{
		String resultStr = successResult;
		try
		{
			JSONArray jsonArray = new JSONArray(jsonContent);
			int count = jsonArray.length();
			for(int i=0;i<count;i++)
			{
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Logger.log(logTag,"jsonarray["+i+"]="+jsonObj);
				
				Map jsonMap = new HashMap();
				parseJsonObjectToMap(jsonMap, jsonObj.toString());
				jsonList.add(jsonMap);
			}
			
		}
		catch(JSONException e)
		{
			resultStr = parseErrorMessage;
			Logger.logException(e);
		}
		catch(Exception e)
		{
			resultStr = errorResult;
			Logger.logException(e);
		}
	
		return resultStr;
	}
	/**
	 * Nested objects become Maps and nested arrays of objects become Lists; other values, strings
	 * holding JSON text among them, are stored as JSONObject returns them. For a top-level array,
	 * every element's keys go into the same map, so later elements overwrite earlier keys.
	 */
	public String parseJsonObjectToMap(Map keyMap, String jsonContentStr)
	{
		String resultStr = successResult;
		try
		{
			if(isJsonObject(jsonContentStr))
			{
				JSONObject jsonObj = new JSONObject(jsonContentStr);
				Iterator iterator = jsonObj.keys();
				String key = null;
				while(iterator.hasNext())
				{
					key = (String)iterator.next();
					Object value = null; 
					try
					{
						value = jsonObj.get(key);
						String valueStr = value.toString();
						if(value instanceof JSONObject)
						{
							Map map = new HashMap();
							parseJsonObjectToMap(map,valueStr);
							keyMap.put(key, map);
						}
						else if(value instanceof JSONArray)
						{
							List list = new ArrayList();
							// An array that holds anything but objects stays as JSONObject returns it.
							keyMap.put(key, successResult.equals(parseJsonArrayToList(list, valueStr)) ? list : value);
						}
						else
						{
							keyMap.put(key, value);
						}
					}
					catch(Exception e)
					{
						// If reading or converting a value throws, the raw value (null if get
						// failed) is stored so the remaining keys still load.
						keyMap.put(key, value);
					}
				}
			}
			else if(isJsonArray(jsonContentStr))
			{
					JSONArray jsonArray = new JSONArray(jsonContentStr);
					int jsonArrayLen = jsonArray.length();
					for(int i = 0; i < jsonArrayLen; i++)
					{
						JSONObject tmpJsonObj = jsonArray.getJSONObject(i);
						Logger.log(logTag,"jsonarray["+i+"]="+tmpJsonObj);
						parseJsonObjectToMap(keyMap,tmpJsonObj.toString());
					}
			}
			
			// Text that is neither an object nor an array, null included, reaches here with the
			// map unchanged and still reports success.
			Logger.log(logTag,"mapFromJsonObject="+keyMap); 
			
		}
		catch(JSONException e)
		{
			resultStr = parseErrorMessage;
			Logger.logException(e);
		}
		catch(Exception e)
		{
			resultStr = errorResult;
			Logger.logException(e);
		}
	
		return resultStr;
	}
	
	/**
	 * The braces must be the very first and last characters, so surrounding whitespace fails; a
	 * full parse then confirms the match.
	 */
	public boolean isJsonObject(String jsonStr)
	{
		boolean isJSONObject = false;
		try
		{
			if(jsonStr!=null)
			{
				if(jsonStr.startsWith("{")&&jsonStr.endsWith("}"))
				{
					JSONObject jsonObject = new JSONObject(jsonStr);  
					isJSONObject = true;
				}
			}
		}
		catch(JSONException e)
		{
		}
		return isJSONObject;
	}
	/**
	 * A one-element array is unwrapped to its object, other arrays merge all their objects into
	 * jsonMap, and other text is parsed as an object. Returns null when the single element is not
	 * an object.
	 */
	public String parseJsonAuto(Map jsonMap, String jsonStr)
	{
		String result = null;
		try
		{
			if( 	isJsonArray(jsonStr) )
			{
				JSONArray jsonArray = new JSONArray(jsonStr);
				if(jsonArray.length()==1)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					result = parseJsonObjectToMap(jsonMap, jsonObj.toString());
				}
				else
				{						
					result = parseJsonObjectToMap(jsonMap, jsonStr);
				}
			}
			else
			{
				result = parseJsonObjectToMap(jsonMap, jsonStr);
			}
		}
		catch(JSONException e)
		{
			Logger.logException(e);
		}
		return result;
	}
	public boolean isJsonArray(String jsonStr)
	{
		boolean isJSONArray = false;
		try
		{
			if(jsonStr!=null)
			{
				if(jsonStr.startsWith("[")&&jsonStr.endsWith("]"))
				{
					JSONArray jsonArray = new JSONArray(jsonStr);   
					isJSONArray = true;
				}
			}
		}
		catch(JSONException e)
		{
			Logger.logException(e);
		}
		return isJSONArray;
	}
	
}

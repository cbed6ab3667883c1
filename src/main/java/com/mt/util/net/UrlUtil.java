/*
 * String helpers for URL query text. Two methods read the value of a named parameter up to the
 * next '&' or the end of the string. The third joins Parameter objects into name=value pairs
 * separated by '&'.
 */
package com.mt.util.net;

import com.mt.share.Parameter;
import com.mt.tools.StringUtils;

import java.util.List;

public class UrlUtil
{
	/**
	 * e.g. "cb?access_token=abc&x=1" gives "abc". A missing key gives null, and any exception,
	 * such as one from a null url, is swallowed and also gives null.
	 */
	public static String extractAccessToken(String url)
	{
		String ret = null;
		try
		{
			if (url.contains("access_token="))
			{
				int start = url.indexOf("access_token=");
				int valueStart = start + "access_token=".length();
				int end = url.indexOf("&", valueStart);
				end = end == -1 ? url.length() : end;
				ret = url.substring(valueStart, end);
			}
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	/**
	 * Unlike extractAccessToken, this throws NullPointerException when StringUtils.isEmpty reports
	 * url or paraName empty. Only the first occurrence is read; e.g. "page=2&size=10" with "size"
	 * gives "10".
	 */
	public static String getUrlParam(String url, String paraName)
	{
		String ret = null;
		if (StringUtils.isEmpty(url))
		{
			throw new NullPointerException("URL is null");
		}
		if (StringUtils.isEmpty(paraName))
		{
			throw new NullPointerException("paramater name is null");
		}
		
		String param=paraName + "=";
		if (url.contains(param))
		{
			int start = url.indexOf(param);
			int valueStart = start + param.length();
			int end = url.indexOf("&", valueStart);
			end = end == -1 ? url.length() : end;
			ret = url.substring(valueStart, end);
		}
		
		return ret;
	}
 
	/**
	 *将参数转成url的queryString
	 */
	public static String buildQueryString(List<Parameter> parameters)
	{
		if (parameters == null || parameters.size() == 0)
		{
			throw new NullPointerException(parameters + " is null");
		}

		StringBuilder sb = new StringBuilder();
		for (Parameter p : parameters)
		{
			sb.append(p.getName());
			sb.append("=");
			sb.append(p.getValue());
			sb.append("&");
		}
		// Drops the final '&', e.g. pairs a=1 and b=2 give "a=1&b=2". The empty-list check above
		// guarantees there is always one '&' to drop.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}

/*
 * Carries one HTTP reply's status, message and body, plus an error code and message set by callers
 * in the package and a lazily created map of parsed extras.
 */
package com.mt.share.renren;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {
	
	/**
	 * HTTP状态码,例如200代表OK;403代表无权限操作.
	 */
	public int statusCode;
	/**
	 * 返回结果的详细描述，例如服务器200返回的是OK，那么responseMessage就是OK.
	 */
	public String responseMessage;
	
	/**
	 * 返回结果的内容.
	 */
	public String responseContent;

	int errorCode;
	
	String errorMessage;
	
	private Map extras;
	
	/**
	 * Creates the map on the first call, so it never returns null and later calls share it.
	 */
	public Map getExtras(){
		if(extras==null){
			extras=new HashMap();
		}
		return extras;
	}

	@Override
	public String toString() {
		
		String result = "";
		result = result + " responseCode=" + statusCode;
		result = result + " responseMessage=" + responseMessage;
		result = result + " responseContent=" + responseContent;

		return result;
	}
}

/*
 * Static helpers for OAuth query strings: one pulls the access_token value out of a URL, the other
 * joins name=value pairs with '&'.
 */
package com.mt.share.https;

import com.mt.share.Parameter;

import java.util.List;

public class ParamUtil {
	public static String extractAccessToken(String url){
        String access_token = null;
        try{        
            if(url.contains("access_token=")){
                // For "cb#access_token=abc&expires=1" the start is just past "access_token=" and
                // the end is the next '&', giving "abc"; with no '&' the value runs to the end of
                // the URL.
                int accessStart = url.indexOf("access_token=")+("access_token=").length();
                int accessEnd = url.indexOf("&", accessStart);
                access_token = url.substring(accessStart ,accessEnd == -1 ? url.length() : accessEnd);
            }
        }catch(Exception e){ }
        return access_token;
    }
	
	public static String buildQuery(List<Parameter> params){
		if(params == null || params.size() == 0){
            throw new NullPointerException(params + " is null");
        }
		StringBuilder paramBuffer = new StringBuilder();
		for (Parameter parameter : params) {
			 paramBuffer.append(parameter.getName()).append("=").append(parameter.getValue()).append("&");
		}
        // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
        paramBuffer.deleteCharAt(paramBuffer.length()-1);
        return paramBuffer.toString();
	}
}

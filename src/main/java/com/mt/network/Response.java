/*
 * Holds one HTTP reply captured from a commons-httpclient method: status code, status text,
 * content type and body. Content types that do not contain "text" are kept as raw bytes.
 * Everything else, including a missing Content-Type, is kept as a string. getText converts stored
 * bytes to a string on its first call. The constructor reads the whole body and then releases the
 * method's connection.
 */
package com.mt.network;

import com.mt.tools.Logger;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class Response {
	private static ThreadLocal buf = new ResponseThreadLocal();
	private static Pattern pat = Pattern.compile("&#([0-9]{3,5});");
    private String text =null;
    public boolean jsonParsed=false;
    public JSONObject json = null;
    public JSONArray jsonArray = null;
    private Document xml = null;
    
	private boolean closed = false;
    public boolean ioFailed;
    private byte[] body;
    private String contentType = null;

    private String label = "response";

    public Response(HttpMethodBase httpmethod) {
	        this.statusCode = httpmethod.getStatusCode();
	        this.statusText = httpmethod.getStatusText();
	        Header h = httpmethod.getResponseHeader("Content-Type");
	        if (h != null)
	        	contentType = h.getValue();
	        try {
	        	// For example, "image/png" is kept as bytes, while "text/html; charset=UTF-8" is
	        	// kept as a string.
	        	if (contentType != null && !contentType.contains("text")) {
	                this.body = httpmethod.getResponseBody();
	        	} else {
	        		this.text = httpmethod.getResponseBodyAsString();
	        	}
	        } catch (Exception ex) {
	            Logger.logException(ex);
	        } finally {
	            httpmethod.releaseConnection();
	        }
	}
    /**
     * Creates an empty response with status 0 and null text, which HttpRequester uses until a
     * request yields a real reply.
     */
    public Response() {
    }
    public String getText() {
    	if(text==null)
    		try {
    			if(body==null){
    				return null;
    			}
				// Bytes are decoded with the platform default charset, and the result is cached in
				// text for later calls.
				text =new String(body);
			} catch (Exception e) {
				Logger.logException(e);
			}
		return text;
	}
	private int statusCode;
    private String statusText;

	public String getStatusText() {
		return statusText;
	}

	@Override
	public String toString() {
		// Calls getText, so printing a byte response also converts and caches its text.
		return "Response{" +
				"statusCode=" + statusCode +
				", statusText=" + statusText +
				", responseString=" + getText() +
				", is=" + stream +
				'}';
	}
	private InputStream stream;
}

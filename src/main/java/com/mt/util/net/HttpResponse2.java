/*
 * Holds one HTTP result. applyMethod copies the status, headers and body stream from an executed
 * method and sets result to success or errorServer. getResponseString reads the body once and
 * caches the text, and getJsonObject and toString reuse it. The stream must be read before the
 * caller releases the connection.
 */
package com.mt.util.net;

import com.mt.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class HttpResponse2
{
	public int statusCode;
	public String statusText;
	public String contentType;
	public long contentLength;
	public String result;

	public InputStream contentStream;

	public HttpMethodBase method;

	public static String error = "error";
	public static String errorJson = "error_json";
	public static String errorNet = "error_net";
	public static String errorServer = "error_server";// 服务器异常
	public static String errorPicNotFound = "error_picNotFound";// 上传文件不存在
	public static String errorUnknown = "error_unknow";

	private static ThreadLocal threadLocal = new ThreadLocalInit();

	private static Pattern entityPattern = Pattern.compile("&#([0-9]{3,5});");

	public HttpResponse2()
	{
		super();
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and decodes the collected bytes with the platform
	 * default charset.
	 */
	private String readStream(InputStream stream) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int read = 0;
		while (true)
		{
			read = stream.read(buf);
			if (read == -1)
			{
				break;
			}
			// 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
			bytes.write(buf, 0, read);

		}

		return new String(bytes.toByteArray());

	}

	private String sourceName = "response";

	FileOutputStream outputStream = null;

	public HttpResponse2 applyMethod(HttpMethodBase method) throws IOException
	{
		this.statusCode = method.getStatusCode();
		this.statusText = method.getStatusText();
		Header type = method.getResponseHeader("Content-Type");
		this.contentType = type == null ? null : type.getValue();
		this.contentLength = method.getResponseContentLength();
		this.method = method;

		// 4xx and 5xx statuses map to errorServer. Every other status is reported as "success".
		if (this.statusCode >= 400)
		{
			result = errorServer;
		}
		else
		{
			result = "success";
		}

		this.contentStream = method.getResponseBodyAsStream();

		return this;
	}

	public boolean saved = false;

	private String responseString = null;

	/**
	 * Returns null when there is no stream or the read throws. A failed read is logged and the
	 * cache stays null, so the next call tries to read again.
	 */
	public String getResponseString()
	{
		if (responseString == null)
		{
			try
			{
				if (contentStream != null)
				{
					responseString = readStream(contentStream);
				}
			}
			catch (Exception x)
			{
				Logger.logException(x);
			}
		}
		return responseString;
	}

	private JSONObject jsonObject = null;

	/**
	 * On success the cached text is replaced by the parsed object's re-serialized form. A parse
	 * failure is logged and returns null, and the cache stays empty, so every call parses again.
	 */
	public JSONObject getJsonObject()
	{
		if (jsonObject == null)
		{
			try
			{
				responseString = getResponseString();
				jsonObject = new JSONObject(responseString);
				responseString = jsonObject.toString();
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
		}
		return jsonObject;
	}

	private JSONArray jsonArray = null;

	private Document xmlDocument = null;

	private boolean parsed = false;

	public int getStatusCode()
	{
		return statusCode;
	}

	@Override
	public String toString()
	{
		// Calls getResponseString, so printing a response whose body is still unread consumes the
		// stream.
		return "Response{" +
			"statusCode=" + statusCode +
			" ,statusText=" + statusText +
			" ,contentType=" + contentType +
			" ,contentSize=" + contentLength +
			", result=" + result +
			" ,responseString=" + getResponseString() + '}';
	}
}

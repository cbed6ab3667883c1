/*
 * Sends HTTP requests through one shared Apache Commons HttpClient and turns each outcome into an
 * HttpResponse2. getInstance lazily builds the single instance, and its constructor configures the
 * client and registers the https socket factory. request posts form fields when a map is given and
 * otherwise issues a GET; executeRequest posts fields plus one file. Both read the whole body
 * before the connection is released. Both report failures in the result string instead of
 * throwing: errorNet for IOException, error for other exceptions.
 */
package com.mt.util.net;

import com.mt.tools.FileUtils2;
import com.mt.tools.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpHelper
{

	private final String charset = "UTF-8";

	private final int maxRetries = 2;
	final int connectTimeout = 20000;
	final int socketTimeout = 300000;
	
	public int maxConnections = 200;

	public static String error = "error";
	public static String errorJson = "error_json";
	public static String errorNet = "error_net";
	public static String errorServer = "error_server";// 服务器异常
	public static String errorPicNotFound = "error_picNotFound";// 上传文件不存在
	public static String errorUnknown = "error_unknow";
	public int notFoundStatus = 404;

	public HttpClient client;

	/**
	 * volatile so that the unsynchronized first check in getInstance sees a fully built instance.
	 */
	static volatile HttpHelper instance = null;

	public static HttpHelper getInstance()
	{

		if (instance == null)
		{
			synchronized (HttpHelper.class)
			{
				// The second check inside the lock stops two threads that both saw null from each
				// building a client.
				if (instance == null)
				{
					instance = new HttpHelper();
				}
			}
		}
		return instance;
	}

	private HttpHelper()
	{
		this.initClient();
	}

	/**
	 * Keys must be Strings or the cast fails. Values are turned into text by concatenation, so a
	 * null value becomes "null". The pair order follows the map's key iteration.
	 */
	private NameValuePair[] toPairs(Map map)
	{
		Set keys = map.keySet();
		NameValuePair[] pairs = new NameValuePair[keys.size()];
		int i = 0;
		for (Object key : keys)
		{
			pairs[i] = new NameValuePair((String) key, map.get(key) + "");
			i++;
		}
		return pairs;
	}

	/**
	 * Used only for logging: pairs a=1 and b=2 give "a=1&b=2" once the trailing '&' is dropped,
	 * and an empty array gives "".
	 */
	private String joinPairs(NameValuePair[] pairs)
	{
		StringBuilder ret = new StringBuilder();

		for (int i = 0; i < pairs.length; i++)
		{
			NameValuePair pair = pairs[i];

			ret.append(pair.getName() + "=");
			ret.append(pair.getValue() + "&");
		}
		if (ret.length() > 0)
		{
			ret.deleteCharAt(ret.length() - 1);
		}
		return ret.toString();
	}

	String clientName = "httpclient";

	/**
	 * 根据参数构建httpMethod
	 * @param fileParamaterId file的参数的Id，具体需要看api地址
	 */
	@SuppressWarnings("unchecked")
	private HttpMethodBase buildRequest(String url, Map paramaters,
			String fileParamaterId, File file) throws FileNotFoundException
	{
		// Always a POST; the body is either a plain form or multipart, depending on the file
		// arguments.
		HttpMethodBase httpMethod = new PostMethod(url);

		NameValuePair[] pairs = toPairs(paramaters);

		Logger
				.logChunked(clientName, "bodyData:" + joinPairs(pairs));

		// Multipart is used only when both the file and its field name are non-null. Each pair
		// becomes a UTF-8 StringPart and the file takes the last slot; e.g. 2 pairs make a 3-part
		// array with the file at index 2.
		if (file != null && fileParamaterId != null)
		{
			Part[] parts = new Part[pairs.length + 1];

			for (int i = 0; i < pairs.length; i++)
			{
				parts[i] = new StringPart(pairs[i].getName(), pairs[i]
						.getValue(), this.charset);

			}
			FilePart filePart = new FilePart(
				fileParamaterId, file);
			filePart.setCharSet(charset);
			parts[pairs.length] = filePart;

			((PostMethod) httpMethod)
					.setRequestEntity(new MultipartRequestEntity(parts,
						httpMethod.getParams()));
		}
		else
		{
			((PostMethod) httpMethod).setRequestBody(pairs);
		}

		return httpMethod;
	}

	@SuppressWarnings("unchecked")
	public HttpResponse2 request(String url, Map params)
	{
		HttpResponse2 ret = new HttpResponse2();
		HttpMethodBase httpMethod = null;
		try
		{
			Logger.logChunked(clientName, "request url=" + url);
			// A null map selects GET on the bare url, while any map, even an empty one, selects a
			// form POST.
			if (params != null)
			{
				httpMethod = buildRequest(url, params, null, null);
			}
			else
			{
				httpMethod = new GetMethod(url);
			}

			client.executeMethod(httpMethod);
		
			// applyMethod records the status and keeps the body stream. Reading it on the next
			// line caches the text in ret, so it stays usable after releaseConnection in finally.
			ret.applyMethod(httpMethod);

			// to get the content.
			ret.getResponseString();
		}
		catch (IOException e)
		{
			// IOException is caught before Exception, so transport failures report errorNet rather
			// than the generic error.
			ret.result = errorNet;
			Logger.log(clientName, "Fatal transport error: " + e.getClass().getName()
					+ e.getMessage());
			Logger.logException(e);
		}
		catch (Exception e)
		{
			ret.result = error;
			Logger.log(clientName, "exception: " + e.getClass().getName() + " " + e.getMessage());
			Logger.logException(e);
		}
		finally
		{
			if (httpMethod != null)
			{
				// Returns the pooled connection on every path that built a method, including
				// failures during execution or reading.
				httpMethod.releaseConnection();
			}
			// Logging ret calls its toString, which reads the body only if it is not already
			// cached.
			Logger.logChunked(clientName, ret + "");
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	public HttpResponse2 executeRequest(String url, HashMap paramaters, String fileParamaterId,
			String fileUrl)
	{
		HttpResponse2 ret = new HttpResponse2();
		HttpMethodBase httpMethod = null;
		try
		{
			Logger.logChunked(clientName, "executeRequest url=" + url);
			File file = FileUtils2.getExistingFile(fileUrl);

			// A missing file skips the network call and reports errorPicNotFound; httpMethod stays
			// null, so finally releases nothing.
			if (file == null)
			{
				ret.result = errorPicNotFound;
			}
			else
			{
				// A null paramaters map fails inside toPairs and ends as the generic error result.
				// A null fileParamaterId makes buildRequest send a plain form without the file.
				httpMethod = buildRequest(url, paramaters, fileParamaterId, file);

				client.executeMethod(httpMethod);
				
				ret.applyMethod(httpMethod);
				
				//to get the content.
				ret.getResponseString();
			}
		}
		catch (IOException e)
		{
			ret.result = errorNet;
			Logger.log(clientName, "Fatal transport error: " + e.getClass().getName()
					+ e.getMessage());
			Logger.logException(e);
		}
		catch (Exception e)
		{
			ret.result = error;
			Logger.log(clientName, "exception: " + e.getClass().getName() + " " + e.getMessage());
			Logger.logException(e);
		}
		finally
		{
			if (httpMethod != null)
			{
				httpMethod.releaseConnection();
			}
			Logger.logChunked(clientName, ret + "");
		}

		return ret;
		 
	}

	/**
	 * Runs from the constructor; the null check makes any later call return the existing client.
	 * registerProtocol replaces the https handler for all Commons HttpClient use in the process,
	 * with 443 as the default port.
	 */
	private HttpClient initClient() {  

	    if (client == null) {
	        Protocol.registerProtocol("https", new Protocol("https", new TrustAllSocketFactory(this), 443));
	        MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
	        // At most 2 connections per host are pooled at once; further requests to the same host
	        // wait for a free one.
	        connectionManager.getParams().setDefaultMaxConnectionsPerHost(2);
	        this.client = new HttpClient(connectionManager);
	        
			client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,
					charset);
	        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectTimeout);//建立连接的超时时间
	        client.getHttpConnectionManager().getParams().setSoTimeout(socketTimeout);//socket读取数据的超时时间
			// Retries a failed method up to 3 times; false means a request whose body was already
			// sent is not retried.
			client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(3,
							false));
			
	    }
	    return this.client;  
	}

}

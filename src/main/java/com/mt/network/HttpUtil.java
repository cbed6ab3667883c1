/*
 * Static helpers for one-shot HTTP work with the Apache HttpClient 4 API: reachability probes that
 * only open a URL stream, POSTs with an empty form body used by DeviceReporter, and a GET that
 * returns the body text. Each request method creates its own DefaultHttpClient and shuts down its
 * connection manager in finally, so no connections are pooled between calls. Errors are caught and
 * become an empty string or a status line, so callers tell success by the content. A 200 POST
 * reply comes back as the body, then " && ", then the status line.
 */
package com.mt.network;

import com.mt.tools.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * The test server postFormTestServer sends to in place of the report host; set with
	 * -Dmtgif.testServer.
	 */
	public static String testServer = System.getProperty("mtgif.testServer", "http://10.0.0.172");

	/**
	 * Opens a stream to a fixed external host. Any IOException, such as a DNS or routing failure,
	 * means false.
	 */
	public static boolean isNetworkAvailable() {
		URL url = null;
		boolean isCon = false;
		try {
			url = new URL("http://www.baidu.com/");
			// Only opening the stream is tested; nothing is read from it.
			InputStream in = url.openStream();
			Logger.logMessage("连接正常");
			in.close();
			isCon = true;
		} catch (IOException e) {
			isCon = false;
			Logger.logMessage("无法连接到：" + url.toString());
		}
		return isCon;
	}

	public static boolean isUrlReachable(String url) {
		InputStream in = null;
		boolean isCon = false;
		try {
			in = new URL(url).openStream();
			Logger.log("tag", "连接正常");
			in.close();
			isCon = true;
		} catch (IOException e) {
			isCon = false;
			Logger.log("tag", "无法连接到：" + url.toString());

		}
		return isCon;
	}

	/**
	 * Sends a POST request with an empty form body to the given URL.
	 *
	 * @param val the request URL
	 * @return the response body and status line, or the status line on failure
	 */
	public static String postForm(String val) {

		String strResult = "";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			Logger.logMessage("url=" + val);
			HttpPost httpPost = new HttpPost(val);
			// The params list is empty, so the entity is an empty url-encoded body and all data
			// travels in the URL.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client
					.execute(httpPost);
			// Only a 200 reply yields the body. A 500 reply returns just its status line, such as
			// "HTTP/1.1 500 Internal Server Error".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult += " && " + httpResponse.getStatusLine().toString();
			} else {
				strResult += httpResponse.getStatusLine().toString();

			}
		} catch (Exception e) {
			// On an exception the empty string is returned, which sendFeedback reads as failure.
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public static String postFormTestServer(String val) {

		String strResult = "";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Only the fixed report-host prefix is swapped, and URLs for other hosts pass through
			// unchanged.
			val = val.replace("http://data.mobile.example", testServer);
			Logger.logMessage("url=" + val);
			HttpPost httpPost = new HttpPost(val);
			// The host that was replaced is carried in the X-Online-Host header.
			httpPost.setHeader("X-Online-Host", "http://data.mobile.example");
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client
					.execute(httpPost);
			Logger.logMessage("getStatusCode="+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult += " && " + httpResponse.getStatusLine().toString();
			} else {
				strResult += httpResponse.getStatusLine().toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public static String getUrlContent(String url) {
		String strResult = "";

		HttpGet httpGet = new HttpGet(url);
		// isUrlReachable runs once for this log line and again below, so a reachable URL is opened
		// three times in all, counting the GET.
		Logger.log("tag", "isConnect-->" + isUrlReachable(url));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// If the probe fails, no GET is sent and the empty string is returned.
			if (isUrlReachable(url)) {
				HttpResponse httpResponse = client
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The body is decoded as UTF-8 only when the entity declares no charset of its
					// own.
					strResult = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Logger.log("tag", "strResult-->" + strResult);
				} else {
					strResult += httpResponse.getStatusLine().toString();

				}

			}

		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}
}

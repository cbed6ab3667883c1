package com.renvozo.util.net;

import android.content.Context;

import com.renvozo.util.net.ProgressData.DownloadState;
import com.renvozo.util.net.listener.NetCallback;
import com.renvozo.util.net.listener.RequestExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The client behind HttpManager, on one shared Apache HttpClient: requests, form and multipart
 * posts (the upload's byte count goes to UploadProgressListener), ranged downloads to a file whose
 * progress goes to DownloadManager under url + local path, and posts on RequestExecutor's pool that
 * answer through a NetCallback. https goes through TrustAllSSLSocketFactory.
 */
public class HttpRequester implements RequestExecutor {
	static final String tag = "httpclient";
	/** Error codes given to NetCallback.onError. */
	public static final int errorNetwork = -1;
	public static final int errorProtocol = -2;
	public static final int errorFile = -3;

	private static volatile HttpRequester instance = null;

	private final String charset = HTTP.UTF_8;
	/**
	 * In ms, used both for connecting and for each socket read.
	 */
	private final int timeout = 20000;
	private final HttpClient httpClient;

	private HttpRequester() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpProtocolParams.setContentCharset(params, charset);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading null gives an empty keystore.
			trustStore.load(null, null);
			registry.register(new Scheme("https", new TrustAllSSLSocketFactory(this, trustStore), 443));
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		// ThreadSafeClientConnManager lets the one shared client serve several threads at once.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public static HttpRequester getInstance() {
		// Double-checked locking; instance is volatile so other threads see it fully built.
		if (instance == null) {
			synchronized (HttpRequester.class) {
				if (instance == null) {
					instance = new HttpRequester();
				}
			}
		}
		return instance;
	}

	/**
	 * The client keeps no context; this form is for callers that hold one.
	 */
	public static HttpRequester getInstance(Context context) {
		return getInstance();
	}

	/**
	 * A GET when params is null, else a form post; headers (name to value) are set on the request.
	 * Returns the body of a 200 answer, else null.
	 */
	public String request(String url, HashMap params, HashMap headers) {
		try {
			HttpUriRequest request = params == null ? new HttpGet(url) : buildPost(url, params, null);
			if (headers != null) {
				for (Object name : headers.keySet()) {
					// Values are turned into text with + "", so null becomes "null".
					request.setHeader((String) name, headers.get(name) + "");
				}
			}
			// bodyOf reads the body for any status, which frees the connection.
			return bodyOf(httpClient.execute(request));
		} catch (IOException e) {
			DebugLog.logException(e);
			return null;
		}
	}

	/**
	 * A form post, multipart when files (field name to File) holds any. Returns the body of a 200
	 * answer, else null.
	 */
	@Override
	public String requestWithParams(String url, HashMap params, HashMap files) {
		try {
			return bodyOf(httpClient.execute(buildPost(url, params, files)));
		} catch (IOException e) {
			DebugLog.logException(e);
			return null;
		}
	}

	/**
	 * Posts on RequestExecutor's pool; the answer comes to callback.
	 */
	public void post(String url, HashMap params, HashMap files, NetCallback callback) {
		executor.execute(new DownloadRunnable(this, url, params, files, callback));
	}

	/**
	 * Posts as requestWithParams does and gives callback the status and body of any answer
	 * (onResult), or the error code, one of NetMessages' texts and the url (onError).
	 */
	public void execute(String url, HashMap params, HashMap files, NetCallback callback) {
		try {
			HttpResponse response = httpClient.execute(buildPost(url, params, files));
			HttpEntity entity = response.getEntity();
			// The body is read for any status, so the callback also gets error pages.
			String body = entity == null ? null : EntityUtils.toString(entity, charset);
			callback.onResult(response.getStatusLine().getStatusCode(), body);
		} catch (FileNotFoundException e) {
			// The IOException subclasses are caught first; the last catch takes every other I/O
			// failure.
			callback.onError(errorFile, NetMessages.fileNotFound, url);
		} catch (ClientProtocolException e) {
			callback.onError(errorProtocol, NetMessages.protocolError, url);
		} catch (SocketTimeoutException e) {
			callback.onError(errorNetwork, NetMessages.serverNoResponse, url);
		} catch (NoHttpResponseException e) {
			callback.onError(errorNetwork, NetMessages.serverNoResponse, url);
		} catch (IOException e) {
			callback.onError(errorNetwork, NetMessages.checkNetwork, url);
		}
	}

	/**
	 * Downloads url into localPath, from byte startRange to endRange when given (a server that
	 * ignores the range sends the whole file, written from the start). Progress goes to
	 * DownloadManager under url + localPath at each new percent, then SUCCESS or FAILURE. Returns
	 * localPath, or null when the download failed.
	 */
	@Override
	public String requestWithRange(String url, String localPath, Long startRange, Long endRange) {
		String observerId = url + localPath;
		DownloadManager manager = DownloadManager.getInstance();
		RandomAccessFile out = null;
		try {
			HttpGet get = new HttpGet(url);
			long start = startRange == null ? 0 : startRange;
			if (startRange != null || endRange != null) {
				// Open-ended when there is no end, e.g. start 1000 gives "bytes=1000-".
				get.setHeader("Range", "bytes=" + start + "-" + (endRange == null ? "" : endRange));
			}
			HttpResponse response = httpClient.execute(get);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if ((status != 200 && status != 206) || entity == null) {
				// Consuming the body frees the connection.
				EntityUtils.consume(entity);
				manager.setState(DownloadState.FAILURE, observerId);
				return null;
			}
			if (status == 200) {
				// A 200 answer holds the whole file, so writing starts at 0.
				start = 0;
			}
			if (!FilePathUtils.ensureFileExists(localPath)) {
				EntityUtils.consume(entity);
				DebugLog.logDebug(tag, NetMessages.cannotDownloadFile + " " + localPath);
				manager.setState(DownloadState.FAILURE, observerId);
				return null;
			}
			long length = entity.getContentLength();
			// An unknown length (-1) gives total 0, which turns off progress reports; e.g. start
			// 1000 and length 9000 give 10000.
			long total = length < 0 ? 0 : start + length;
			long complete = start;
			long percent = -1;
			out = new RandomAccessFile(localPath, "rw");
			// Cuts the file at start, so bytes past it from an earlier try do not stay.
			out.setLength(start);
			out.seek(start);
			InputStream in = entity.getContent();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				complete += read;
				// Reports only when the whole percent changes, e.g. 2500 of 10000 is 25.
				if (total > 0 && complete * 100 / total != percent) {
					percent = complete * 100 / total;
					manager.setData(new ProgressData(total, complete, DownloadState.TRANSFERRING), observerId);
				}
			}
			in.close();
			// On success, complete stands for both total and done.
			manager.setData(new ProgressData(complete, complete, DownloadState.SUCCESS), observerId);
			return localPath;
		} catch (IOException e) {
			DebugLog.logException(e);
			manager.setState(DownloadState.FAILURE, observerId);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DebugLog.logException(e);
				}
			}
		}
	}

	/**
	 * A file that is missing throws FileNotFoundException before anything is sent.
	 */
	private HttpPost buildPost(String url, Map params, Map files) throws IOException {
		HttpPost post = new HttpPost(url);
		if (files != null && !files.isEmpty()) {
			ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener(this));
			if (params != null) {
				for (Object name : params.keySet()) {
					// Each parameter becomes a text part in UTF-8.
					entity.addPart((String) name, new StringBody(params.get(name) + "", Charset.forName(charset)));
				}
			}
			for (Object name : files.keySet()) {
				File file = (File) files.get(name);
				if (!file.isFile()) {
					throw new FileNotFoundException(file.getPath());
				}
				entity.addPart((String) name, new FileBody(file));
			}
			post.setEntity(entity);
		} else if (params != null) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Object name : params.keySet()) {
				pairs.add(new BasicNameValuePair((String) name, params.get(name) + ""));
			}
			// Empty params give an empty form body.
			post.setEntity(new UrlEncodedFormEntity(pairs, charset));
		}
		return post;
	}

	/**
	 * Reads the whole body, which also frees the connection.
	 */
	private String bodyOf(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// Read before the status check, so a failing body is logged and the connection freed.
		String body = entity == null ? null : EntityUtils.toString(entity, charset);
		if (response.getStatusLine().getStatusCode() != 200) {
			DebugLog.logDebug(tag, response.getStatusLine() + " " + body);
			return null;
		}
		return body;
	}
}

/*
 * Performs HTTP GET requests through one shared commons-httpclient client and wraps each reply in
 * a Response. getInstance lazily creates the single HttpRequester. getHttpClient builds the client
 * on first use, first registering an "https" protocol on port 443 backed by SslSocketFactory,
 * which checks certificates through DefaultTrustManager. httpGet applies the charset and 10-second
 * timeouts on every call and logs headers and the result. Exceptions from executing the request
 * are caught and returned as a Response, with ioFailed set for transport errors.
 */
package com.mt.network;

import com.mt.tools.Logger;

import java.io.IOException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpRequester {
    /**
     * Milliseconds, used for both the connect timeout and the socket-read timeout.
     */
    final int timeout = 10000;
    public int okCode=200;
	public int notFoundCode=404;
    HttpClient httpClient;
    String tag = "httpclient";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpRequester instance = null;

    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    private final String charset = "UTF-8";


    /**
     * synchronized so that concurrent first calls build and register only one client. The
     * multi-threaded connection manager lets that client be shared across threads.
     */
    synchronized HttpClient getHttpClient() {
		if (httpClient == null) {

				Protocol protocol = new Protocol("https", new SslSocketFactory(
						this), 443);
				// Registration is process-wide, so any commons-httpclient request to an https URL
				// uses this socket factory, not only requests from this client.
				Protocol.registerProtocol("https", protocol);
				MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
			httpClient =new  HttpClient(connectionManager);
            
		}

		return httpClient;
    }

    public Response httpGet(String url) {
    	final String requestURL = url;
        Logger.log(tag, "httpGet requestURL=" + requestURL);
        HttpClient hc = getHttpClient();

        // These parameters are written onto the shared client again on every call.
        hc.getParams().setParameter (HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
        hc.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
        hc.getHttpConnectionManager().getParams().setSoTimeout (timeout);

        GetMethod httpget = new GetMethod(requestURL);
        // Placeholder returned if executeMethod throws before a real Response is built. Its
        // statusCode stays 0 and its text stays null.
        Response rpn = new Response();
        try {
            int statusCode = hc.executeMethod(httpget);
            
            for (Header headr : httpget.getResponseHeaders()) {
				Logger.log(tag, "\t\t"+headr.getName()+"="+headr.getValue());
			}

            // Response reads the body and releases the connection itself. Non-200 replies are
            // still returned and are only logged.
            rpn = new Response(httpget);
            if (statusCode != HttpStatus.SC_OK) {
            	Logger.log(tag, "httpGet failed: statusCode="+statusCode  + " " + rpn.getStatusText());
            }
        } catch (HttpException e) {
        		Logger.log(tag, "Fatal protocol violation: " + e.getClass().getName() + e.getMessage());
        		Logger.logException(e);
		} catch (IOException e) {
            rpn.ioFailed = true;
            Logger.log(tag, "Fatal transport error: " + e.getClass().getName() + e.getMessage());
            Logger.logException(e);
		} catch (Exception e) {
			Logger.log(tag, "exception: " + e.getClass().getName() + " " + e.getMessage());
            Logger.logException(e);
		} finally {
            // Release the connection.
            httpget.releaseConnection();
            // Runs even on failure, in which case it logs the placeholder's toString.
            logLong(rpn.toString());
		}

        return rpn;
    }

    // Logs long text in chunks of 150 characters.
    void logLong(String s) {
		int len = s.length();
		int limit = 150;
		if (len <= limit) {
			Logger.log(tag, s);
		} else {
			// A 320-character string logs characters 0–149 plain, then 150–299 with a tab indent,
			// then the last 20 indented by the final call below.
			int start = 0;
			int end = limit;
			while (end < len) {
				String a = s.substring(start, end);
				if (end == limit) {
					Logger.log(tag, a);
				} else {
					Logger.log(tag, "\t\t" + a);
				}
				start = end;
				end = end + limit;
			}

			Logger.log(tag, "\t\t" + s.substring(start));
		}
	}

}

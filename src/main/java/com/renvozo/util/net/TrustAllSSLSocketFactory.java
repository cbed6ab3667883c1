package com.renvozo.util.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from a TLS context whose only trust manager is TrustAllManager. The truststore
 * argument reaches only the superclass constructor.
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	final HttpRequester client;
	/**
	 * getInstance can throw NoSuchAlgorithmException, which is why the constructor declares it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(HttpRequester client, KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		this.client = client;
		TrustManager tm = new TrustAllManager(this, client);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * A socket layered over an existing one (a tunnel through a proxy) is checked against host with
	 * the superclass's host name verifier, as the superclass does for the sockets it connects.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		try {
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

}

/*
 * X509TrustManager that hands client and server certificate checks to the platform default trust
 * manager, looked up once at construction. If none is found, both checks reject every chain with
 * CertificateException and no issuers are accepted. The factory and client references are held but
 * not used by the checks.
 */
package com.renvozo.util.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final TrustAllSSLSocketFactory factory;
	final HttpRequester client;
	// 证书校验交给系统默认的信任管理器
	private final X509TrustManager defaultTrustManager;

	TrustAllManager(TrustAllSSLSocketFactory factory, HttpRequester client) {
		this.factory = factory;
		this.client = client;
		this.defaultTrustManager = findDefaultTrustManager();
	}

	private static X509TrustManager findDefaultTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system default trust store.
			tmf.init((KeyStore) null);
			// The first X509 trust manager the factory returns is the one used.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			DebugLog.logException(e);
		}
		// Null when no X509 manager exists or setup throws; both check methods then reject.
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// An empty array, never null, when there is no default manager.
		return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
	}

}

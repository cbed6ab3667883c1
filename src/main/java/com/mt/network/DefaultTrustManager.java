/*
 * Delegates certificate trust checks to the platform's default X509 trust manager, which is found
 * once when the object is built. SslSocketFactory installs this class in its TLS context, so HTTPS
 * connections made through HttpRequester are checked against the default trust store. If no
 * default manager can be found, both check methods throw CertificateException and
 * getAcceptedIssuers reports no issuers.
 */
package com.mt.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DefaultTrustManager implements X509TrustManager{
    final HttpRequester owner;
    private final X509TrustManager systemTrustManager;

    DefaultTrustManager(HttpRequester owner) {
        this.owner = owner;
        // The lookup runs once, here. A null result means it failed, and the check methods below
        // then reject every chain.
        this.systemTrustManager = findSystemTrustManager();
    }

    // Looks up the platform's default certificate trust manager.
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used, and other kinds of manager
            // are skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Reached when the lookup throws or when the factory offers no X509 manager.
        return null;
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (systemTrustManager == null) {
            // Returns an empty array rather than null when no system manager was found.
            return new X509Certificate[] {};
        }
        return systemTrustManager.getAcceptedIssuers();
    }

}

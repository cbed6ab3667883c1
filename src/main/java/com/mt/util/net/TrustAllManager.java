/*
 * X509TrustManager installed in TrustAllSocketFactory's TLS context. On each call, server chains
 * are passed to the platform's default X509 trust manager, so a chain it rejects throws
 * CertificateException. Client chains are accepted without checks, and an empty accepted-issuer
 * list is reported.
 */
package com.mt.util.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory owner)
    {
        this.owner = owner;
    }

    // 系统默认的证书校验器
    private static X509TrustManager systemTrustManager() throws CertificateException
    {
        // Initializing the factory with a null KeyStore loads the system's default CA store, and
        // the first X509TrustManager it offers is returned. Lookup errors, or the absence of such
        // a manager, become CertificateException.
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[] {};
    }
}

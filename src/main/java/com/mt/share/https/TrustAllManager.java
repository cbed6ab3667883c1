package com.mt.share.https;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager
    implements X509TrustManager
{
    final HttpsUploader uploader;

    TrustAllManager(HttpsUploader owner)
    {
        super();
        uploader = owner;
    }

    @Override
    public void checkClientTrusted(X509Certificate chain[],
        String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate chain[],
        String authType)
    {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}

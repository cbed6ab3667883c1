/*
 * Hostname verifier that hands every check to the connection class's default verifier, so a host
 * passes only when that default accepts it.
 */
package com.mt.share.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier
    implements HostnameVerifier
{

    final HttpsUploader uploader;

    AllowAllHostnameVerifier(HttpsUploader owner)
    {
        super();
        uploader = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

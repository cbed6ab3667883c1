/*
 * Socket factory that HttpHelper registers for https. Sockets come from a lazily built TLS
 * SSLContext whose only trust manager is TrustAllManager. Every createSocket overload differs only
 * in binding and timeout, and each passes its socket through verifyHost. A socket therefore
 * reaches HttpClient only after a completed handshake and a matching host name, and it is closed
 * if either check fails.
 */
package com.mt.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;

class TrustAllSocketFactory implements org.apache.commons.httpclient.protocol.ProtocolSocketFactory
{
    final HttpHelper owner;
    private SSLContext sslContext = null;

    TrustAllSocketFactory(HttpHelper owner)
    {
        this.owner = owner;
    }

    /**
     * Builds a TLS context with default key managers and TrustAllManager. If the algorithm is
     * unavailable or init fails, the stack trace is printed and null is returned.
     */
    private SSLContext createSslContext()
    {
        SSLContext sslContext = null;
        try
        {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager(this) },
                    new SecureRandom());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Handshaking here, rather than on first read, raises certificate and host-name errors at
     * connect time. The default HostnameVerifier matches host against the peer certificate in the
     * session, and the socket is closed before either error leaves. Sockets that are not SSLSocket
     * are returned unchecked.
     */
    private Socket verifyHost(Socket socket, String host) throws IOException
    {
        if (socket instanceof SSLSocket)
        {
            SSLSocket sslSocket = (SSLSocket) socket;
            try
            {
                sslSocket.startHandshake();
            }
            catch (IOException e)
            {
                sslSocket.close();
                throw e;
            }
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession()))
            {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Host name " + host + " does not match the certificate");
            }
        }
        return socket;
    }

    /**
     * Built on first use and reused for later sockets; a null result is simply built again on the
     * next call.
     */
    private SSLContext getSslContext()
    {
        if (sslContext == null)
        {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort,
            HttpConnectionParams params) throws IOException
    {
        if (params == null)
        {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        int timeout = params.getConnectionTimeout();
        SocketFactory socketfactory = getSslContext().getSocketFactory();
        Socket socket = null;

        // A timeout of 0 lets the SSL factory connect directly. Otherwise an unconnected socket is
        // bound locally and then connected with the timeout in milliseconds, e.g. 20000 from
        // HttpHelper; it is closed if either step fails.
        if (timeout == 0)
        {
            socket = socketfactory.createSocket(host, port, clientHost, clientPort);
        }
        else
        {
            socket = socketfactory.createSocket();
            SocketAddress localaddr = new InetSocketAddress(clientHost, clientPort);
            SocketAddress remoteaddr = new InetSocketAddress(host, port);
            try
            {
                socket.bind(localaddr);
                socket.connect(remoteaddr, timeout);
            }
            catch (IOException e)
            {
                socket.close();
                throw e;
            }

        }
        return verifyHost(socket, host);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
            throws IOException
    {

        return verifyHost(getSslContext().getSocketFactory().createSocket(host, port, clientHost, clientPort), host);

    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return verifyHost(getSslContext().getSocketFactory().createSocket(host, port), host);
    }

}

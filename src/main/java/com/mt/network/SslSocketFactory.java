/*
 * Adapts a TLS SSLContext to commons-httpclient's SecureProtocolSocketFactory, so the https
 * protocol registered by HttpRequester opens TLS sockets. The context is built lazily on the first
 * socket request, with DefaultTrustManager checking certificates and no client key managers. Once
 * built, it is reused by every createSocket overload. If the build fails, getSslContext returns
 * null and the next call tries to build it again.
 */
package com.mt.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

class SslSocketFactory implements SecureProtocolSocketFactory {
    final HttpRequester owner;
    /**
     * Stays null until the first socket request, and again after a failed build.
     */
    private SSLContext sslContext;
    
    SslSocketFactory(HttpRequester owner) {
        this.owner = owner;
        this.sslContext = null;
    }

    private SSLContext createSslContext() {
        SSLContext _sslContext = null;
        try {
            _sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean that no client certificate is presented.
            _sslContext.init(null,
                    new TrustManager[] { new DefaultTrustManager(owner)},
                    new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return _sslContext;
    }

    private SSLContext getSslContext() {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }
        return this.sslContext;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return getSslContext().getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost,
                           int clientPort) throws IOException {
        return getSslContext().getSocketFactory().createSocket(host, port,
                clientHost, clientPort);
    }


    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                           int localPort, HttpConnectionParams params)
            throws IOException {

        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        // A timeout of 0 means no connect limit.
        int timeout = params.getConnectionTimeout();

        SocketFactory socketfactory = getSslContext().getSocketFactory();
        Socket socket = null;
        // With no limit, the factory connects directly. Otherwise the socket is created
        // unconnected so that connect can apply the timeout.
        if (timeout == 0) {
            socket = socketfactory.createSocket(host, port, localAddress,
                    localPort);
        } else {
            socket = socketfactory.createSocket();
            InetSocketAddress localaddr = new InetSocketAddress(localAddress,
                    localPort);
            InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
            try {
                // Binding first keeps the caller's chosen local address and port.
                socket.bind(localaddr);
                socket.connect(remoteaddr, timeout);
            } catch (IOException e) {
                // Closes the socket before rethrowing, so a failed bind or connect does not leave
                // it open.
                socket.close();
                throw e;
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                           boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
    }
}

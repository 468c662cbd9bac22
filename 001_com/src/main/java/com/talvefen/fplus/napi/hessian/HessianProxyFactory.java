/*
 * Extends the Hessian client factory so every connection it opens can go through an HTTP proxy.
 * The three setters only store values. Those values are read each time a connection is opened, so
 * changing them affects later calls without rebuilding the factory.
 */
package com.talvefen.fplus.napi.hessian;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianURLConnectionFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Hessian代理工厂：可经由http代理（setProxy(true) 时使用 proxyIP:proxyPort）访问服务，
 * 代理关闭时直接连接。
 */
public class HessianProxyFactory extends com.caucho.hessian.client.HessianProxyFactory {

    private boolean proxy;
    private String proxyIP;
    private int proxyPort;

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public void setProxyIP(String proxyIP) {
        this.proxyIP = proxyIP;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    protected HessianConnectionFactory createHessianConnectionFactory() {
        return new HessianURLConnectionFactory() {
            @Override
            public HessianConnection open(URL url) throws IOException {
                // With the proxy off, proxyIP and proxyPort are never read.
                if (!proxy) {
                    return super.open(url);
                }
                final Proxy httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, proxyPort));
                // The URL is rebuilt with its own stream handler. When the base factory opens it,
                // this handler makes the connection through httpProxy instead of connecting
                // directly.
                return super.open(new URL(null, url.toString(), new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL(u.toString()).openConnection(httpProxy);
                    }
                }));
            }
        };
    }
}

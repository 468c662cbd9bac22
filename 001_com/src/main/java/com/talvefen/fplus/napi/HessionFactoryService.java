/*
 * Holds process-wide Hessian client proxies for the server's remote services, plus the client key
 * those calls take as a credential. A static block configures one shared proxy factory when the
 * class loads. init must then be called with the host and port before any getter returns a
 * non-null service. All state is static, so every caller shares the same proxies and key.
 */
package com.talvefen.fplus.napi;

import android.net.Proxy;

import cn.com.fenvavex.polabear.im.napi.spi.ChatService;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;
import cn.com.fenvavex.polabear.im.napi.spi.FileService;
import cn.com.fenvavex.polabear.im.napi.spi.GroupService;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;
import cn.com.fenvavex.polabear.web.fx.service.FxService;

import com.talvefen.fplus.napi.hessian.HessianProxyFactory;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class HessionFactoryService {

    private static HessianProxyFactory factory;

    private static SessionService       sessionService;
    private static DirectoryService     directoryService;
    private static ChatService          chatService;
    private static GroupService         groupService;
    private static FileService          fileService;
    private static FxService            fxService;

    /**
     * Session credential read by NapiImp and MusicActivity; while it is null, remote calls are
     * skipped and the user is treated as logged out.
     */
    private static String               clientkey;

    static {
        factory = new HessianProxyFactory();
        factory.setOverloadEnabled(true);
        // A read timeout of 60 s and a connect timeout of 30 s, converted to milliseconds, 60000
        // and 30000.
        factory.setReadTimeout(TimeUnit.SECONDS.toMillis(60));
        factory.setConnectTimeout(TimeUnit.SECONDS.toMillis(30));
        factory.setProxy(false);
        // The system default proxy is read only to be printed; the factory gets its own fixed host
        // and port below.
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

        System.out.println("proxyHost:" + proxyHost + "proxyPort:" + proxyPort);

        //设置http代理的host和port  
        //代理host  
        factory.setProxyIP("172.28.17.4");
        //代理端口  
        factory.setProxyPort(808);

    }

    public static void init(String host, int port) throws MalformedURLException {
        final String pattern = "http://{0}:{1}/napiservice/hessian/";
        // The port is passed as a string because MessageFormat would format a number by locale,
        // turning 8080 into "8,080" and breaking the URL.
        final String baseurl = MessageFormat.format(pattern, new Object[] { host, Integer.toString(port) });
        sessionService = (SessionService) factory.create(SessionService.class, baseurl + "session");
        directoryService = (DirectoryService) factory.create(DirectoryService.class, baseurl + "directory");
        chatService = (ChatService) factory.create(ChatService.class, baseurl + "chat");
        groupService = (GroupService) factory.create(GroupService.class, baseurl + "group");
        fileService = (FileService) factory.create(FileService.class, baseurl + "file");
        // This service lives under a different path, so its URL is built directly rather than from
        // baseurl.
        fxService = (FxService) factory.create(FxService.class, "http://"+host+":"+port+"/fx/hessian/FxService");
    }

    public static SessionService getSessionService() {
        return sessionService;
    }

    public static DirectoryService getDirectoryService() {
        return directoryService;
    }

    public static ChatService getChatService() {
        return chatService;
    }

    public static GroupService getGroupService() {
        return groupService;
    }

    public static FileService getFileService() {
        return fileService;
    }
    
    public static FxService getFxService() {
        return fxService;
    }

    public static String getClientkey() {
        return clientkey;
    }

    public static void setClientkey(String clientkey) {
        HessionFactoryService.clientkey = clientkey;
    }

    /**
     * A login flag kept separately from clientkey; isLogin only reports it.
     */
    public static boolean isLogined = false;

    public static boolean isLogin() {
        return isLogined;
    }
}

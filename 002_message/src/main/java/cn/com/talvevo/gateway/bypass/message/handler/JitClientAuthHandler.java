package cn.com.talvevo.gateway.bypass.message.handler;

import cn.com.talvevo.gateway.bypass.message.connect.QueryAttributesRequest;
import cn.com.talvevo.gateway.bypass.message.connect.QueryAttributesResponse;
import cn.com.talvevo.gateway.bypass.message.connect.QueryStatusResponse;
import cn.com.talvevo.gateway.bypass.message.connect.SocketClient;
import cn.com.talvevo.gateway.bypass.message.util.QueryAttributesParse;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Map;

/**
 * 描述：调用QUERY服务器的方法
 * JitClientAuthHandler
 */
public class JitClientAuthHandler {

    /**
     * 默认编码
     */
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * 服务器IP地址
     */
    private String gwIp;
    /**
     * 服务器端口
     */
    private String gwPort;
    /**
     * 应用系统标识
     */
    private String appflag;

    private QueryAttributesRequest requestBuild;
    /**
     * 服务器QUERY返回消息
     */
    private QueryStatusResponse response;

    private String sourceUrl;

    /**
     * 功能描述： 初始化
     * jitPlrzInit
     *
     * @param strServerIP 服务器地址
     * @param usPort      服务器端口
     * @param strAppFlag  服务标识，服务器配置文件中配置
     */
    public void jitPlrzInit(String strServerIP, String usPort, String strAppFlag) {
        // Must run before jitPlrzGetAttributes. Without it requestBuild is null, the query throws,
        // and jitPlrzGetAttributes returns "".
        gwIp = strServerIP;
        gwPort = usPort;
        appflag = strAppFlag;
        requestBuild = new QueryAttributesRequest(gwIp, gwPort);
    }

    /**
     * 功能描述： 连接服务器
     * connectServer
     *
     * @param request
     * @return byte[]
     * @throws Exception
     */
    private byte[] connectServer(String request) throws Exception {
        // Host and port are resolved on every call, and a non-numeric port throws
        // NumberFormatException here. Each request gets a new SocketClient and is sent as UTF-8
        // bytes.
        InetAddress ip = Inet4Address.getByName(gwIp);
        int port = Integer.parseInt(gwPort);
        SocketClient socket = new SocketClient(ip, port);
        byte[] response = socket.sendRequest(request.getBytes(DEFAULT_ENCODING));
        return response;
    }

    /**
     * 功能描述： 返回服务器response
     * queryAttributes
     *
     * @param challenge
     * @param token
     * @return QueryAttributesResponse
     * @throws Exception
     */
    private QueryAttributesResponse queryAttributes(String challenge, String token) throws Exception {
        String request = requestBuild.createQueryAttributesRequest(challenge, token, appflag);
        byte[] byteResponse = connectServer(request);
        QueryAttributesParse parse = new QueryAttributesParse();
        return parse.parseResponse(byteResponse);
    }

    /**
     * 功能描述： 属性列表
     * getAttributes
     *
     * @return Map<String, String>
     */
    private Map<String, String> getAttributes() {
        // False when no query has run yet, because response is then null, so callers get null
        // instead of a map.
        if (response instanceof QueryAttributesResponse) {
            return ((QueryAttributesResponse) response).getAttributesMap();
        } else {
            return null;
        }
    }

    /**
     * 设置sourceUrl
     *
     * @param sourceUrl
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Returns the certificate subject DN from the reply, or null if the server sent no such
     * attribute. Returns "" when any step throws, such as a bad port, an unknown host, an I/O
     * error or a parse error.
     */
    public String jitPlrzGetAttributes(String strChallengeValue, String strToken) {
        try {
            getAttributes(strChallengeValue, strToken);
            return jitPlrzGetAttributeByName("X509Certificate.SubjectDN");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query answers nothing: the earlier user's attributes are not kept.
            response = null;
            return "";
        }
    }

    /**
     * 获取用户信息
     *
     * @param strChallengeValue 随机数
     * @param strToken          令牌
     * @return
     * @throws Exception
     */
    private QueryStatusResponse getAttributes(String strChallengeValue, String strToken) throws Exception {
        // Stored in a field so the attribute and error getters can read the latest result after
        // this call returns.
        response = queryAttributes(strChallengeValue, strToken);
        return response;
    }

    /**
     * 功能描述： 返回key对应的值
     * jitPlrzGetAttributeByName
     *
     * @param attributeName key值
     * @return String
     */
    public String jitPlrzGetAttributeByName(String attributeName) {
        Map<String, String> map = getAttributes();
        if (map == null)
            return null;
        return map.get(attributeName);
    }

    /**
     * 功能描述： 返回错误号
     * jitPlrzGetLastError
     *
     * @return String
     */
    public String jitPlrzGetLastError() {
        // Null until a query has completed.
        if (response == null)
            return null;
        return response.getStatusCode();
    }

    /**
     * 功能描述： 返回错误信息
     * jitPlrzGetErrorMessage
     *
     * @return String
     */
    public String jitPlrzGetErrorMessage() {
        if (response == null)
            return null;
        return response.getMessageDesc();
    }

    public static void main(String[] args) {
        JitClientAuthHandler handler = new JitClientAuthHandler();
        try {
            handler.jitPlrzInit("192.168.9.80", "6180", "testApp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns a raw server reply into SimpleElement nodes and fills a QueryStatusResponse from them.
 * Subclasses implement parseResponse by calling parseMainResponse to split the root's children
 * into the result node and one named body node, then parseStatus for the error code and message,
 * then their own parseBody on the body node. The shared constants give the UTF-8 decoding and the
 * separators subclasses use to split attribute text.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import cn.com.talvevo.gateway.bypass.message.connect.QueryStatusResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * 描述：报文解析
 * AbstractParse
 */
public abstract class AbstractParse {
    /**
     * 默认编码
     */
    protected static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * 分隔符
     */
    public static final String RESP_SPLIT_2 = "@_@";
    public static final String RESP_SPLIT_3 = ":";
    public static final String EMPTY = "";

    /**
     * 解析报文为xml节点
     *
     * @param msg
     * @return SimpleElement
     * @throws Exception
     */
    public SimpleElement parseByte(byte[] msg) throws Exception {
        InputStream in = new ByteArrayInputStream(msg);
        Reader reader = null;
        try {
            // Decodes the bytes as UTF-8; should that charset be rejected, the reader falls back
            // to the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in,
                    DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            reader = new BufferedReader(new InputStreamReader(in));
        }
        SimpleDOMParser sdp = new SimpleDOMParser();
        return sdp.parse(reader);
    }

    public SimpleElement[] parseMainResponse(byte[] response, String nodename)
            throws Exception {
        SimpleElement se = parseByte(response);
        // Slot 0 holds the result node and slot 1 the node named by nodename; when a tag repeats,
        // the last matching child wins, and slot 1 stays null if no child has that tag.
        SimpleElement[] sime = new SimpleElement[2];
        if (se != null) {
            Object[] msgobj = se.getChildElements();
            for (int j = 0; j < msgobj.length; j++) {
                SimpleElement msgse = (SimpleElement) msgobj[j];
                if (msgse.getTagName().equals("result")) {
                    sime[0] = msgse;
                }
                if (msgse.getTagName().equals(nodename)) {
                    sime[1] = msgse;
                }
            }
        }
        // A reply with no result child, including one that parses to no root, is rejected here, so
        // callers can rely on slot 0 being set.
        if (sime[0] == null) {
            throw new IOException("Did not get the correct response!");
        }
        return sime;
    }

    /**
     * 功能描述： 解析返回值
     * parseStatus
     *
     * @param se       xml报文
     * @param response 解析后对象
     * @return QueryStatusResponse
     */
    public QueryStatusResponse parseStatus(SimpleElement se,
                                           QueryStatusResponse response) {
        if (se != null) {
            String errorcode = se.getAttribute("errorcode");
            response.setStatusCode(errorcode);
            // An error code of 0 means no message is looked up and the description is left as it
            // was; for any other value the text of the first errormsg child is stored, and a null
            // node leaves the response unchanged.
            if ("0".equals(errorcode)) {
                return response;
            }
            Object[] msgobj = se.getChildElements();
            for (int j = 0; j < msgobj.length; j++) {
                SimpleElement msgse = (SimpleElement) msgobj[j];
                if (msgse.getTagName().equals("errormsg")) {
                    response.setMessageDesc(msgse.getText());
                    return response;
                }
            }
            return response;
        }
        return response;
    }

    /**
     * 功能描述： 解析服务器返回报文
     * parseResponse
     *
     * @param msg 服务器返回报文
     * @return QueryStatusResponse
     */
    public abstract QueryStatusResponse parseResponse(byte[] msg)
            throws Exception;

    /**
     * parseBody
     *
     * @param se
     * @param response
     * @return QueryStatusResponse
     */
    public abstract QueryStatusResponse parseBody(SimpleElement se,
                                                  QueryStatusResponse response)
            throws Exception;

    /**
     * 功能描述： 获取报文中指定节点
     * fetchNode
     *
     * @param se       根节点
     * @param nodeName 节点名称
     * @return SimpleElement
     */
    public SimpleElement fetchNode(SimpleElement se, String nodeName) {
        if (se == null) {
            return null;
        }
        SimpleElement msgse = null;
        Object[] msgobj = se.getChildElements();
        // Only direct children are matched; when none matches, the search descends into the last
        // child alone, so a node nested under an earlier sibling is not found. A node with no
        // children ends the search with null through the null check above.
        for (int j = 0; j < msgobj.length; j++) {
            msgse = (SimpleElement) msgobj[j];
            if (msgse.getTagName().equals(nodeName)) {
                return msgse;
            }
        }
        return fetchNode(msgse, nodeName);
    }

}

/*
 * Reads a reply whose body node is attributes and turns its text into the response's attribute
 * map. The text is Base64-decoded as UTF-8, a prefix up to and including "||" is dropped, and the
 * rest is split on "@_@" into name:value entries.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import cn.com.talvevo.gateway.bypass.message.connect.QueryAttributesResponse;
import cn.com.talvevo.gateway.bypass.message.connect.QueryStatusResponse;

import com.sun.org.apache.xml.internal.security.utils.Base64;

/**
 * 描述：QUERY返回报文解析
 * QueryAttributesParse
 */
public class QueryAttributesParse extends AbstractParse {

    private static final String NODENAME = "attributes";

    @Override
    public QueryAttributesResponse parseResponse(byte[] msg) throws Exception {
        SimpleElement[] ses = parseMainResponse(msg, NODENAME);
        QueryAttributesResponse response = new QueryAttributesResponse();
        parseStatus(ses[0], response);
        if (!response.isSuccess()) {
            return response;
        }
        return parseBody(ses[1], response);
    }

    /**
     * 功能描述： 解析报文体
     * parseBody
     *
     * @param se       节点
     * @param response 解析后返回信息
     * @return QueryAttributesResponse
     */
    @Override
    public QueryAttributesResponse parseBody(SimpleElement se, QueryStatusResponse response)
            throws Exception {
        QueryAttributesResponse aResponse = (QueryAttributesResponse) response;
        // True when called from parseResponse and the node exists, because parseMainResponse picks
        // the node by this same tag name.
        if (se != null && se.getTagName().equals(NODENAME)) {
            // If "||" is absent from the decoded text, indexOf returns -1, so substring(1) drops
            // just the first character.
            String attributes_en = se.getText();
            //进行Base64解码
            String attributes_de = new String(Base64.decode(attributes_en), DEFAULT_ENCODING);
            //去除"||"及其之前的前缀
            attributes_de = attributes_de.substring(attributes_de.indexOf("||") + 2);
            String[] key_value;
            String[] attr_arr = attributes_de.split(RESP_SPLIT_2);
            // 属性明细
            for (String attribute : attr_arr) {
                // Each entry splits on every colon but only the first two parts are kept, so
                // "a:b:c" stores a mapped to b; an entry without a colon maps its whole text to an
                // empty string, and a repeated name keeps the later value.
                key_value = attribute.split(RESP_SPLIT_3);
                if (key_value.length > 1) {
                    aResponse.getAttributesMap().put(key_value[0], key_value[1]);
                } else {
                    aResponse.getAttributesMap().put(key_value[0], EMPTY);
                }
            }
            return aResponse;
        } else {
            return aResponse;
        }
    }

}

/*
 * Reads a reply whose body node is Assertion and takes the subject name and its NameQualifier
 * attribute out of it. parseResponse fills the status first and parses the body only when the
 * response reports success.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import cn.com.talvevo.gateway.bypass.message.connect.QueryArtifactResponse;
import cn.com.talvevo.gateway.bypass.message.connect.QueryStatusResponse;

/**
 * 描述：QUERY返回报文解析
 * QueryArtifactParse
 */
public class QueryArtifactParse extends AbstractParse {

    private static final String NODENAME = "Assertion";

    @Override
    public QueryArtifactResponse parseBody(SimpleElement se, QueryStatusResponse response) {
        // The cast requires a QueryArtifactResponse; any other QueryStatusResponse subtype throws
        // ClassCastException.
        QueryArtifactResponse artResponse = (QueryArtifactResponse) response;
        if (se != null) {
            Object[] msgobj = se.getChildElements();
            for (int i = 0; i < msgobj.length; i++) {
                SimpleElement msgse = (SimpleElement) msgobj[i];
                // The path searched is AuthenticationStatement, then Subject, then NameIdentifier;
                // only the first AuthenticationStatement is used, since the method returns right
                // after it.
                if (msgse.getTagName().equals("AuthenticationStatement")) {
                    Object[] sse = msgse.getChildElements();
                    for (int j = 0; j < sse.length; j++) {
                        SimpleElement ssse = (SimpleElement) sse[j];
                        if (ssse.getTagName().equals("Subject")) {
                            Object[] sssse = ssse.getChildElements();
                            for (int n = 0; n < sssse.length; n++) {
                                SimpleElement nase = (SimpleElement) sssse[n];
                                if (nase.getTagName().equals("NameIdentifier")) {
                                    artResponse.setNameQualifier(nase.getAttribute("NameQualifier"));
                                    artResponse.setSubject(nase.getText());
                                    // The break ends only the innermost loop, so with several
                                    // Subject children a later Subject's NameIdentifier overwrites
                                    // the values set here.
                                    break;
                                }
                            }
                        }
                    }
                    return artResponse;
                }
            }
            return artResponse;
        } else {
            return artResponse;
        }
    }

    /**
     * 解析服务器返回报文，解析结果通过getSubject获取
     *
     * @param msg 服务器返回报文
     */
    @Override
    public QueryArtifactResponse parseResponse(byte[] msg) throws Exception {
        SimpleElement[] ses = parseMainResponse(msg, NODENAME);
        QueryArtifactResponse response = new QueryArtifactResponse();
        parseStatus(ses[0], response);
        if (!response.isSuccess()) {
            return response;
        }
        // ses[1] is null when the reply has no Assertion node, and parseBody then returns the
        // response with only the status filled.
        return parseBody(ses[1], response);
    }
}

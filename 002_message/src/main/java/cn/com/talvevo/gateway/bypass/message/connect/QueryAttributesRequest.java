/*
 * Builds raw HTTP/1.1 request text as plain strings, ready to be written to a socket. The two SAML
 * builders first assemble the inner body. They then wrap it in a Request element that carries the
 * namespaces, an issue time and a random RequestID. Finally they prefix headers whose
 * Content-Length is the byte length of that XML. The third builder produces headers only, with no
 * body; the host and port from the constructor appear only in the Host header, and nothing here
 * opens a connection.
 */
package cn.com.talvevo.gateway.bypass.message.connect;

import cn.com.talvevo.gateway.bypass.message.util.SimpleUtil;

/**
 * 查询用户属性的请求
 */
public class QueryAttributesRequest {

	/**
	 * Sent as the User-Agent header value by every request built here.
	 */
	private static final String USERAGENT = "Jakarta Commons-App Client";

	// Request
	private static final String xmlns = "urn:oasis:names:tc:SAML:1.0:protocol";

	private static final String xmlns_saml = "urn:oasis:names:tc:SAML:1.0:assertion";

	private static final String xmlns_samlp = "urn:oasis:names:tc:SAML:1.0:protocol";

	private static final String xmlns_xsd = "http://www.w3.org/2001/XMLSchema";

	private static final String xmlns_xsi = "http://www.w3.org/2001/XMLSchema-instance";

	// AttributeQuery
	private static final String nameformat = "urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName";

	// Confirmation Method
	private static final String CONF_ARTIFACT = "urn:oasis:names:tc:SAML:1.0:cm:artifact";

	private static final String CONF_ARTIFACT01 = "urn:oasis:names:tc:SAML:1.0:cm:artifact-01";

	/**
	 * Kept as strings and copied verbatim into the Host header as ip:port.
	 */
	private String ip;
	private String port;

	public QueryAttributesRequest(String ip, String port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * 构建HTTP数据头,第1行是请求路径，第二行是ip和端口号，第三行是useragent信息，
	 * 第四行是请求数据的字节长度，它随着每次请求数据的长短而变化，所以这里作为参数
	 * 每行都以\r\n结尾
	 */
	private StringBuffer createHttpHeader(int num) {
		StringBuffer httpdata = new StringBuffer();
		httpdata.append("POST /saml11/query HTTP/1.1\r\n");
		httpdata.append("Host: ").append(ip).append(":").append(port)
				.append("\r\n");
		httpdata.append("User-Agent: ").append(USERAGENT).append("\r\n");
		// The receiver frames the body by this count, so it must match the bytes actually appended
		// after the blank line.
		httpdata.append("Content-Length: ").append(num).append("\r\n");
		// HTTP头结束需要一个空行
		httpdata.append("\r\n");
		return httpdata;
	}

	/**
	 * 在数据前加上HTTP头，组成完整的HTTP请求
	 */
	private String createRequest(String transferdata) {
		// Measures bytes with the platform default charset; for ASCII-only XML this equals the
		// character count, e.g. a 500-character body gives Content-Length: 500.
		StringBuffer httpRequestdata = createHttpHeader(transferdata.getBytes().length);
		httpRequestdata.append(transferdata);
		return httpRequestdata.toString();
	}

	// 放入Request内容
	private void createRequestBody(StringBuffer xmlbuffer, String bodystr) {
		// <Request 起始部分
		xmlbuffer.append("<Request xmlns=\"").append(xmlns).append("\" ");
		xmlbuffer.append("xmlns:saml=\"").append(xmlns_saml).append("\" ");
		xmlbuffer.append("xmlns:samlp=\"").append(xmlns_samlp).append("\" ");
		xmlbuffer.append("xmlns:xsd=\"").append(xmlns_xsd).append("\" ");
		xmlbuffer.append("xmlns:xsi=\"").append(xmlns_xsi).append("\" ");
		// Each call takes a fresh time and a new RequestID from SimpleUtil, so two requests built
		// from the same input differ in these attributes.
		xmlbuffer.append("IssueInstant=\"").append(SimpleUtil.getUTCTime(0))
				.append("\" ");
		xmlbuffer.append("MajorVersion=\"1\" MinorVersion=\"1\" ");
		xmlbuffer.append("RequestID=\"").append(getRequestID()).append("\">");
		// 具体内容
		xmlbuffer.append(bodystr);
		// 结束部分
		xmlbuffer.append("</Request>");
	}

	// 返回身份认证的请求数据
	public String createAuthenRequest(String samlart) {
		String bodystr;
		StringBuffer xmlbuffer = new StringBuffer();
		xmlbuffer.append("<RespondWith>saml:AuthenticationStatement</RespondWith>");
		xmlbuffer.append("<AssertionArtifact>")
				.append(samlart).append("</AssertionArtifact>");
		bodystr = xmlbuffer.toString();
		// 清空
		xmlbuffer.setLength(0);
		createRequestBody(xmlbuffer, bodystr);
		return createRequest(xmlbuffer.toString());
	}

	// 创建一组代表本次请求的标示号码
	private String getRequestID() {
		return SimpleUtil.createRandomStr();
	}

	// 构建查询属性的请求
	public String createQueryAttributesRequest(String sourceUrl,
			QueryArtifactResponse artifactResponse) {
		String bodystr;
		StringBuffer xmlbuffer = new StringBuffer();
		xmlbuffer.append("<RespondWith>saml:AttributeStatement</RespondWith>");
		xmlbuffer.append("<AttributeQuery Resource=\"").append(sourceUrl)
				.append("\">");
		// Creat Subject Element
		xmlbuffer.append("<Subject xmlns=\"").append(xmlns_saml).append("\">");
		// NameQualifier and the NameIdentifier text come from an earlier artifact query's
		// response; a null field would be appended as the text null.
		xmlbuffer.append("<NameIdentifier Format=\"").append(nameformat)
				.append("\" NameQualifier=\"")
				.append(artifactResponse.getNameQualifier()).append("\">");
		xmlbuffer.append(artifactResponse.getSubject()); // NameIdentifier VALUE
		xmlbuffer.append("</NameIdentifier>");
		xmlbuffer.append("<SubjectConfirmation>");

		// Lists both artifact confirmation-method URIs, in this order, inside one
		// SubjectConfirmation.
		xmlbuffer.append("<ConfirmationMethod>").append(CONF_ARTIFACT)
				.append("</ConfirmationMethod>");
		xmlbuffer.append("<ConfirmationMethod>").append(CONF_ARTIFACT01)
				.append("</ConfirmationMethod>");

		xmlbuffer.append("</SubjectConfirmation>");
		xmlbuffer.append("</Subject></AttributeQuery>");
		bodystr = xmlbuffer.toString();
		// Clear
		xmlbuffer.setLength(0);
		// Same wrapping sequence as createAuthenRequest, so both produce a complete request with
		// headers and body.
		createRequestBody(xmlbuffer, bodystr);
		return createRequest(xmlbuffer.toString());
	}

	// 组建报文
	public String createQueryAttributesRequest(String strChallengeValue,String strToken,String appFlag){

		// Unlike the other builders, this message is headers only. It uses a different path and
		// passes the token, app flag and challenge as custom headers. It has no Content-Length and
		// no body; the final blank line ends the header block.
		StringBuffer buff = new StringBuffer();
		
		buff.append("POST /jit_message_tac HTTP/1.1\r\n");
		buff.append("Host: ").append(ip).append(":").append(port).append("\r\n");
		buff.append("User-Agent: ").append(USERAGENT).append("\r\n");
		buff.append("token: ").append(strToken).append("\r\n");
		buff.append("appflag: ").append(appFlag).append("\r\n");
		buff.append("challenge: ").append(strChallengeValue).append("\r\n");
		buff.append("\r\n");
		
		return buff.toString();
		
	}

}

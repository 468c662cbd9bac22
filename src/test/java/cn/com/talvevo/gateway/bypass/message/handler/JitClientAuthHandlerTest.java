/*
 * Tests the handler against an in-process QueryServer. The server starts on port 0 before each
 * test and is closed after it. Every test therefore starts with a server holding one token, tok-1,
 * with two attributes, and a handler initialised to that server's actual port.
 */
package cn.com.talvevo.gateway.bypass.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.talvevo.gateway.server.QueryServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JitClientAuthHandlerTest {
	private QueryServer server;
	private final JitClientAuthHandler handler = new JitClientAuthHandler();

	@Before
	public void startGateway() throws Exception {
		server = new QueryServer(0).start();
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		attributes.put("X509Certificate.SubjectDN", "CN=张三,O=JIT");
		attributes.put("UserName", "zhangsan");
		server.addToken("tok-1", attributes);
		handler.jitPlrzInit("127.0.0.1", String.valueOf(server.getPort()), "testApp");
	}

	@After
	public void stopGateway() throws Exception {
		server.close();
	}

	@Test
	public void knownTokenGivesTheUsersAttributes() {
		// With a valid token, the call returns the subject attribute's value, a lookup by name
		// gives the UserName attribute, and the last error is 0.
		assertEquals("CN=张三,O=JIT", handler.jitPlrzGetAttributes("challenge", "tok-1"));
		assertEquals("zhangsan", handler.jitPlrzGetAttributeByName("UserName"));
		assertEquals("0", handler.jitPlrzGetLastError());
	}

	@Test
	public void unknownTokenGivesTheFailureResult() {
		assertNull(handler.jitPlrzGetAttributes("challenge", "forged"));
		assertEquals(QueryServer.ERROR_TOKEN, handler.jitPlrzGetLastError());
		assertEquals("token is not valid", handler.jitPlrzGetErrorMessage());
	}

	@Test
	public void failedQueryAfterAGoodOneKeepsNothing() {
		handler.jitPlrzGetAttributes("challenge", "tok-1");
		// Re-initialising with a non-numeric port makes the next query fail. The empty string, the
		// null lookup and the null error then show that the earlier successful query left nothing
		// behind.
		handler.jitPlrzInit("127.0.0.1", "port", "testApp");
		assertEquals("", handler.jitPlrzGetAttributes("challenge", "tok-1"));
		assertNull(handler.jitPlrzGetAttributeByName("UserName"));
		assertNull(handler.jitPlrzGetLastError());
	}
}

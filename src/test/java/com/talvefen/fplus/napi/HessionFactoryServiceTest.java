/*
 * Starts a Launcher once for the class and points HessionFactoryService at it, so every test
 * reaches the server only through the proxies it hands out. The chat test logs a receiver in
 * through the fx service and a sender through the session service, sends one chat, and then polls
 * getMessageSafe with and without acknowledgements. The other test shows that an unknown clientkey
 * raises ClientkeyFailedException.
 */
package com.talvefen.fplus.napi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.chat.NChat;
import cn.com.fenvavex.polabear.im.napi.util.MessageUtils;
import cn.com.fenvavex.polabear.server.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The client's IM services, through the proxies HessionFactoryService makes, on a started server. */
public class HessionFactoryServiceTest {

	private static Launcher server;

	@BeforeClass
	public static void start() throws Exception {
		server = Launcher.start("127.0.0.1", 0, 0);
		// init must run before any get...Service call; it is given the port the launcher reports,
		// not the 0 passed to start.
		HessionFactoryService.init("127.0.0.1", server.getPort());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void chatReachesTheReceiverUntilAcknowledged() throws Exception {
		// the app's login (fx, through CasLoginModule and the platform) and a plain napiservice login
		LoginResult receiver = HessionFactoryService.getFxService().loginFxAd("13800000001", "123456", null,
				"zh_CN", 60, "android", null, "0");
		assertTrue(receiver.getErrorMessage(), receiver.isResult());
		String sender = HessionFactoryService.getSessionService().login("user1@ocsios", "PASSWORD", "zh_CN");

		HessionFactoryService.getChatService().chat(sender, receiver.getName(), "你好", "宋体", 14, false, true,
				false, "ff0000", 0);
		// An empty ack array acknowledges nothing, so this message stays queued and the same call
		// returns it again below.
		NMessage[] got = HessionFactoryService.getSessionService().getMessageSafe(receiver.getClientkey(),
				new long[0]);
		assertEquals(1, got.length);
		// warpMessage turns the raw NMessage into its typed form, and the cast fails if the
		// message is not a chat.
		NChat chat = (NChat) MessageUtils.warpMessage(got[0]);
		assertEquals("user1@ocsios", chat.getFrom());
		assertEquals("你好", chat.getContent());
		assertEquals(14, chat.getSize());
		assertTrue(chat.isBold());

		// not acknowledged: given again; acknowledged: gone
		long[] ack = { chat.getMid() };
		assertEquals(1, HessionFactoryService.getSessionService().getMessageSafe(receiver.getClientkey(),
				new long[0]).length);
		// This call both acknowledges the mid and fetches, and it returns nothing, so the
		// acknowledgement is applied before the queue is read.
		assertEquals(0, HessionFactoryService.getSessionService().getMessageSafe(receiver.getClientkey(),
				ack).length);
	}

	@Test
	public void wrongClientkeyIsRefused() throws Exception {
		try {
			HessionFactoryService.getSessionService().getMessageSafe("no-such-clientkey", new long[0]);
			// Reaching this line means the call returned normally, which counts as a failure.
			fail();
		} catch (ClientkeyFailedException expected) {
		}
	}
}

/*
 * Stand-in for the polabear IM server's chat service (see NApiServer), served by Hessian at
 * /napiservice/hessian/chat. A chat goes to the receiver's session, or waits offline; a group
 * chat goes to every other member of the group (receiver is the group's uid).
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.chat.NAbstractChat;
import cn.com.fenvavex.polabear.im.napi.chat.NChat;
import cn.com.fenvavex.polabear.im.napi.chat.NGroupChat;
import cn.com.fenvavex.polabear.im.napi.spi.ChatService;

import java.util.UUID;

public class ChatServiceImpl implements ChatService {

	private final NApiServer server;

	public ChatServiceImpl(NApiServer server) {
		this.server = server;
	}

	private <T extends NAbstractChat> T chat(T message, String sender, String content, String font, int size,
			boolean underline, boolean bold, boolean italic, String color, int sendType) {
		return server.message(message, true, NAbstractChat.KEY_MESSAGEID, UUID.randomUUID().toString(),
				NAbstractChat.KEY_FROM, sender, NAbstractChat.KEY_CONTENT, content, NAbstractChat.KEY_SENDTIME,
				System.currentTimeMillis(), NAbstractChat.KEY_FONT, font, NAbstractChat.KEY_SIZE, size,
				NAbstractChat.KEY_UNDERLINE, underline, NAbstractChat.KEY_BOLD, bold, NAbstractChat.KEY_ITALIC, italic,
				NAbstractChat.KEY_COLOR, color, NAbstractChat.KEY_PRESENCE, server.getPresence(sender),
				NChat.KEY_SENDTYPE, sendType);
	}

	@Override
	public void chat(String clientKey, String receiver, String content, String font, int size, boolean underline,
			boolean blob, boolean italic, String color, int imgFlag) throws ClientkeyFailedException {
		String sender = server.name(clientKey);
		server.send(receiver, chat(new NChat(), sender, content, font, size, underline, blob, italic, color, imgFlag),
				true);
	}

	@Override
	public void loadAllOfflineChat(String clientKey) throws ClientkeyFailedException {
		server.loadOffline(server.session(clientKey));
	}

	@Override
	public void groupChat(String clientKey, String receiver, String content, String font, int size,
			boolean underline, boolean blob, boolean italic, String color, int imgFlag)
			throws ClientkeyFailedException {
		String sender = server.name(clientKey);
		NGroupChat message = chat(new NGroupChat(), sender, content, font, size, underline, blob, italic, color,
				imgFlag);
		message.setValue(NGroupChat.KEY_GROUPID, receiver);
		try {
			Group group = server.getGroup(receiver);
			server.sendToGroup(group, sender, message);
		} catch (GroupNotFoundException e) {
			// no such group: nobody to tell
		}
	}

	/** content auditing is not part of the stand-in */
	@Override
	public int auditing(String clientKey, String name) throws ClientkeyFailedException {
		throw new UnsupportedOperationException("auditing");
	}

	/** content auditing is not part of the stand-in */
	@Override
	public int getAuditLevel(String clientKey, String name) throws ClientkeyFailedException {
		throw new UnsupportedOperationException("getAuditLevel");
	}

	@Override
	public void nextReception(String clientKey, String sender, String fileId, String fileName, long fileLength)
			throws ClientkeyFailedException {
		receptionToPC(clientKey, sender, fileId, fileName, fileLength);
	}

	@Override
	public boolean revokeOfflineFile(String clientKey, String receiver, String fileId)
			throws ClientkeyFailedException {
		return server.revokeFile(receiver, server.name(clientKey), fileId);
	}

	/** keeps the file offer in the caller's offline store, for the caller's next (PC) client */
	@Override
	public void receptionToPC(String clientKey, String sender, String fileId, String fileName, long fileLength)
			throws ClientkeyFailedException {
		String name = server.name(clientKey);
		server.keepOffline(name, FileServiceImpl.offer(server, sender, null, fileId, fileName, fileLength));
	}
}

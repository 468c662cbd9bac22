/*
 * Stand-in for the polabear IM server's offline file service (see NApiServer), served by Hessian
 * at /napiservice/hessian/file: a file offer (the file itself stays on the fx module's file
 * store) goes to the receiver, or to every other member of a group, as an NOfflineFile message.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.filetrans.NOfflineFile;
import cn.com.fenvavex.polabear.im.napi.spi.FileService;

import java.util.UUID;

public class FileServiceImpl implements FileService {

	private final NApiServer server;

	public FileServiceImpl(NApiServer server) {
		this.server = server;
	}

	static NOfflineFile offer(NApiServer server, String sender, String groupId, String fileId, String fileName,
			Object fileLength) {
		return server.message(new NOfflineFile(), true, NOfflineFile.KEY_MESSAGEID, UUID.randomUUID().toString(),
				NOfflineFile.KEY_FILEID, fileId, NOfflineFile.KEY_FILENAME, fileName, NOfflineFile.KEY_FILELENGTH,
				fileLength, NOfflineFile.KEY_SENDTIME, System.currentTimeMillis(), NOfflineFile.KEY_FROM, sender,
				NOfflineFile.KEY_GROUPID, groupId);
	}

	private void send(String clientKey, String receiver, String fileId, String fileName, Object fileLength)
			throws ClientkeyFailedException {
		String sender = server.name(clientKey);
		server.send(receiver, offer(server, sender, null, fileId, fileName, fileLength), true);
	}

	private void sendToGroup(String clientKey, String groupId, String fileId, String fileName, Object fileLength)
			throws ClientkeyFailedException {
		String sender = server.name(clientKey);
		try {
			server.sendToGroup(server.getGroup(groupId), sender,
					offer(server, sender, groupId, fileId, fileName, fileLength));
		} catch (GroupNotFoundException e) {
			// no such group: nobody to tell
		}
	}

	@Override
	public void fileChat(String clientKey, String receiver, String fileId, String fileName, long fileLength)
			throws ClientkeyFailedException {
		send(clientKey, receiver, fileId, fileName, fileLength);
	}

	@Override
	public void groupFileChat(String clientkey, String receiver, String fileId, String fileName, long fileLength)
			throws ClientkeyFailedException {
		sendToGroup(clientkey, receiver, fileId, fileName, fileLength);
	}

	@Override
	public void iosFileChat(String clientKey, String receiver, String fileId, String fileName, String fileLength)
			throws ClientkeyFailedException {
		send(clientKey, receiver, fileId, fileName, fileLength);
	}

	@Override
	public void iosGroupFileChat(String clientkey, String receiver, String fileId, String fileName,
			String fileLength) throws ClientkeyFailedException {
		sendToGroup(clientkey, receiver, fileId, fileName, fileLength);
	}
}

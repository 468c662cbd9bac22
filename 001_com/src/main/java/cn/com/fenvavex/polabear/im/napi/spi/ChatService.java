package cn.com.fenvavex.polabear.im.napi.spi;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface ChatService {

	/**
	 * 
	 * @param clientKey
	 * @param receiver
	 * @param content
	 * @param font
	 * @param size
	 * @param underline
	 * @param blob
	 * @param italic
	 * @param color
	 * @param imgFlag
	 * @throws ClientkeyFailedException
	 */
	public void chat(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "receiver")
			String receiver, 
			@WebParam(name = "content")
			String content, 
			@WebParam(name = "font")
			String font, 
			@WebParam(name = "size")
			int size, 
			@WebParam(name = "underline")
			boolean underline, 
			@WebParam(name = "bold")
			boolean blob, 
			@WebParam(name = "italic")
			boolean italic, 
			@WebParam(name = "color")
			String color, 
			@WebParam(name = "sendType")
			int imgFlag) throws ClientkeyFailedException;

	/**
	 * 加载所有离线聊天消息
	 * @param clientKey
	 * @throws ClientkeyFailedException
	 */
	public void loadAllOfflineChat(
			@WebParam(name = "clientkey")
			String clientKey) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param receiver
	 * @param content
	 * @param font
	 * @param size
	 * @param underline
	 * @param blob
	 * @param italic
	 * @param color
	 * @param imgFlag
	 * @throws ClientkeyFailedException
	 */
	public void groupChat(
			@WebParam(name = "clientkey")
			String clientKey,
			@WebParam(name = "receiver")
			String receiver, 
			@WebParam(name = "content")
			String content, 
			@WebParam(name = "font")
			String font, 
			@WebParam(name = "size")
			int size, 
			@WebParam(name = "underline")
			boolean underline, 
			@WebParam(name = "bold")
			boolean blob, 
			@WebParam(name = "italic")
			boolean italic, 
			@WebParam(name = "color")
			String color, 
			@WebParam(name = "sendType")
			int imgFlag) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public int auditing(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name ="name") 
			String name) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public int getAuditLevel(@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name ="name") 
			String name) throws ClientkeyFailedException;
	
	
	/**
	 * Declares the same parts as receptionToPC, with the file length as a long.
	 */
	public void nextReception(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "sender") 
			String sender,
			@WebParam(name = "fileId") 
			String fileId, 
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			long fileLength) throws ClientkeyFailedException;
	
	
	/**
	 * 
	 * @param clientKey
	 * @param receiver
	 * @param fileId
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public boolean revokeOfflineFile(
			@WebParam(name = "clientkey") 
			String clientKey,
			@WebParam(name = "receiver") 
			String receiver,
			@WebParam(name = "fileid") 
			String fileId) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param sender
	 * @param fileId
	 * @param fileName
	 * @param fileLength
	 * @throws ClientkeyFailedException
	 */
	public void receptionToPC(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "sender") 
			String sender,
			@WebParam(name = "fileId") 
			String fileId, 
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			long fileLength) throws ClientkeyFailedException;

}

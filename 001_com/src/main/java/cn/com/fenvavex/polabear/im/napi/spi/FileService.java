package cn.com.fenvavex.polabear.im.napi.spi;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface FileService {

	/**
	 * 
	 * @param clientKey
	 * @param receiver
	 * @param fileId
	 * @param fileName
	 * @param fileLength
	 * @throws ClientkeyFailedException
	 */
	public void fileChat(
			@WebParam(name = "clientkey") 
			String clientKey,
			@WebParam(name = "receiver") 
			String receiver,
			@WebParam(name = "fileId")
			String fileId,
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			long fileLength) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientkey
	 * @param receiver
	 * @param fileId
	 * @param fileName
	 * @param fileLength
	 * @throws ClientkeyFailedException
	 */
	public void groupFileChat(
			@WebParam(name = "clientkey") 
			String clientkey,
			@WebParam(name = "receiver") 
			String receiver,
			@WebParam(name = "fileId")
			String fileId,
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			long fileLength
			) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param receiver
	 * @param fileId
	 * @param fileName
	 * @param fileLength
	 * @throws ClientkeyFailedException
	 */
	public void iosFileChat(
			@WebParam(name = "clientkey") 
			String clientKey,
			@WebParam(name = "receiver") 
			String receiver,
			@WebParam(name = "fileId")
			String fileId,
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			String fileLength) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientkey
	 * @param receiver
	 * @param fileId
	 * @param fileName
	 * @param fileLength
	 * @throws ClientkeyFailedException
	 */
	public void iosGroupFileChat(
			@WebParam(name = "clientkey") 
			String clientkey,
			@WebParam(name = "receiver") 
			String receiver,
			@WebParam(name = "fileId")
			String fileId,
			@WebParam(name = "fileName") 
			String fileName,
			@WebParam(name = "fileLength") 
			String fileLength
			) throws ClientkeyFailedException;
}

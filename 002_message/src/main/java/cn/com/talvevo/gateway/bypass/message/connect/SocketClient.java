/*
 * Sends one request over TCP and reads back an HTTP-style response body. sendRequest opens or
 * reuses a socket through createSocket, writes the bytes and reads headers up to the blank line.
 * It then takes the body length from Content-Length and reads exactly that many bytes. It always
 * closes the socket afterwards, so each call costs one connection. Address and port must be set
 * before sendRequest; changes to them or to the timeout take effect only when a new socket is
 * created.
 */
package cn.com.talvevo.gateway.bypass.message.connect;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketClient {
	/**
	 * Used both as the connect timeout and as the read timeout (SO_TIMEOUT), in milliseconds.
	 */
	private int TIMEOUT_DEF_SOCKET = 60000;
	/**
	 * Also caps the per-read chunk and the socket send and receive buffer sizes.
	 */
	private int BUFFER_SIZE_DEF_SOCKET = 4096;

	private InetAddress ip;
	private int port;
	private int timeout;

	private Socket socket;

	public SocketClient() {
		ip = null;
		// -1 marks the port as unset; createSocket rejects any negative port.
		port = -1;
		timeout = TIMEOUT_DEF_SOCKET;
	}

	public SocketClient(Socket client) {
		if (client == null)
			throw new IllegalArgumentException(
					"Argument [client] should not be null.");

		this.ip = client.getInetAddress();
		this.port = client.getPort();
		this.timeout = TIMEOUT_DEF_SOCKET;
		// createSocket reuses this socket while it stays connected and open; sendRequest closes
		// it, so it serves only one request.
		this.socket = client;
	}

	public SocketClient(InetAddress ip, int port) {
		this.ip = ip;
		this.port = port;
		this.timeout = TIMEOUT_DEF_SOCKET;
	}

	public SocketClient(InetAddress ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	public byte[] sendRequest(byte[] msg) throws Exception {
		byte[] response;
		this.createSocket();

		try {
			this.send(msg);
			response = this.receive();
		} catch (SocketException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and failure alike, so the socket never outlives one request; the
			// catch blocks only rethrow.
			closeSocket();
		}
		return response;
	}

	private void send(byte[] msg) throws IOException, SocketException {
		if (msg == null)
			throw new IllegalArgumentException(
					"Argument [msg] should not be null.");
		if (msg.length == 0)
			throw new IllegalArgumentException(
					"Argument [msg] shoud not be empty.");

		OutputStream out = this.socket.getOutputStream();
		out.write(msg);
		out.flush();
	}

	private byte[] receive() throws Exception {
		InputStream input = this.socket.getInputStream();
		if (input == null) {
			return null;
		}

		// get Content-Length
		
		int hr = 0;
		// Counts consecutive CR or LF bytes, and any other byte resets the count; four in a row,
		// as in \r\n\r\n, marks the end of the header.
		int tag = 0;
		boolean gotHeader = false;
		ByteArrayOutputStream bous = new ByteArrayOutputStream();
		while ((hr = input.read()) != -1) {
			if (hr == '\r' || hr == '\n') {
				tag++;
			} else {
				if (tag != 0)
					tag = 0;
			}
			bous.write(hr);
			if (tag == 4) {
				gotHeader = true;
				break;
			}
		}
		// The stream ended before four consecutive line-break bytes; the partial bytes are
		// included in the message.
		if (!gotHeader) {
			byte[] ret = bous.toByteArray();
			String retStr=new String(ret);
			throw new Exception("HttpRequest data format error: couldn't find HTTP header::"+retStr);
		}
		int dataLen = 0;
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(bous.toByteArray()),"UTF-8"));
		String str = null;
		while ((str = bufferedReader.readLine()) != null) {
			
			// The header name match is case-sensitive and the first such line wins. substring(15)
			// skips the 15 characters of "Content-Length:", e.g. "Content-Length: 128" gives 128;
			// a non-numeric value throws NumberFormatException.
			if(str.startsWith("Content-Length:")){
				String contentLenStr = str.substring(15, str.length()).trim();
				dataLen = Integer.parseInt(contentLenStr);
				break;
			}
				
		}

		// A missing header leaves 0, so a response without Content-Length, or with an empty body,
		// is rejected.
		if (dataLen <= 0)
			throw new Exception("data length: " + dataLen + " is inviable.");

		// get data content
		ByteArrayOutputStream content = new ByteArrayOutputStream(
				Math.min(dataLen, BUFFER_SIZE_DEF_SOCKET));
		byte[] buf = new byte[BUFFER_SIZE_DEF_SOCKET];
		int readLen = 0;
		// Each read asks for at most the remaining count, so no bytes beyond the body are
		// consumed; e.g. dataLen 10000 takes reads of up to 4096, 4096 and 1808.
		while (readLen < dataLen) {
			int readed = input.read(buf, 0,
					Math.min(buf.length, dataLen - readLen));
			if (readed == -1) {
				throw new Exception("read data content error.");
			}
			content.write(buf, 0, readed);
			readLen += readed;
		}
		return content.toByteArray();
	}

	public void createSocket() throws IOException, SocketException {
		if (this.ip == null)
			throw new IllegalArgumentException(
					"Address [ip] of target server should not be null.");
		if (this.port < 0)
			throw new IllegalArgumentException(
					"Address [port] of target server should be set.");

		// A new socket is made only when none exists or the old one is unconnected or closed;
		// after closeSocket, the next call reconnects.
		if (this.socket == null || !this.socket.isConnected()
				|| socket.isClosed()) {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), timeout);
			socket.setReuseAddress(true);
			// A read that waits longer than timeout throws SocketTimeoutException, which
			// sendRequest passes on after closing the socket.
			socket.setSoTimeout(timeout);
			socket.setSendBufferSize(BUFFER_SIZE_DEF_SOCKET);
			socket.setReceiveBufferSize(BUFFER_SIZE_DEF_SOCKET);
			this.socket = socket;
		}
	}

	public void closeSocket() throws IOException {
		// Does nothing when no socket was made or it is already closed. The field is kept after
		// closing, so createSocket sees isClosed and builds a new socket.
		if (this.socket == null)
			return;
		if (!this.socket.isClosed()) {
			this.socket.close();
		}
	}

	public InetAddress getIp() {
		return ip;
	}

	public void setIp(InetAddress ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}

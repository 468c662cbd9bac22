/*
 * STAND-IN for the authentication gateway's QUERY server (a server that cannot be had here).
 * It answers the one request 002_message's JitClientAuthHandler sends ("POST /jit_message_tac"
 * with token, appflag and challenge headers) from its own token table: a known token gets
 * errorcode 0 and that user's attributes (Base64 of "appflag||k:v@_@k:v"), any other token a
 * failure status with a message. It listens on 127.0.0.1 at the port it is given (0 = any free).
 */
package cn.com.talvevo.gateway.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueryServer implements Runnable {
	/** errorcode sent for a token that is not in the table */
	public static final String ERROR_TOKEN = "1";

	private final ServerSocket serverSocket;
	private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();

	public QueryServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Registers a token and the attributes of the user it belongs to. */
	public void addToken(String token, Map<String, String> attributes) {
		users.put(token, new LinkedHashMap<String, String>(attributes));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Serves in a background (daemon) thread. */
	public QueryServer start() {
		Thread t = new Thread(this, "gateway-query-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				handle(socket);
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handle(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Map<String, String> headers = new HashMap<String, String>();
		String line = in.readLine(); // request line
		while ((line = in.readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
		}
		byte[] body = answer(headers.get("token"), headers.get("appflag")).getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + body.length + "\r\n\r\n";
		OutputStream out = socket.getOutputStream();
		out.write(head.getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	private String answer(String token, String appFlag) {
		Map<String, String> attributes = token == null ? null : users.get(token);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>");
		if (attributes == null) {
			xml.append("<result errorcode=\"").append(ERROR_TOKEN).append("\"><errormsg>token is not valid</errormsg></result>");
		} else {
			StringBuilder plain = new StringBuilder(appFlag == null ? "" : appFlag).append("||");
			String separator = "";
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				plain.append(separator).append(e.getKey()).append(':').append(e.getValue());
				separator = "@_@";
			}
			xml.append("<result errorcode=\"0\"/><attributes>")
					.append(Base64.getEncoder().encodeToString(plain.toString().getBytes(StandardCharsets.UTF_8)))
					.append("</attributes>");
		}
		return xml.append("</message>").toString();
	}

	/** Usage: QueryServer PORT TOKEN NAME=VALUE... (serves until killed) */
	public static void main(String[] args) throws IOException {
		QueryServer server = new QueryServer(Integer.parseInt(args[0]));
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			attributes.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		server.addToken(args[1], attributes);
		System.out.println("gateway QUERY stand-in on 127.0.0.1:" + server.getPort());
		server.run();
	}
}

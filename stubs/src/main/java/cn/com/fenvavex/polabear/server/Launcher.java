/*
 * The server's start (stand-in host for the maker's platform, which is not available): creates
 * the IM server stand-in (NApiServer with its seed data), the fx module's database and the
 * platform member server stand-in, registers the platform services with ServiceLookupUtil and
 * starts Jetty:
 *   host:port          /napiservice/hessian/{session,directory,chat,group,file}, /fx (fx module)
 *   host:platformPort  the platform member server stand-in (/font/platform/*, pages, uploads)
 * The fx module reaches the platform at the system property fx.platform.url, set here.
 * Settings (system properties): server.host (127.0.0.1), server.port (9090), platform.port (80),
 * im.loginModules (the login chain's module classes, comma-separated; default the directory's
 * own module, then the project's CasLoginModule), fx.db.url (default an in-memory H2).
 * Run: mvn -q compile exec:java -Dexec.mainClass=cn.com.fenvavex.polabear.server.Launcher
 */
package cn.com.fenvavex.polabear.server;

import cn.com.fenvavex.platform.Platform;
import cn.com.fenvavex.platform.PlatformStore;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupManager;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.im.ImEngine;
import cn.com.fenvavex.polabear.framework.j2ee.BundleWebAppContext;
import cn.com.fenvavex.polabear.framework.security.LicenseManager;
import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.generic.db.SqlSessionFactoryHelper;
import cn.com.fenvavex.polabear.im.napi.spi.ChatService;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;
import cn.com.fenvavex.polabear.im.napi.spi.FileService;
import cn.com.fenvavex.polabear.im.napi.spi.GroupService;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;
import cn.com.fenvavex.polabear.im.napiservice.ChatServiceImpl;
import cn.com.fenvavex.polabear.im.napiservice.DirectoryServiceImpl;
import cn.com.fenvavex.polabear.im.napiservice.FileServiceImpl;
import cn.com.fenvavex.polabear.im.napiservice.GroupServiceImpl;
import cn.com.fenvavex.polabear.im.napiservice.NApiImContainer;
import cn.com.fenvavex.polabear.im.napiservice.NApiServer;
import cn.com.fenvavex.polabear.im.napiservice.SessionServiceImpl;
import cn.com.fenvavex.polabear.web.fx.context.WebServiceContext;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import com.caucho.hessian.server.HessianServlet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.ibatis.session.SqlSessionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class Launcher {

	public static final String DEFAULT_LOGIN_MODULES = "cn.com.fenvavex.polabear.im.napiservice.DirectoryLoginModule,"
			+ "cn.com.fenvavex.polabear.web.fx.CasLoginModule";

	private final Server server;
	private final Server platformServer;
	private final NApiServer im;
	private final PlatformStore platform;

	private Launcher(Server server, Server platformServer, NApiServer im, PlatformStore platform) {
		this.server = server;
		this.platformServer = platformServer;
		this.im = im;
		this.platform = platform;
	}

	public static void main(String[] args) throws Exception {
		Launcher launcher = start(System.getProperty("server.host", "127.0.0.1"),
				Integer.getInteger("server.port", 9090), Integer.getInteger("platform.port", 80));
		System.out.println("napiservice + fx: " + launcher.getPort() + ", platform: " + launcher.getPlatformPort());
		launcher.server.join();
	}

	/** starts everything on the host; a port of 0 takes a free one */
	public static Launcher start(String host, int port, int platformPort) throws Exception {
		List<AbstractLoginModule> modules = new ArrayList<AbstractLoginModule>();
		for (String name : System.getProperty("im.loginModules", DEFAULT_LOGIN_MODULES).split(",")) {
			modules.add((AbstractLoginModule) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
		}
		NApiServer im = new NApiServer(modules);
		try (Reader seed = resource("/napiservice/seed.txt")) {
			im.load(seed);
		}
		SqlSessionFactory db = SqlSessionFactoryHelper.fx(System.getProperty("fx.db.url",
				"jdbc:h2:mem:fx-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1"));
		ServiceLookupUtil.register(SqlSessionFactory.class, db);
		ServiceLookupUtil.register(ImEngine.class, im.getEngine());
		ServiceLookupUtil.register(NApiImContainer.class, im.getContainer());
		ServiceLookupUtil.register(PersonManager.class, im);
		ServiceLookupUtil.register(GroupManager.class, im);
		ServiceLookupUtil.register(Generic.class, new Generic(im));
		ServiceLookupUtil.register(LicenseManager.class, new LicenseManager());
		seedMembers(im);

		// ---- mounts: the platform stand-in on its own port, napiservice and fx on the main one ----
		Server platformServer = jetty(host, platformPort);
		PlatformStore platform = new PlatformStore();
		platformServer.setHandler(Platform.context(platform));
		platformServer.start();
		System.setProperty("fx.platform.url", "http://" + host + ":" + port(platformServer));

		ServletContextHandler napi = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		napi.setContextPath("/napiservice");
		hessian(napi, "session", SessionService.class, new SessionServiceImpl(im));
		hessian(napi, "directory", DirectoryService.class, new DirectoryServiceImpl(im));
		hessian(napi, "chat", ChatService.class, new ChatServiceImpl(im));
		hessian(napi, "group", GroupService.class, new GroupServiceImpl(im));
		hessian(napi, "file", FileService.class, new FileServiceImpl(im));
		ContextHandlerCollection handlers = new ContextHandlerCollection();
		handlers.addHandler(napi);
		handlers.addHandler(BundleWebAppContext.mount(new WebServiceContext(), "/fx"));
		// the client also reads /mobile/version.json and /personcenter/* on the main port
		handlers.addHandler(Platform.context(platform));
		Server server = jetty(host, port);
		server.setHandler(handlers);
		server.start();
		return new Launcher(server, platformServer, im, platform);
	}

	/** the platform's seeded members, as persons of the IM domain "fx" and of the fx module */
	private static void seedMembers(NApiServer im) throws Exception {
		JsonObject seed;
		try (Reader in = resource("/platform/seed.json")) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement e : seed.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			String userId = m.get("userId").getAsString();
			if (im.getPerson(userId + "@fx") == null) {
				Person p = new Person();
				p.setName(userId + "@fx");
				p.setDomainName("fx");
				p.setDisplayName(userId);
				p.setLoginName(userId);
				p.setPwd(userId);
				im.createPerson(p);
			}
			FxPerson fx = new FxPerson();
			fx.setPersonId(userId);
			fx.setPersonName(m.get("name").getAsString());
			fx.setPersonSex(m.get("gender").getAsString());
			fx.setPersonAge(m.get("age").getAsString());
			fx.setIsVip(m.get("vipRegister").getAsString());
			fx.setPersonIcon(m.has("faceimg") ? m.get("faceimg").getAsString() : "null");
			if (FxDBHelp.selectPersonByIdDB(userId) == null) {
				FxDBHelp.addPersonDB(fx);
			}
		}
	}

	private static void hessian(ServletContextHandler context, String name, Class<?> api, Object impl) {
		HessianServlet servlet = new HessianServlet();
		servlet.setHomeAPI(api);
		servlet.setHome(impl);
		context.addServlet(new ServletHolder(servlet), "/hessian/" + name);
	}

	private static Server jetty(String host, int port) {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		return server;
	}

	private static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	private static Reader resource(String path) {
		return new InputStreamReader(Launcher.class.getResourceAsStream(path), StandardCharsets.UTF_8);
	}

	public int getPort() {
		return port(server);
	}

	public int getPlatformPort() {
		return port(platformServer);
	}

	public NApiServer getIm() {
		return im;
	}

	public PlatformStore getPlatform() {
		return platform;
	}

	public void stop() throws Exception {
		server.stop();
		platformServer.stop();
	}
}

/*
 * Stand-in for the operator's platform member server (not part of this code): the entry point the server
 * launcher mounts at "/". It serves /font/platform/* (member, group and pay endpoints and the pages of the
 * web tabs), /app/music/*, /personcenter/*, /mobile/version.json and the uploaded files under /upload/,
 * all over one PlatformStore seeded from platform/seed.json.
 */
package cn.com.fenvavex.platform;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class Platform {

	private Platform() {
	}

	/** A context at "/" serving the platform over the given store. */
	public static ServletContextHandler context(PlatformStore store) {
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		ctx.setContextPath("/");
		mount(ctx, store);
		return ctx;
	}

	/** Adds the platform's servlets to a context mounted at "/". */
	public static void mount(ServletContextHandler ctx, PlatformStore store) {
		ServletHolder api = new ServletHolder(new ApiServlet(store));
		// uploads (uploadIcon, uploadFaceImg, creatGroupIcon) come as multipart forms
		api.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		for (String path : new String[] { "/font/platform/member/*", "/font/platform/group/*", "/font/platform/pay/*" }) {
			ctx.addServlet(api, path);
		}
		ServletHolder pages = new ServletHolder(new PageServlet(store));
		for (String path : new String[] { "/font/platform/index/*", "/font/platform/concter/*",
				"/font/platform/order/*", "/app/music/*", "/personcenter/*", "/mobile/version.json", "/upload/*" }) {
			ctx.addServlet(pages, path);
		}
	}
}

/*
 * Stand-in for the polabear platform's framework.j2ee.BundleWebAppContext (the platform is not
 * available): a served Jetty 9.4 WebAppContext whose web application is the bundle's folder
 * "webapps/<context path>" on the class path (its WEB-INF/web.xml names the servlets and filters).
 * The classes come from the host's class path, so the bundle shares the host's services.
 * Mount one with: handlers.addHandler(BundleWebAppContext.mount(new WebServiceContext(), "/fx"));
 */
package cn.com.fenvavex.polabear.framework.j2ee;

import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;

public class BundleWebAppContext extends WebAppContext {

	public BundleWebAppContext() {
		setParentLoaderPriority(true);
		setThrowUnavailableOnStartupException(true);
	}

	/** sets the context path and returns the context */
	public static <T extends BundleWebAppContext> T mount(T context, String contextPath) {
		context.setContextPath(contextPath);
		return context;
	}

	@Override
	protected void doStart() throws Exception {
		if (getBaseResource() == null) {
			setBaseResource(Resource.newClassPathResource("webapps" + getContextPath()));
		}
		super.doStart();
	}
}

/*
 * Stand-in for the polabear platform's generic.rest.AbstractRestServlet (the platform is not
 * available): serves the public methods of the class named in the init parameter "implementation"
 * at <servlet path>/<method name>, handing each call to invoke; the bare servlet path lists them.
 */
package cn.com.fenvavex.polabear.generic.rest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractRestServlet extends HttpServlet implements RestServlet {

	private static final long serialVersionUID = 1L;

	/** public methods of the implementation, by name */
	protected Map<String, Method> methodMap = new HashMap<String, Method>();

	private Class<?> implementation;
	private Object implementationObject;
	private boolean debug;

	@Override
	public void init(ServletConfig config) throws ServletException {
		try {
			implementation = Class.forName(config.getInitParameter(IMPLEMENTATION), true,
					Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		debug = "true".equals(config.getInitParameter(DEBUG));
		for (Method m : implementation.getMethods()) {
			if (m.getDeclaringClass() != Object.class) {
				methodMap.put(m.getName(), m);
			}
		}
		super.init(config);
	}

	@Override
	public void init() throws ServletException {
		try {
			implementationObject = implementation.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ServletException(e);
		}
	}

	public Class<?> getImplementation() {
		return implementation;
	}

	public Object getImplementationObject() {
		return implementationObject;
	}

	public boolean isDebug() {
		return debug;
	}

	public abstract void invoke(Method method, HttpServletRequest request, HttpServletResponse response)
			throws IOException;

	public abstract String getMethodsInfo(HttpServletRequest request);

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String path = request.getPathInfo();
		if (path == null || "/".equals(path)) {
			response.setContentType("text/html;charset=utf-8");
			response.getWriter().print(getMethodsInfo(request));
			return;
		}
		Method method = methodMap.get(path.substring(1));
		if (method == null) {
			response.sendError(404, "no such method: " + path.substring(1));
			return;
		}
		invoke(method, request, response);
	}
}

/*
 * Exposes the public methods of an implementation object as HTTP calls that answer with JSON. init
 * reads each method's parameter names from the class file's local variable table through Javassist
 * into namesMap, and only then calls super.init(). invoke looks up each request parameter by those
 * names, converts the string to the declared type, calls the method reflectively and writes a
 * RestResult. A declared exception becomes a false result carrying a RestException, and any other
 * failure gives a 500 HTML page. getMethodsInfo lists the same methods as HTML, so both paths
 * depend on namesMap being filled first.
 */
package cn.com.fenvavex.polabear.web.fx.result;

import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.generic.rest.AbstractRestServlet;
import cn.com.fenvavex.polabear.generic.rest.RestException;
import cn.com.fenvavex.polabear.generic.rest.RestResult;
import cn.com.fenvavex.polabear.generic.rest.RestServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;
import javassist.util.proxy.RuntimeSupport;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class FxRestServlet extends AbstractRestServlet {
	 
	private static final long serialVersionUID = -8510475426256112888L; 
	
	private final static Logger log = Logger.getLogger(RestServlet.class
			.getName());
	/**
	 * Parameter names per method, in declaration order and aligned with getParameterTypes();
	 * filled once in init from methodMap, and read by convertParameters and getMethodsInfo.
	 */
	protected HashMap<Method, String[]> namesMap = new HashMap<Method, String[]>();

	public void init() throws ServletException {
		
		try {
			// The class path built from the implementation class lets the default pool find that
			// class file through the class's own loader, which the name lookup below needs.
			ClassPool pool = ClassPool.getDefault();
			ClassClassPath classPath = new ClassClassPath(
					getImplementation());
			pool.insertClassPath(classPath);

			for (Method method : methodMap.values()) {
				try {
					String[] args = getMethodParamNames(pool, method);
					if (isDebug()) {
						log.info("find [" + method.getName() + "] names: "
								+ StringUtils.join(args, ", "));
					}
					namesMap.put(method, args);
				} 
				catch (NotFoundException e) {
					// One unresolvable method aborts the whole init: the exception is logged,
					// rethrown and wrapped in a ServletException by the outer catch, so
					// super.init() is never reached.
					log.log(Level.WARNING, "读取参数名异常", e);
					throw e;
				}
			}

		} catch (Exception e) {
			throw new ServletException(e);
		}

		super.init();
	}

	public void invoke(Method method, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Arguments are converted before the try below, so a conversion failure, such as "abc" for
		// an int parameter, leaves invoke as an exception rather than as the 500 page.
		Object[] args = convertParameters(method, request);
		
		System.out.println("执行任务:"+StringUtils.join(args, ", "));
		RestResult result = new RestResult();
		try {
			Object res = method.invoke(getImplementationObject(),
					args);
			result.setResult(true);
			result.setResultData(res);
		} catch (InvocationTargetException e) {
			// The reflective call wraps whatever the method threw; the target is that original
			// exception.
			Throwable target = e.getTargetException();
			
			// Only exceptions the method declares become a JSON result. Example: a method
			// declaring IOException that throws FileNotFoundException gives result false with
			// exception "FileNotFoundException" and its message; an undeclared
			// IllegalStateException gives status 500 instead.
			Class<?>[] exceptions = method.getExceptionTypes();
			if (!hasException(target, exceptions)) {
				target.printStackTrace();
				response.setStatus(500);
				PrintWriter out = response.getWriter();
				response.setContentType("text/html");
				// Escaping makes the exception text show as plain text, not markup.
				out.println("<h1>" + StringEscapeUtils.escapeHtml(target.toString()) + "</h1>");
				return;
			}
			
			result.setResult(false);
			RestException ex = new RestException();
			ex.setException(target.getClass().getSimpleName());
			ex.setMessage(target.getMessage());
			result.setResultData(ex);
			
		} catch (Throwable e) {
			e.printStackTrace();
			response.setStatus(500);
			PrintWriter out = response.getWriter();
			response.setContentType("text/html");
			out.println("<h1>" + StringEscapeUtils.escapeHtml(e.toString()) + "</h1>");
			return;
		}
		writer(result, response);
	}
	/* 
	 * 判断是否存在相关的异常
	 * */
	private boolean hasException(Throwable target, Class<?>[] exceptions) {
		// A match on any declared type, including a superclass of the thrown one, counts; an empty
		// throws list always gives false.
		boolean flag = false;
		for (Class<?> cls : exceptions) {
			if (cls.isInstance(target)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/*
	 * 将结果集的信息进行输出
	 * */
	private void writer(RestResult result, HttpServletResponse response)
			throws IOException {
		// The whole result is written, {result, resultData}, as the methods page describes; the
		// data inside may be text, a number, a list or a bean (LoginResult, RestException).
		String json = JSONObject.fromObject(result).toString();
		// The charset is set before getWriter is called, which is what makes the writer encode the
		// JSON as UTF-8.
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(json);
	}
	/**
	 * 根据method对象及request的真实数据,将字符串数据转化为http请获取的数据集
	 * @param method
	 * @param request
	 * @return
	 */
	private Object[] convertParameters(Method method, HttpServletRequest request) {
		Class<?>[] paramTypes = method.getParameterTypes();
		String[] names = namesMap.get(method);
		if (isDebug()) {
			log.info("find names: " + StringUtils.join(names, ", "));
		}
		// Index i of names pairs with index i of paramTypes; a parameter missing from the request
		// gives null here, which convert turns into a default.
		Object[] values = new Object[paramTypes.length];
		for (int i = 0; i < paramTypes.length; i++) {
			String name = names[i];
			String value = request.getParameter(name);
			if (isDebug()) {
				log.info(name + ": " + value);
			}
			Class<?> cls = paramTypes[i];
			values[i] = convert(cls, value);
		}
		return values;
	}
 
	/**
	 * 将str类型的数据通过解析，转化为Object 实际类型
	 * @param cls
	 * @param s
	 * @return
	 */
	private Object convert(Class<?> cls, String s) {
		// Starts as the raw string, so String parameters pass through unchanged. Types are matched
		// by name, so a primitive and its wrapper take the same branch. When Assert.isEmpty holds,
		// both get the zero value: an Integer parameter with no request value becomes 0, not null.
		// Boolean.parseBoolean gives true only for "true" in any case, so "1" becomes false.
		Object o = s;
		String name = cls.getName();
		if (name.equals("boolean") || name.equals(Boolean.class.getName())) {
			o = Assert.isEmpty(s) ? false : Boolean.parseBoolean(s);
		} else if (name.equals("int") || name.equals(Integer.class.getName())) {
			o = Assert.isEmpty(s) ? 0 : Integer.parseInt(s);
		} else if (name.equals("short") || name.equals(Short.class.getName())) {
			o = Assert.isEmpty(s) ? (short) 0 : Short.parseShort(s);
		} else if (name.equals("byte") || name.equals(Byte.class.getName())) {
			o = Assert.isEmpty(s) ? (byte) 0 : Byte.parseByte(s);
		} else if (name.equals("long") || name.equals(Long.class.getName())) {
			o = Assert.isEmpty(s) ? 0L : Long.parseLong(s);
		} else if (name.equals("float") || name.equals(Float.class.getName())) {
			o = Assert.isEmpty(s) ? 0f : Float.parseFloat(s);
		} else if (name.equals("double") || name.equals(Double.class.getName())) {
			o = Assert.isEmpty(s) ? 0d : Double.parseDouble(s);
		} else if (cls.equals(String.class)) {
			// do nothing
		} else {
			// For any other type, an empty value becomes null. An array type expects JSON array
			// text, e.g. "[1,2]" for int[], converted to the component type. Other classes expect
			// JSON object text whose keys toBean maps onto the bean's properties.
			if (Assert.isEmpty(s)) {
				s = null;
				o = null;
			} 
			
			else if (cls.isArray()) {
				JSONArray jsonArray = JSONArray.fromObject(s);
				o = JSONArray.toArray(jsonArray, cls.getComponentType());
			} 
			else {
				JSONObject jsonObject = JSONObject.fromObject(s);
				o = JSONObject.toBean(jsonObject, cls);
			}
		}

		return o;
	}
	/**
	 * 获得参数名称
	 * @param pool
	 * @param m
	 * @return
	 * @throws NotFoundException
	 */
	public static String[] getMethodParamNames(ClassPool pool, Method m)
			throws NotFoundException {
		// The method is looked up by its name and descriptor, so each overload gets its own names.
		CtMethod method = pool.get(m.getDeclaringClass().getName()).getMethod(
				m.getName(), RuntimeSupport.makeDescriptor(m));
		return getMethodParamNames(method, m.getParameterTypes().length);
	}
	/**
	 * 获得参数名称
	 * @param cm
	 * @param paramLength
	 * @return
	 */
	protected static String[] getMethodParamNames(CtMethod cm, int paramLength) {
		String[] paramNames;

		MethodInfo methodInfo = cm.getMethodInfo();
		CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
		// Abstract and native methods have no code attribute, so they get arg0, arg1 and so on.
		if (codeAttribute == null) {
			paramNames = defaultParamNames(paramLength);
		} else {
			LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute
					.getAttribute(LocalVariableAttribute.tag);
			// A class compiled without local variable debug information has no such table; the
			// request must then use arg0, arg1 and so on as parameter names.
			if (attr == null) {
				paramNames = defaultParamNames(paramLength);
			} else {
				CtClass[] types;
				try {
					types = cm.getParameterTypes();
					paramNames = new String[types.length];
				} catch (NotFoundException e) {
					paramNames = defaultParamNames(paramLength);
					return paramNames;
				}

				// In an instance method, local slot 0 holds this, so the parameters start at slot
				// 1; a long or double takes two slots. The table's rows are not in slot order, so
				// each name is looked up by its slot.
				int slot = Modifier.isStatic(cm.getModifiers()) ? 0 : 1;
				// Example for an instance method (long id, String name): id is found at slot 1,
				// the long moves the slot to 3, and name is found there, giving {"id", "name"}. A
				// slot with no row leaves null at that position; when several rows share a slot,
				// the last one in table order is kept.
				for (int index = 0; index < paramNames.length; index++) {
					for (int row = 0; row < attr.tableLength(); row++) {
						if (attr.index(row) == slot) {
							paramNames[index] = attr.variableName(row);
						}
					}
					slot += types[index] == CtClass.longType || types[index] == CtClass.doubleType ? 2 : 1;
				}
			}
		}

		return paramNames;
	}
	/**
	 * 设置默认的参数名称
	 * @param length
	 * @return
	 */
	private static String[] defaultParamNames(int length) {
		// Length 3 gives {"arg0", "arg1", "arg2"}; length 0 gives an empty array.
		String[] args = new String[length];
		for (int i = 0; i < length; i++) {
			args[i] = "arg" + i;
		}
		return args;
	}
	
	/**
	 * Builds the display name for the method listing. For an array it strips the dimensions, takes
	 * the element's simple name and appends one "[]" per dimension, so int[][] becomes "int[][]".
	 * Non-arrays and any failure fall back to getSimpleName().
	 */
	static String getTypeName(Class<?> type) {
		try {
			if (type.isArray()) {
				Class<?> cl = type;
				int dimensions = 0;
				while (cl.isArray()) {
					dimensions++;
					cl = cl.getComponentType();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(cl.getSimpleName());
				for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}
				return sb.toString();
			}
		} catch (Throwable e) {

		}
		return type.getSimpleName();
	}
	public String getMethodsInfo(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		sb.append("<head>\r\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n");
		sb.append("<title>Rest Services</title>\r\n");
		sb.append("</head>\r\n");
		sb.append("<h2>Rest Services</h2>\r\n");
		String path = request.getContextPath();
		// Scheme, server name, port and context path form the base of the call format shown on the
		// page; the servlet path and /{method} are appended to it.
		String basePath = request.getScheme() + "://"
				+ request.getServerName() + ":" + request.getServerPort()
				+ path;

		sb.append("<div width=\"100%\">\r\n");
		sb.append("接口格式：" + basePath + request.getServletPath()
				+ "/{method}?param1=xxx&amp;param2=xxx...<br>\r\n");
		sb.append("paramX为具体参数名。参数值如果为对象，返回对象json。<br>\r\n");
		sb.append("返回结果：<br>\r\n");
		sb.append("结果为JSON格式：{result:\"true/false\", resultData:DATA}<br>\r\n");
		sb.append("若result为true，则resultData为method声明数据类型，否则为异常JSON：{\"exception\":\"NAME\",\"message\":\"MESSAGE\"}\r\n");
		sb.append("</div>\r\n");

		sb.append("<ul>\r\n");

		sb.append("<li>" + getImplementation().getSimpleName() + " <i>("
				+ getImplementation().getName() + ")</i></li>\r\n");
		sb.append("<ul>\r\n");

		// namesMap is a HashMap, so the listing order is not fixed.
		for (Method method : namesMap.keySet()) {

			sb.append("<li>");

			sb.append(getTypeName(method.getReturnType())).append(' ');

			// The href is the bare method name, so the browser resolves it relative to this
			// listing page's address.
			sb.append("<a href=" + method.getName() + " target=_blank>"
					+ method.getName() + "</a>");

			sb.append(" ( ");

			Class<?>[] params = method.getParameterTypes();
			String[] args = namesMap.get(method);
			for (int j = 0; j < params.length; j++) {
				sb.append(getTypeName(params[j])).append(' ').append(args[j]);
				if (j < params.length - 1)
					sb.append(", ");
			}
			sb.append(" ) ");

			Class<?>[] exceptions = method.getExceptionTypes();
			if (exceptions.length > 0) {
				sb.append(" throws ");
				for (int k = 0; k < exceptions.length; k++) {

					sb.append(exceptions[k].getSimpleName());
					if (k < exceptions.length - 1) {
						sb.append(',');
					}
				}
			}

			sb.append("</li>\r\n");
		}

		sb.append("</ul>\r\n");
		sb.append("</ul>\r\n");

		return sb.toString();
	}
}

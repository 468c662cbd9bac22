/*
 * Stand-in for the polabear platform's framework.util.ServiceLookupUtil (the platform is not
 * available): the registry through which platform pieces and the fx module find each other's
 * services. The server launcher registers them; lookupService gives null for one not registered.
 */
package cn.com.fenvavex.polabear.framework.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLookupUtil {

	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> T lookupService(Class<T> type) {
		return type.cast(services.get(type));
	}

	/** registers (or, with null, removes) the service of a type */
	public static <T> void register(Class<T> type, T service) {
		if (service == null) {
			services.remove(type);
		} else {
			services.put(type, service);
		}
	}
}

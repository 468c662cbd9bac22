/*
 * Stand-in for the polabear platform's framework.util.Assert (the platform is not available):
 * the emptiness checks that the fx module calls.
 */
package cn.com.fenvavex.polabear.framework.util;

public class Assert {

	/** null, or a value whose text is empty */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}
}

/*
 * Stand-in for the polabear platform's framework.util.StringHelper (the platform is not available):
 * the date formatting that the fx upload action calls.
 */
package cn.com.fenvavex.polabear.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringHelper {

	/** formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd" */
	public static String dateFormat(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}

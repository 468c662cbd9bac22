/*
 * Stand-in for the polabear platform's generic.util.Dom4jHelper (the platform is not available):
 * parses XML text with the served dom4j.
 */
package cn.com.fenvavex.polabear.generic.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class Dom4jHelper {

	public static Document make(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml);
	}
}

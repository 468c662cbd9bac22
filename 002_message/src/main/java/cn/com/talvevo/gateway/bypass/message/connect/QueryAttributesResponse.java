/*
 * A status query response that also carries the user's attributes as name/value pairs.
 * getAttributesMap returns the live map, so whoever builds the response fills it in place.
 */
package cn.com.talvevo.gateway.bypass.message.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询用户属性的响应，属性以键值对保存
 */
public class QueryAttributesResponse extends QueryStatusResponse {
	private static final long serialVersionUID = 4862215950328561309L;
	private Map<String, String> attributesMap = new HashMap<String, String>();

	public Map<String, String> getAttributesMap() {
		return attributesMap;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("QueryAttributesResponse [");
		s.append(super.toString()).append(", ");
		s.append("attributes=").append(this.attributesMap).append(" ]");
		return s.toString();
	}
}

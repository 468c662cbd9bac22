/*
 * Serializable type with no fields, so an instance carries no data.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 门户信息
 * <p>
 */
public class NPortal implements Serializable {

	private static final long serialVersionUID = 7093351172802651164L;
}

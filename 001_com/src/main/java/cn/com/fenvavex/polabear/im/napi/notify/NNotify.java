/*
 * Abstract base that tags every notification with message type 3 and leaves each subclass to pass
 * its own subtype.
 */
package cn.com.fenvavex.polabear.im.napi.notify;

import cn.com.fenvavex.polabear.im.napi.NMessage;

/**
 * 用户接收信息基础类<p>
 * 
 */
public abstract class NNotify extends NMessage {
	
	private static final long serialVersionUID = 1381725041270995089L;
	
	public static final transient int TYPE=3;
	
	public NNotify(int subType) {
		super(TYPE, subType);
	}

}

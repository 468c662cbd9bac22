/*
 * Stand-in for the polabear platform's framework.directory.spi.GroupNotFoundException (the
 * platform is not available).
 */
package cn.com.fenvavex.polabear.framework.directory.spi;

public class GroupNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public GroupNotFoundException(String uid) {
		super("群组不存在：" + uid);
	}
}

/*
 * Login record whose natural order puts later login times first.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 在线服务登录记录表，排序时最新的在前
 *
 */
public class EimLoginlog implements Comparable<EimLoginlog> {
	//登录时间
	private Long loginTime;

	public Long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}
	@Override
	public int compareTo(EimLoginlog o) {
		// The arguments are swapped, so a record at 200 sorts before one at 100. Both loginTime
		// values must be set, because they are unboxed.
		return Long.compare(o.getLoginTime(), this.loginTime);
	}
}

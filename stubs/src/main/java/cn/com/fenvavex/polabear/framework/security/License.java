/*
 * Stand-in for the polabear platform's framework.security.License (the platform is not
 * available): a licence's number of concurrent mobile sessions. No licence is ever issued here
 * (see LicenseManager).
 */
package cn.com.fenvavex.polabear.framework.security;

public class License {

	private final int mobileSize;

	public License(int mobileSize) {
		this.mobileSize = mobileSize;
	}

	public int getMobileSize() {
		return mobileSize;
	}
}

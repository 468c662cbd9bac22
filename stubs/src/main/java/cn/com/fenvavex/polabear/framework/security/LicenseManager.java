/*
 * Stand-in for the polabear platform's framework.security.LicenseManager (the platform and its
 * licences are not available): there is no licence, so loadLicense always gives none and the
 * callers' licence checks stay in force.
 */
package cn.com.fenvavex.polabear.framework.security;

public class LicenseManager {

	/** always null: no licence is installed */
	public License loadLicense() {
		return null;
	}
}

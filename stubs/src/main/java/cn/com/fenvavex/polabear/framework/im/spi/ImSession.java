/*
 * Stand-in for the polabear platform's framework.im.spi.ImSession (the platform is not
 * available): a logged-in client's session.
 */
package cn.com.fenvavex.polabear.framework.im.spi;

import cn.com.fenvavex.polabear.framework.security.Principal;

public interface ImSession {

	Principal getPrincipal();

	/** false once invalidated or past its idle timeout */
	boolean isValid();

	/** ends the session; its clientkey is refused from then on */
	void invalidate(String reason);

	Object getAttribute(String key);

	void setAttribute(String key, Object value);
}

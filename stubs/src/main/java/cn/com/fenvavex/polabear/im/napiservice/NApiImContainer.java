/*
 * Stand-in for the polabear platform's im.napiservice.NApiImContainer (the platform is not
 * available): keeps the mobile (napiservice) sessions.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.im.spi.ImSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NApiImContainer {

	private final List<NApiSession> sessions = new CopyOnWriteArrayList<NApiSession>();

	/** the number of valid mobile sessions */
	public int getSessionSize() {
		sessions.removeIf(s -> !s.isValid());
		return sessions.size();
	}

	public void keepSession(ImSession session) {
		sessions.add((NApiSession) session);
	}

	void remove(NApiSession session) {
		sessions.remove(session);
	}

	/** the valid sessions of a person */
	List<NApiSession> sessionsOf(String name) {
		List<NApiSession> list = new ArrayList<NApiSession>();
		for (NApiSession s : sessions) {
			if (s.isValid() && s.getPrincipal().getName().equals(name)) {
				list.add(s);
			}
		}
		return list;
	}
}

/*
 * Stand-in for the polabear platform's im.napiservice.NApiSession (the platform is not
 * available): a mobile client's session with its queue of messages. A message that asks for an
 * acknowledgement (echo) stays queued until the client acknowledges its mid; the others are given
 * once. The session ends when invalidated or after timeout ms without a call.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.im.ImLoginContext;
import cn.com.fenvavex.polabear.framework.im.spi.ImSession;
import cn.com.fenvavex.polabear.framework.security.Principal;
import cn.com.fenvavex.polabear.im.napi.NMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NApiSession implements ImSession {

	private final NApiImContainer container;
	private final Principal principal;
	private final ImLoginContext context;
	private final long timeout;
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private final Map<Long, NMessage> queue = new LinkedHashMap<Long, NMessage>();
	private volatile long lastAccess = System.currentTimeMillis();
	private volatile boolean invalidated;
	private String clientType;
	private String clientCode;

	public NApiSession(NApiImContainer container, Principal principal, ImLoginContext context, long timeout) {
		this.container = container;
		this.principal = principal;
		this.context = context;
		this.timeout = timeout;
	}

	@Override
	public Principal getPrincipal() {
		return principal;
	}

	public ImLoginContext getContext() {
		return context;
	}

	@Override
	public boolean isValid() {
		return !invalidated && System.currentTimeMillis() - lastAccess <= timeout;
	}

	@Override
	public void invalidate(String reason) {
		invalidated = true;
		container.remove(this);
	}

	@Override
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	/** keeps the session alive */
	void touch() {
		lastAccess = System.currentTimeMillis();
	}

	synchronized void offer(NMessage message) {
		queue.put(message.getMid(), message);
	}

	/** drops the queued messages that match; true when there was one */
	synchronized boolean remove(java.util.function.Predicate<NMessage> match) {
		return queue.values().removeIf(match);
	}

	/**
	 * Drops the acknowledged messages and gives the queued ones. A message without echo is given
	 * only once; with dropAll every message is (getMessage, which acknowledges nothing).
	 */
	synchronized NMessage[] poll(long[] acks, boolean dropAll) {
		if (acks != null) {
			for (long mid : acks) {
				queue.remove(mid);
			}
		}
		NMessage[] messages = queue.values().toArray(new NMessage[0]);
		queue.values().removeIf(m -> dropAll || !m.isEcho());
		return messages;
	}
}

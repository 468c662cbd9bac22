/*
 * Stand-in for the polabear platform's generic.rest.RestException (the platform is not available):
 * a declared exception of a REST call, as its name and message.
 */
package cn.com.fenvavex.polabear.generic.rest;

public class RestException {

	private String exception;
	private String message;

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

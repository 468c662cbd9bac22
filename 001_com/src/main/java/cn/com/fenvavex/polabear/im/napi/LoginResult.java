/*
 * Serializable holder of one login outcome: a success flag, an error text for the failure case,
 * and on success the clientkey and login name, all filled through plain setters.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 登录结果：是否成功、错误信息、clientkey 与登录名
 * <p>
 */
public class LoginResult implements Serializable {

	private static final long serialVersionUID = 4984897996914556246L;

	/**
	 * Read through isResult, and false until setResult(true) is called.
	 */
	private boolean result;

	private String errorMessage;

	private String clientkey;

	private String name;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getClientkey() {
		return clientkey;
	}

	public void setClientkey(String clientkey) {
		this.clientkey = clientkey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

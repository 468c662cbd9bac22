/*
 * Holds the common status part of gateway responses: a code string and a text description. Success
 * means the code is exactly "0". The JitPlrz accessors return the same two fields as the plain
 * getters.
 */
package cn.com.talvevo.gateway.bypass.message.connect;

import java.io.Serializable;

/**
 * 状态查询响应信息，目前只有2个属性
 */
public class QueryStatusResponse implements Serializable {
	private static final long serialVersionUID = 1598694883235160138L;
	private String statusCode;
	private String messageDesc;
	
	/**
	 * 应答状态代码
	 * 0：成功
	 * 其它：失败
	 */
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * 应答信息文本描述
	 */
	public String getMessageDesc() {
		return messageDesc;
	}
	public void setMessageDesc(String messageDesc) {
		this.messageDesc = messageDesc;
	}
	
	/**
	 * 判断是否处理成功，目前成功的标识就是statusCode字段的值为0
	 */
	public boolean isSuccess() {
		// A null code or any other string, including " 0" or "00", counts as failure, because this
		// is exact string equality.
		if ("0".equals(statusCode))
			return true;
		return false;
	}
	
	/**
	 * 返回应答状态代码
	 */
	public String JitPlrzGetLastError(){
		return statusCode;
	}
	
	/**
	 * 返回应答信息文本描述
	 */	
	public String JitPlrzGetErrorMessage(){
		return messageDesc;
	}	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("statusCode=").append(this.statusCode).append(", ");
		s.append("messageDesc=").append(this.messageDesc);
		return s.toString();
	}
}

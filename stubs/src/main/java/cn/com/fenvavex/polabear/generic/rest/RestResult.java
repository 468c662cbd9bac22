/*
 * Stand-in for the polabear platform's generic.rest.RestResult (the platform is not available):
 * the outcome of one REST call.
 */
package cn.com.fenvavex.polabear.generic.rest;

public class RestResult {

	private boolean result;
	private Object resultData;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
}

package com.rallato.library.http;

/**
 * Description 网络请求回调接口.<br>
 */
public interface HttpErrorCallback<T> extends HttpResultCallback<T> {

	/**
	 * on get result failure.
	 * @param retCode return code.
	 * @param errorMsg error message.
	 */
	void onFailure(int requestType, int retCode, String errorMsg);
}

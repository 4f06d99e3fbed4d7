package com.rallato.library.http;

/**
 * Description 网络请求回调接口.<br>
 */
public interface HttpListener<T> {

	/**
	 * on get result success.
	 * @param requestType Request type.
	 * @param response Request result.
	 */
	void onResult(int requestType, T response);

	/**
	 * on get result failure.
	 * @param requestType Request type.
	 * @param retCode return code.
	 * @param errorMsg error message.
	 */
	void onError(int requestType, int retCode, String errorMsg);
}

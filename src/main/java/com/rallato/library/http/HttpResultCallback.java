package com.rallato.library.http;

/**
 * Description 网络请求回调接口.<br>
 */
public interface HttpResultCallback<T> {

	/**
	 * on get result success.
	 * @param response Request result.
	 */
	void onResult(int requestType, T response);

	/**
	 * on get result failure.
	 * @param requestType Request type.
	 * @param errorMsg error message.
	 */
	void onError(int requestType, String errorMsg);
}

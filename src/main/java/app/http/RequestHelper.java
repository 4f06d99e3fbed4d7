/*
 * Wraps calls on the shared API service in RxJava streams, and responseTransformer turns each raw
 * string response into the caller's type through JsonUtils. postObservable returns the stream
 * unsubscribed. The two subscribe methods register the observer with RequestManager, run the
 * request on the IO scheduler and deliver results on the main thread. The single instance is
 * created lazily on the first getInstance call.
 */
package app.http;

import com.rallato.library.http.RequestManager;
import com.rallato.library.http.RequestObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Map;

import app.util4.JsonUtils;

import okhttp3.RequestBody;

import net.jalvovia.HttpManager;

/**
 * 发起网络请求帮助类
 */
@Deprecated
public class RequestHelper {

	private static RequestHelper instance;

	public static RequestHelper getInstance() {
		if (instance == null)
			instance = new RequestHelper();
		return instance;
	}

	// 发布一个POST请求
	public Observable<Object> postObservable(String server, Type responseType, RequestBody body) {
		// No schedulers are applied here, so the caller chooses the threads when subscribing.
		return HttpManager.getInstance().getApiService().postJson(server, body).compose(responseTransformer(responseType));
	}

	// 发起请求
	public void postAndSubscribe(String server, Type responseType, RequestBody body, RequestObserver observer) {
		// 注册观察者
		RequestManager.getInstance().register(observer.getContext().getClass().getCanonicalName(), observer);
		// Registration above happens before subscribing and is keyed by the canonical class name
		// of the observer's context, so that context must be non-null.
		HttpManager.getInstance().getApiService().postJson(server, body).compose(responseTransformer(responseType))// 解析返回数据
				.subscribeOn(Schedulers.io())// 执行I/O操作
				.observeOn(AndroidSchedulers.mainThread())// 在主UI线程回调
				.subscribe(observer);
	}

	// 发起请求
	public void getAndSubscribe(String server, Type responseType,Map<String, Object> params,RequestObserver observer) {
		// 注册观察者
		RequestManager.getInstance().register(observer.getContext().getClass().getCanonicalName(), observer);
		HttpManager.getInstance().getApiService().get(server, params).compose(responseTransformer(responseType))// 解析返回数据
				.subscribeOn(Schedulers.io())// 执行I/O操作
				.observeOn(AndroidSchedulers.mainThread())// 在主UI线程回调
				.subscribe(observer);
	}


	/**
	 * ObservableTransformer<T, R> 接口
	 * 泛型T：是rxjava2事件源及其子类
	 * 泛型R: 需要的返回值类型
	 * <p>
	 * 上面三种都是进行返回值统一解析使用
	 */
	public <T> ObservableTransformer<String, T> responseTransformer(final Type responseType) {
		// A parse failure thrown inside map reaches the observer's onError instead of escaping.
		// The result is cast unchecked to T, so responseType must match T.
		return new ObservableTransformer<String, T>() {
			@Override
			public ObservableSource<T> apply(Observable<String> upstream) {
				// 将String类型的数据转换为指定类型的实体
				return upstream.map(json -> JsonUtils.Companion.fromJsonGeneric(json, responseType));
			}
		};
	}

}

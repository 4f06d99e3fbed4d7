/*
 * Loads one level of a company's departments and its users, and forwards results to an
 * HttpListener by request type. loadDepartments skips a call that repeats the in-flight request.
 * It memoises large results per company and department pair, and chooses between the
 * entity-organisation and virtual-organisation endpoints. A cache hit is replayed through the same
 * observer, so the callbacks look the same as after a network reply.
 */
package app.org.select;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.org.groupSelect.bean.OneLevelDepartmentBean;
import com.rallato.library.http.HttpListener;
import com.rallato.library.http.HttpResult;
import com.rallato.library.http.RequestObserver;
import com.rallato.library.http.ResponseCallback;

import app.config.LoginProvider;
import app.http.RequestHelper;
import request.BaseRequest;
import app.util4.JsonUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DepartmentListPresenter extends BaseRequest {
	/**
	 * 用户数超过此值时才缓存结果
	 */
	private int pageSize = 10;
	private Context context;
	private HttpListener callback;

	/**
	 * Keyed by "companyId_departmentId"; entries are only ever added here, so a cached level stays
	 * for the presenter's lifetime.
	 */
	private Map<String, HttpResult> departmentCache;
	private String cacheKey;
	/**
	 * Paired with cacheKey to detect a duplicate call while the previous request is still
	 * undisposed.
	 */
	private RequestObserver loadingRequest;

	public DepartmentListPresenter(Context context, HttpListener callback) {
		this.context = context;
		this.callback = callback;
		departmentCache = new HashMap<>();
	}

	@Override
	public void onData(Object t, int type) {
		HttpResult result = (HttpResult) t;
		if (result == null) {
			callback.onError(type, -1, "返回错误数据");
			return;
		}
		if (result.getSuccess()) {
			callback.onResult(type, result.getData());
		} else {
			callback.onError(type, result.getCode(), result.getMsg());
		}
	}

	@Override
	public void onError2(String error, int type) {
		callback.onError(type, -1, error);
	}

	/**
	 * 加载公司下的一级部门，人数较多的结果会被缓存
	 *
	 * @param needIdentifier 是否使用实体组织接口并附带用户标识
	 * @param type           请求类型
	 * @param companyId      公司id
	 * @param departmentId   部门id
	 */
	public void loadDepartments(boolean needIdentifier, int type, String companyId, String departmentId) {
		// A repeat call for the same key is ignored only while the last request's disposable is
		// live; once disposed or finished, the call goes through again and may hit the cache.
		if (cacheKey != null && cacheKey.equals(companyId + "_" + departmentId)
				&& loadingRequest != null && loadingRequest.getDisposable() != null && !loadingRequest.getDisposable().isDisposed()) {
			return;
		}
		RequestObserver subscriber = new RequestObserver<>(context, new ResponseCallback() {
			@Override
			public void onError(String message) {
				callback.onError(type, -1, message);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onNext(Object o) {
				HttpResult result = (HttpResult) o;
				if (result == null) {
					callback.onError(type, -1, "返回错误数据");
					return;
				}
				if (result.getSuccess()) {
					if (result.getData() != null && result.getData() instanceof OneLevelDepartmentBean) {
						//缓存数据
						OneLevelDepartmentBean bean = (OneLevelDepartmentBean) result.getData();
						// Reads the cacheKey field at response time, so the key is that of the
						// latest loadDepartments call; a result already cached for that key is not
						// replaced.
						if (bean.users != null && bean.users.size() > pageSize && !departmentCache.containsKey(cacheKey)) {
							departmentCache.put(cacheKey, result);
						}
					}
					callback.onResult(type, result.getData());
				} else {
					callback.onError(type, result.getCode(), result.getMsg());
				}
			}
		}, false, disposables);
		// The key is set before the cache lookup, so both the lookup and the later caching use
		// this call's ids, for example "c1_d2".
		cacheKey = companyId + "_" + departmentId;
		loadingRequest = subscriber;
		//清除之前的订阅
		if (disposables != null) {
			disposables.clear();
		}
		//从缓存里获取
		HttpResult result = departmentCache.get(cacheKey);
		if (result != null) {
			// Replays the cached HttpResult through the new subscriber, so onNext runs and the
			// callback fires.
			io.reactivex.Observable.just(result).subscribe(subscriber);
			return;
		}
		// needIdentifier selects the entity-organisation endpoint and adds the login identifier;
		// otherwise the virtual-organisation endpoint gets only the two ids.
		if (needIdentifier) {
			Map<String, Object> maps = new HashMap<>();
			maps.put("companyId", companyId);
			maps.put("departmentId", departmentId);
			maps.put("identifier", LoginProvider.LoginProviderHelper.getProvider().getIdentifier());
			String obj = JsonUtils.Companion.toJson(maps);
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"),
					obj);
			RequestHelper.getInstance().
					postAndSubscribe("/qzd-bff-app/qzd/v1/unite/org/getOneLevelDepartment",
							new TypeToken<HttpResult<OneLevelDepartmentBean>>() {
							}.getType(), body, subscriber);
		} else {
			Map<String, String> maps = new HashMap<>();
			maps.put("companyId", companyId);
			maps.put("departmentId", departmentId);
			String obj = JsonUtils.Companion.toJson(maps);
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"),
					obj);
			RequestHelper.getInstance().
					postAndSubscribe("/qzd-bff-app/qzd/v1/unite/virtual/org/getOneLevelDepartment",
							new TypeToken<HttpResult<OneLevelDepartmentBean>>() {
							}.getType(), body, subscriber);
		}

	}
}

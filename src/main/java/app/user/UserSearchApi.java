/*
 * Wraps two paged user-search endpoints on the BFF service. Each call builds a RequestObserver
 * around a response callback tied to the inherited disposables, then serialises a parameter map to
 * JSON with Gson. It posts that JSON through RequestHelper and routes the typed result to the
 * caller's callback. fetchWaitAllotPage reports server-side failures to onFailure with the request
 * code, while searchUsers reports them to onError without it. searchUsers can also drop excluded
 * users from the returned page.
 */
package app.user;

import app.config.LoginProvider;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallato.greendao.login.LoginUserModel;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.http.HttpErrorCallback;
import com.rallato.library.http.HttpResult;
import com.rallato.library.http.HttpResultCallback;
import com.rallato.library.http.RequestObserver;
import com.rallato.library.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.StringHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.debug.UrlConfig;

import app.http.RequestHelper;

import request.BaseRequest;

/**
 * 用户搜索相关api
 */
public class UserSearchApi extends BaseRequest {
    /**
     * Stays empty when no user is logged in.
     */
    private String userId = "";

    public UserSearchApi() {
        // The logged-in user is read once at construction, so a later login or logout is not
        // reflected in userId.
        LoginUserModel loginUserModel = LoginProvider.LoginProviderHelper.getProvider().getLoginUser();
        if (loginUserModel != null) {
            userId = StringHelper.emptyIfNull(loginUserModel.getIdentifier());
        }
    }
    /**
     * 查询待分配升职用户
     */
    public void fetchWaitAllotPage(Context activityContext, final int requestCode, final String searchKey ,final String companyId ,final int current
    ,final String orderCode,  final HttpErrorCallback callback) {
        // A null result, a server-side failure and a transport error map respectively to onFailure
        // with -1, onFailure with the server's code and message, and onError with -1.
        RequestObserver<HttpResult<ListBaseBean<UserInfoModel>>> observer = new
                RequestObserver<HttpResult<ListBaseBean<UserInfoModel>>>(activityContext,
                        new ResponseCallback<HttpResult<ListBaseBean<UserInfoModel>>>() {
                            @Override
                            public void onNext(HttpResult<ListBaseBean<UserInfoModel>> result) {
                                if (null == result) {
                                    callback.onFailure(requestCode, -1, "返回错误数据");
                                    return;
                                }
                                if (result.getSuccess()) {
                                    callback.onResult(requestCode, result.getData());
                                } else {
                                    callback.onFailure(requestCode, result.getCode(), result.getMsg());
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                callback.onError(-1, errorMessage);
                            }
                        }, false, getDisposables());
        // searchKey, companyId and orderCode go into the body as given, without the blank check
        // that searchUsers applies to companyId.
        final Map<String, Object> param = new HashMap<>();
        param.put("searchKey", searchKey);
        param.put("current", current);
        // Page size is fixed here, so callers page only through current.
        param.put("pageSize", 20);
        param.put("companyId", companyId);
        param.put("orderCode", orderCode);
        String jsonString = new Gson().toJson(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString);
        RequestHelper.getInstance().postAndSubscribe(UrlConfig.buildBffPath("qzd/v1/degree/findWaitDegreeAllotPage"),
                new TypeToken<HttpResult<ListBaseBean<UserInfoModel>>>() {
                }.getType(), body, observer);
    }

    /**
     * @param requestCode     请求Id
     * @param searchKey       搜索关键字
     * @param excludeUserList 需要排除的用户ID，这些ID的用户需要排除
     */
    public void searchUsers(Context activityContext, final int requestCode, final int current, final int pageSize, final String searchKey
            , final String companyId, final HttpResultCallback callback, final List<String> excludeUserList) {

        final Map<String, Object> param = new HashMap<>();
        // A blank companyId is left out of the body rather than sent.
        if (!StringHelper.isBlank(companyId)) {
            param.put("companyId", companyId);
        }
        param.put("searchKey", searchKey);
        param.put("current", current);
        param.put("pageSize", pageSize);
        RequestObserver<HttpResult<ListBaseBean<UserInfoModel>>> observer = new
                RequestObserver<HttpResult<ListBaseBean<UserInfoModel>>>(activityContext,
                        new ResponseCallback<HttpResult<ListBaseBean<UserInfoModel>>>() {
                            @Override
                            public void onNext(HttpResult<ListBaseBean<UserInfoModel>> result) {
                                // A null result goes to onError with -1 and without the request
                                // code.
                                if (null == result) {
                                    callback.onError(-1, "返回错误数据");
                                    return;
                                }
                                if (result.getSuccess()) {
                                    ListBaseBean<UserInfoModel> listData = result.getData();
                                    // Filtering runs only on a successful page with a non-empty
                                    // exclusion list and non-empty records; otherwise the page
                                    // passes through untouched.
                                    if (null != excludeUserList && excludeUserList.size() > 0 && null != listData) {
                                        List<UserInfoModel> realList = listData.getRecords();
                                        if (null != realList && realList.size() > 0) {
                                            // Survivors keep their order in a new list that
                                            // replaces the records, matched by identifier through
                                            // List.contains. For example, records [a, b, c] with
                                            // exclusions [b] become [a, c].
                                            List<UserInfoModel> generalList = new ArrayList<>(realList.size());
                                            for (final UserInfoModel userInfoEntity : realList) {
                                                final String userId = userInfoEntity.getIdentifier();
                                                //排除
                                                if (excludeUserList.contains(userId)) {
                                                    continue;
                                                }
                                                generalList.add(userInfoEntity);
                                            }
                                            listData.setRecords(generalList);
                                        }
                                    }
                                    // The callback gets the possibly filtered page, or null when
                                    // the server sent no data.
                                    callback.onResult(requestCode, listData);
                                } else {
                                    callback.onError(result.getCode(), result.getMsg());
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // Transport errors also carry -1, so by code alone callers cannot
                                // tell them from a null result.
                                callback.onError(-1, errorMessage);
                            }
                        }, false, getDisposables());
        //清除历史搜索链接
        getDisposables().clear();
        String jsonString = new Gson().toJson(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString);
        RequestHelper.getInstance().postAndSubscribe(UrlConfig.buildBffPath("qzd/v1/unite/org/search/searchUser"),
                new TypeToken<HttpResult<ListBaseBean<UserInfoModel>>>() {
                }.getType(), body, observer);
    }

    /**
     * @param activityContext 活动上下文
     * @param requestCode     请求Id
     * @param searchKey       搜索关键字
     * @param companyId       企业id
     * @param callback        返回接口
     * @param excludeUserList 需要排除的用户ID，这些ID的用户需要排除
     */
    public void searchUsersWithDefaultPageSize(Context activityContext, final int requestCode, final int current, final String searchKey
            , final String companyId, final HttpResultCallback callback, final List<String> excludeUserList) {
        // Fixes the page size at 20, the same size fetchWaitAllotPage always requests.
        searchUsers(activityContext, requestCode, current, 20, searchKey, companyId, callback, excludeUserList);
    }

}

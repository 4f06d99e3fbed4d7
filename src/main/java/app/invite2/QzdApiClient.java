/*
 * Fetches invite-related data through two channels. A group's QR-code info comes from an in-app
 * route call that returns a JSON string, which is parsed into GroupInfo. An invited company's
 * details come from a POST to a BFF endpoint, and the response wrapper is unwrapped to its data.
 */
package app.invite2;

import com.google.gson.Gson;
import com.rallato.clientapp.scan.api.WrapperInviteCompanyBean;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import app.debug.UrlConfig;
import app.group.GroupInfo;
import app.meta.RxSchedulers;
import app.route.RouteBuilder;
import company.CompanyDetailBean;
import network2.HttpClient;
import request.BaseRequest;

public class QzdApiClient extends BaseRequest {

    public Observable<GroupInfo> loadGroupQrCode(String groupId) {
        Log.i("QzdResultHandler", "getGroupInfoByCodeId type:%s ,codeId:%s", "", groupId);

        Observable<String> observable = new RouteBuilder("qzd://app/im/getGroupQrCode")
                .putExtra("groupId", groupId)
                .<String>execute()
                .observable;

        // When the route yields no observable, an empty stream is returned, so subscribers
        // complete without receiving a value; otherwise the subscription is added to the inherited
        // disposables container.
        return observable == null
                ? Observable.empty()
                : observable
                .compose(RxSchedulers.addDisposable(disposables))
                .map(s -> {
                    Log.i("QzdResultHandler", "handleDecode ,map:%s", s);
                    return new Gson().fromJson(s, GroupInfo.class);
                });
    }

    public Observable<CompanyDetailBean> getInviteCompanyInfo(String codeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("codeId", codeId);
        // The body is parsed as WrapperInviteCompanyBean and then reduced to getData; under RxJava
        // 2 a null data value makes map emit an error instead of an item.
        return HttpClient.parseJson(
                        HttpClient.getApiService().post(
                                UrlConfig.buildBffPath("qzd/v1/company/invite/getInviteCompanyInfo"),
                                params,
                                null
                        ),
                        WrapperInviteCompanyBean.class
                )
                .map(WrapperInviteCompanyBean::getData);
    }

}

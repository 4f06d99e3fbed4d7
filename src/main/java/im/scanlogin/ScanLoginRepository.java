/*
 * Repository posting scan-to-login steps to BFF endpoints: startScanLogin sends the scanned code
 * and platform, and either complete method adds the action. Each builds a map, posts it through
 * HttpClient, converts the reply to StringBean and emits only its data string.
 */
package im.scanlogin;

import com.rallato.clientapp.common.common.api.bean.StringBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import network2.HttpClient;

import op.BaseDataSource;

import app.debug.UrlConfig;

/**
 * 扫码登录 仓库
 */
public class ScanLoginRepository implements BaseDataSource {

    /**
     * 完成扫码登录
     */
    public Observable<String> completeScanLogin(String codeId, String platform, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("codeId", codeId);
        map.put("platform", platform);
        map.put("action", action);
        // If getData returns null, RxJava's map signals a NullPointerException to the subscriber
        // instead of emitting a value.
        return HttpClient.convert(HttpClient.api().post(UrlConfig.buildBffPath("qzd/sso/scan/login/complete"), map, null), StringBean.class)
                .map(StringBean::getData);
    }

    /**
     * 开始扫码登录
     */
    public Observable<String> startScanLogin(String codeId, String platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("codeId", codeId);
        map.put("platform", platform);
        return HttpClient.convert(HttpClient.api().post(UrlConfig.buildBffPath("qzd/sso/scan/login/start"), map, null), StringBean.class)
                .map(StringBean::getData);
    }

    /**
     * 完成扫码登录（v1 接口）
     */
    public Observable<String> completeScanLoginV2(String codeId, String platform, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("codeId", codeId);
        map.put("platform", platform);
        map.put("action", action);
        // Same body as completeScanLogin; only the path differs, using the v1 segment instead of
        // sso.
        return HttpClient.convert(HttpClient.api().post(UrlConfig.buildBffPath("qzd/v1/scan/login/complete"), map, null), StringBean.class)
                .map(StringBean::getData);
    }
}

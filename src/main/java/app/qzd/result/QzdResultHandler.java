/*
 * Issues group QR code and company detail requests through QzdApiClient and routes each result to
 * the view held by the superclass. Successes go to the view's refreshData along with the caller's
 * type value. Failures become a code and message passed to showToastMessage. Every subscription is
 * added to the CompositeDisposable supplied by the caller, so clearing or disposing it there
 * cancels pending requests.
 */
package app.qzd.result;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallato.library.http.ExceptionHandler;
import com.tencent.mars.xlog.Log;

import io.reactivex.disposables.CompositeDisposable;

import view3.QzdResultView;
import net.ApiException;
import app.group.GroupInfo;
import app.invite2.QzdApiClient;
import company.CompanyDetailBean;
import app.ref.WeakHolder;

/**
 * 请求数据并把结果交给视图
 */

public class QzdResultHandler extends WeakHolder<QzdResultView> {

    private QzdApiClient apiClient;
    /**
     * Owned by the caller; this class only adds subscriptions to it.
     */
    private CompositeDisposable disposables;

    public QzdResultHandler(Context context, QzdResultView view, CompositeDisposable disposables) {
        set(view);
        apiClient = new QzdApiClient();
        this.disposables = disposables;
    }

    /**
     * 处理失败的接口
     */
    private void doFail(int errorCode, String message) {
        Log.i("QzdResultHandler", "doFail ,errorCode:%s，message:%s", errorCode, message);
        // When no view is held, the failure is only logged.
        if (get() == null) {
            return;
        }
        get().showToastMessage(errorCode, message);
    }

    private void doFail(Throwable throwable) {
        // A null throwable is ignored without logging or notifying the view.
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                doFail(((ApiException) throwable).getCode(), ((ApiException) throwable).getMsg());
            } else {
                // Non-API errors are converted first and then passed to the view.
                ExceptionHandler.ApiException apiException = ExceptionHandler.toApiException(throwable);
                doFail(apiException.code, apiException.message);
            }
        }
    }

    /**
     * Declared to throw Exception so it can be called from the RxJava success lambdas below.
     */
    private void doSuccess(int type, GroupInfo entity) throws Exception {
        get().refreshData(entity, type);
    }

    private void doSuccess(int type, CompanyDetailBean entity) throws Exception {
        get().refreshData(entity, type);
    }

    /**
     * 公开群码分享接口
     *
     * @param type        数据类型
     * @param publicGroup 公开群码（群搜索）
     */
    public void loadData(int type, @Nullable String publicGroup) {
        // A null or empty code returns without any request and without telling the view.
        if (TextUtils.isEmpty(publicGroup)) {
            return;
        }
        disposables.add(apiClient.loadGroupQrCode(publicGroup).subscribe(info -> doSuccess(type, info), e -> doFail(e)));
    }

    /**
     * 加载详情
     *
     * @param type      数据类型
     * @param companyId 编码
     */
    public void loadDetail(int type, String companyId) {
        disposables.add(apiClient.getInviteCompanyInfo(companyId).subscribe(detail -> doSuccess(type, detail), e -> doFail(e)));
    }
}

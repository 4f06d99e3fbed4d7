/*
 * Confirms or cancels a login that was started by scanning a QR code for another platform. On
 * start it reads the code id and platform code from the intent, titles the page by platform and
 * reports the scan to the presenter. It also arms a five-minute timer that turns the page into an
 * invalid-code error. Login and cancel clicks record an analytics event, set loginAction to "1" or
 * "2" and submit it, through the web call for platforms "1" and "9" or the general call otherwise.
 * Presenter callbacks close the page on success or close; errors show either a toast or the same
 * invalid-code error.
 */
package com.rallato.clientapp.scan.weblogin;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.config.LoginProvider;

import app.util4.NetworkUtils;
import app.util4.ToastUtils;

import app.signature.viewmodel.StateViewImpl;

import com.rallato.clientapp.scan.R;
import com.rallato.clientapp.sensors.SC_EVENT_00079;
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL;
import com.rallato.clientapp.sensors.SensorsTracker;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity;

import im.scanlogin.ScanLoginRepository;

import net.ApiException;

import java.lang.ref.WeakReference;

import loginview.CaptureLoginView;

import capturelogin.CaptureLoginPresenter;

public class CaptureLoginActivity extends BaseMVPActivity<CaptureLoginPresenter> implements CaptureLoginView {

    private int loginType;

    private String codeId;

    /**
     * "1" means login and "2" means cancel; the click handlers set it right before submission.
     */
    private String loginAction;

    private StateViewImpl helper;

    private String platForm;

    /**
     * Holds the expiry timer posted in initView; onDestroy clears it.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    private static class ActivityHandler extends Handler {

        WeakReference<CaptureLoginActivity> activityRef;

        ActivityHandler(CaptureLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    TemplateTitleView titleView;

    TextView loginButton;
    TextView cancelButton;
    TextView platformText;
    TextView errorText;

    /**
     * Builds a click event for this page, using the tapped button's label as both the button and
     * the module name and adding the current user number, then sends it.
     */
    private void trackLoginClick(String button) {
        SC_EVENT_00079 sc = new SC_EVENT_00079();
        sc.setPageName(getLocalClassName());
        sc.setPageTitle("APP扫码登录确认页");
        sc.setButtonName(button);
        sc.setModuleName(button);
        sc.setRequirement_id("677");
        sc.setUserNum(LoginProvider.LoginProviderHelper.getProvider().getUserCodeValue());
        sc.setTrack_sign("ageneral.b5725.click.SC_EVENT_00079");
        SensorsTracker.Companion.trackEvent(sc, true);
    }

    private void trackPageView() {
        SC_EVENT_PAGEVIEW_GENERAL sc = new SC_EVENT_PAGEVIEW_GENERAL();
        sc.setPageName(getLocalClassName());
        sc.setPagetitle("APP扫码登录确认页");
        sc.setRequirement_id("677");
        sc.setTrack_sign("ageneral.b5725.pageview.SC_EVENT_PAGEVIEW_GENERAL");
        SensorsTracker.Companion.trackEvent(sc, true);
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.scan_activity_capture_to_login;
    }

    @Override
    public void initData() {
        super.initData();
        trackPageView();
    }

    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        loginButton = findViewById(R.id.btnLogin);
        cancelButton = findViewById(R.id.cancel);
        platformText = findViewById(R.id.tv_platForm);
        errorText = findViewById(R.id.tv_error);

        // 5 * 60 * 1000 = 300000 ms, so five minutes after the page opens the code is treated as
        // expired, whatever the user has done.
        handler.postDelayed(() -> {
            showInvalidQrError();
        }, 5 * 60 * 1000);

        titleView.setTitleText(getResources().getString(R.string.qr_capture_login));

        loginType = getIntent().getIntExtra("type", 0);
        codeId = getIntent().getStringExtra("codeId");

        // A missing extra becomes "" because switching on a null String throws
        // NullPointerException.
        if ((platForm = getIntent().getStringExtra("platForm")) == null) {
            platForm = "";
        }

        String loginTitle = "";

        // Unknown or empty codes fall through to the generic title.
        switch (platForm) {
            case "1":
                loginTitle = "OA工作台登录确认";
                break;
            case "2":
                loginTitle = "Mac 汇智云登录确认";
                break;
            case "3":
                loginTitle = "Windows 汇智云登录确认";
                break;
            case "4":
                loginTitle = "iPad 汇智云登录确认";
                break;
            case "5":
                loginTitle = "商家后台 汇智云登录确认";
                break;
            case "6":
                loginTitle = "运营平台 汇智云登录确认";
                break;
            case "9":
                loginTitle = "汇智云官网登录确认";
                break;
            default:
                loginTitle = "汇智云登录确认";
        }
        // The scan is reported as soon as the page is built, before the user picks login or
        // cancel.
        mPresenter.reportScanned(helper, codeId, platForm);
        platformText.setText(loginTitle);
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback, including the five-minute expiry, so it
            // cannot touch views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        helper = new StateViewImpl(this, true, false);
        new CaptureLoginPresenter(this, new ScanLoginRepository());


    }


    /**
     * When offline, nothing is sent and the page switches to the error state instead.
     */
    private void requestLogin() {
        if (NetworkUtils.isConnected(this)) {
            mPresenter.submitLoginAction(helper, codeId, platForm, loginAction);
        } else {
            showError(getResources().getString(R.string.no_network_tip_str));
        }
    }

    /**
     * Error state: cancel is hidden but keeps its space (INVISIBLE), and the login button is
     * relabeled and rebound to close the page, so no further login attempt is possible from here.
     */
    private void showError(String err) {
        cancelButton.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(err);

        loginButton.setText("知道了");
        loginButton.setOnClickListener(v -> onDismissClick(v));
    }

    /**
     * Undoes showError's changes to the cancel button and error text, but leaves the login
     * button's label and listener as they are.
     */
    public void showToast(String msg) {
        cancelButton.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        ToastUtils.showShortToast(this, msg);
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(v -> onLoginClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    @SensorsDataInstrumented
    private void onDismissClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLoginClick(View v) {
        trackLoginClick("登录");
        loginAction = "1";
        // Platforms "1" and "9" go through confirmLogin to submitWebLoginAction; all others use
        // submitLoginAction.
        if ("1".equals(platForm) || "9".equals(platForm)) {
            confirmLogin();

        } else {
            requestLogin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        trackLoginClick("取消登录");
        loginAction = "2";
        // Cancel uses the same split, but the non-web path sends without a network check. The page
        // finishes right after either request is sent, without waiting for its result.
        if ("1".equals(platForm) || "9".equals(platForm)) {
            confirmLogin();
        } else {
            mPresenter.submitLoginAction(helper, codeId, platForm, loginAction);
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoginError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Code 20214 leads to the same invalid-code error as the expiry timer. Other API
            // errors show their own message, and non-API failures show a generic toast.
            if (apiException.getCode() == 20214) {
                showInvalidQrError();
            } else {
                showToast(apiException.getMsg());
            }
        } else {
            showToast("未知错误");
        }
    }

    private void showInvalidQrError() {
        showError(getResources().getString(R.string.the_qr_code_is_invalid));
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    private void confirmLogin() {
        if (NetworkUtils.isConnected(this)) {
            mPresenter.submitWebLoginAction(helper, codeId, platForm, loginAction);
        } else {
            showError(getResources().getString(R.string.no_network_tip_str));
        }
    }

    @Override
    public void onClose() {
        finish();
    }
}

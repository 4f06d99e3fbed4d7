/*
 * Shows the company that a scanned invite code points to and lets the user ask to join it. The
 * intent extras decide the page. A serialized CompanyDetailBean fills the company, inviter,
 * applicant and status views. Without it, the page shows an invalid-code empty view whose button
 * re-runs the camera permission check and reopens the QR scanner. Join and apply-again clicks both
 * send codeId to the presenter. showWaitingForAdmin then moves the page to the waiting state, and
 * the waitingJoin flag set by a join click decides whether the page stays open or closes.
 */
package com.rallato.clientapp.scan.resultinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util.DateFormatter;

import app.shortvideo.feedback.FeedbackPresenter;

import app.invite.InviteCompanyQrRepository;

import app.config.LoginProvider;

import app.util4.DateUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import app.page.PageRefreshListener;

import app.signature.viewmodel.StateViewImpl;

import com.rallato.clientapp.scan.R;
import com.rallato.clientapp.scan.bean.ZxingConfig;
import com.rallato.clientapp.scan.qrcode.QrCodeCaptureActivity;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.greendao.login.LoginUserModel;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity;

import company.CompanyDetailBean;

import permission.ui.PermissionRequestsKt;

import java.io.Serializable;

import kotlin.Unit;

public class CompanyInfoActivity extends BaseMVPActivity<FeedbackPresenter> implements View.OnClickListener, PageRefreshListener {

    public TemplateTitleView topTitle;
    ImageView logoImage;
    TextView companyNameText,
            inviterNameText,
            joinStateText,
            tipText,
            headText;
    ImageView headImage;
    public TextView applyCompanyNameText;
    public TextView inviterText;
    public TextView inviteTimeText;
    public TextView applyNameText;
    public TextView phoneText;
    public CardView waitView;
    public CardView applyView;

    TextView joinCompanyButton;

    EmptyCombinationView emptyView;

    /**
     * Invite code id taken from the "codeId" extra and sent with every join request; it is null if
     * the extra is absent.
     */
    private String codeId;
    /**
     * Set only when the intent carries the bean; onClick and showWaitingForAdmin dereference it,
     * so both require it to be non-null.
     */
    private CompanyDetailBean companyInfo;
    /**
     * Loading-state helper passed to every presenter call; it is built in onBeforeCreate.
     */
    private StateViewImpl helper;
    /**
     * True only between a join-button request and the next answerSuccess; it makes a successful
     * join keep the page open, while an apply-again success closes it.
     */
    boolean waitingJoin = false;
    @Override
    public int createViewByLayoutId() {
        return R.layout.scan_activity_company_info;
    }

    @Override
    public void initView(View view) {
        topTitle = (TemplateTitleView) findViewById(R.id.top_title);
        logoImage = findViewById(R.id.iv_company_logo);
        companyNameText = findViewById(R.id.tv_company_name);
        inviterNameText = findViewById(R.id.tv_inviter_name);
        joinStateText = findViewById(R.id.tv_join_state);
        tipText = findViewById(R.id.tv_tip);
        headText = findViewById(R.id.head_tv);
        headImage = findViewById(R.id.head_iv);
        applyCompanyNameText = findViewById(R.id.the_company_name);
        inviterText = findViewById(R.id.inviter);
        inviteTimeText = findViewById(R.id.invite_time);
        applyNameText = findViewById(R.id.applyName);
        phoneText = findViewById(R.id.phone);
        joinCompanyButton = findViewById(R.id.join_company_btn);
        waitView = findViewById(R.id.wait_view);
        applyView = findViewById(R.id.apply_view);
        emptyView = findViewById(R.id.qrcode_empty);

        // Only the join button and the apply-again view get click handling here, and both route to
        // onClick.
        joinCompanyButton.setOnClickListener(this);
        findViewById(R.id.apply_again).setOnClickListener(this);

        // Must run after all the findViewById calls, because both branches of loadIntentData write
        // to these views.
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ResourceType")
    protected void loadIntentData() {
        codeId = getIntent().getStringExtra("codeId");

        Serializable serializableExtra = getIntent().getSerializableExtra("CompanyInfoBean");

        // Any non-null serializable under this key is cast straight to CompanyDetailBean, so a
        // different type stored under the same key throws ClassCastException here.
        if (serializableExtra != null) {
            companyInfo = (CompanyDetailBean) serializableExtra;
            bindCompanyInfo();

        } else {

            // 二维码无效界面
            topTitle.setTitleText(getString(R.string.invite_you));
            emptyView.setVisibility(View.VISIBLE);
            EmptyData emptyData = new EmptyData();
            emptyData.setEmptyResId(R.mipmap.empty_bg_qr_code_invalid);
            emptyData.setTitleText(getString(R.string.empty_qr_code_str));
            emptyData.setAssistBtnText("重新扫描");
            // The action must return a value for the Kotlin-style callback; it starts the
            // permission check and the scanner again.
            emptyData.setAssistClickAction(() -> {
                retryCapture();
                return null;
            });
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            // Forces the empty view to full width before its data is applied, whatever width the
            // layout declared.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            emptyView.setLayoutParams(layoutParams);
            emptyView.setEmptyData(emptyData);
        }
    }

    @SuppressLint("SetTextI18n")
    protected void bindCompanyInfo() {

        // 1:确认入驻(加入公司)按钮和状态文本变化
        if (companyInfo.getIsIntoCompany() == 0) {
            tipText.setVisibility(View.VISIBLE);
            joinStateText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.GONE);
            joinStateText.setVisibility(View.VISIBLE);
            joinCompanyButton.setText("确定");
            joinStateText.setText("你已加入该公司");
        }

        // 2:公司标志
        ImageLoader.loadImageWithCornerAndPlaceholder(this, companyInfo.getCompanyLogo(), R.mipmap.common_company_default_logo, logoImage);

        // 3:显示头像还是文字
        String head = companyInfo.getHeadPortrait();
        // With no portrait URL, the avatar falls back to text built from the inviter's username
        // instead of an image.
        if (StringHelper.isBlank(head)) {
            headText.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            headText.setText(TextHelper.Companion.avatarText(companyInfo.getUsername()));
        }else {
            headText.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithCorner(this, head, headImage);
        }

        // 4:公司名字
        companyNameText.setText(companyInfo.getCompanyName());
        applyCompanyNameText.setText(companyInfo.getCompanyName());
        // 5:邀请人姓名
        inviterNameText.setText(companyInfo.getUsername());
        inviterText.setText("邀请人： " + companyInfo.getUsername());

        // 6: 邀请时间
        if (!StringHelper.isBlank(companyInfo.getInviteTime())) {
            inviteTimeText.setText("邀请时间： " + DateFormatter.formatDateString(companyInfo.getInviteTime()));
        } else {
            inviteTimeText.setText("邀请时间： " + DateUtils.today());
        }

        topTitle.setTitleText(getString(R.string.invite_you));
        // 7: 申请人和手机号
        LoginProvider provider = LoginProvider.LoginProviderHelper.getProvider();
        // Applicant name and phone come from the logged-in session, not from the company bean.
        applyNameText.setText("姓名： " + provider.getSessionIdValue());

        phoneText.setText("手机： " + getMaskedPhone(provider));

        // 8: 邀请状态
        if (companyInfo.getStatus() != 0) {
            waitView.setVisibility(View.GONE);
            applyView.setVisibility(View.VISIBLE);
        } else {
            waitView.setVisibility(View.VISIBLE);
            applyView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the logged-in user's phone unchanged, or an empty string when there is no logged-in
     * user or the phone is null, so the label never reads "null".
     */
    private String getMaskedPhone(LoginProvider provider) {

        String number = "";
        LoginUserModel vModel = provider.getLoginUser();
        if (vModel != null) {
            String phone = vModel.phone;
            phone = StringHelper.emptyIfNull(phone);
            number = phone;
        }
        return number;
    }

    /**
     * Asks for the camera permission; one callback sends the user to the app settings page and the
     * other opens the scanner.
     */
    private void capture() {
        PermissionRequestsKt.requestPermissionWithRationale(
                this,
                android.Manifest.permission.CAMERA,
                () -> openAppSettings(),
                null,
                () -> openCaptureActivity()
        );
    }

    private Unit openAppSettings() {
        // 引导用户到应用设置页面开启权限
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // NEW_TASK opens the system settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        int tip_permission_manualy = R.string.no_privileges_cannot_be_scanned;
        ToastUtils.showShortToastIfNotEmpty(this, getString(tip_permission_manualy));
        return Unit.INSTANCE;
    }

    private Unit openCaptureActivity() {
        Intent intent = new Intent(CompanyInfoActivity.this, QrCodeCaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        // The scanner gets a ZxingConfig with shake enabled, passed under the "zxingConfig" extra.
        config.setShake(true);
        intent.putExtra("zxingConfig", config);
        startActivity(intent);
        return Unit.INSTANCE;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Created here so that helper is ready when clicks hand it to the presenter.
        helper = new StateViewImpl(this, true, false);
        new FeedbackPresenter(this, new InviteCompanyQrRepository());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.join_company_btn) {

            // Not joined yet: waitingJoin is set before the request so that the later success
            // keeps the page open in the waiting state. Already joined: the button acts as a
            // confirm and only closes the page.
            if (companyInfo.getIsIntoCompany() == 0) {
                // 未加入公司
                // 9：调接口请求加入公司
                waitingJoin = true;
                mPresenter.loadFeedback(helper, codeId);
            } else {
                // 已经入驻该公司
                finish();
            }
        } else if (id == R.id.apply_again) {
           // Apply-again sends the same request without setting waitingJoin, so a success closes
           // the page.
           mPresenter.loadFeedback(helper, codeId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showWaitingForAdmin() {
        joinStateText.setVisibility(View.VISIBLE);
        // Rewrites both company-name views and shows the pending-review message before the shared
        // success handling.
        companyNameText.setText(companyInfo.getCompanyName());
        applyCompanyNameText.setText(companyInfo.getCompanyName());
        joinStateText.setText("等待管理员审核");
        answerSuccess();
    }

    private void answerSuccess() {

        ToastUtils.showShortToast(this,getString(R.string.send_apply_success));
        this.waitView.setVisibility(View.VISIBLE);
        this.applyView.setVisibility(View.GONE);
        // Example: a join click sets the flag, and success clears it and leaves the waiting card
        // visible. Apply-again leaves the flag false, so success finishes the activity.
        if (waitingJoin) {
            this.waitingJoin = false;
        } else {
            finish();
        }
    }

    /**
     * Wraps capture so the empty view's assist action can start it.
     */
    private Unit retryCapture() {

        capture();
        return null;
    }
}

/*
 * Shows a group's QR code card with its expiry date and saves the card as an image. Group info is
 * first read from the local store by the "the_group_id" extra. It is requested from the server
 * only when that read gave nothing, and failures of that request are ignored. The QR code is
 * always requested, and its failure shows a toast. Both subscriptions are held in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.rallato.clientapp.im.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.QimSdk;

import com.rallato.clientapp.common.BitmapFileKt;
import com.rallato.clientapp.im.R;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCode;
import com.rallato.clientapp.vendor.TemplateTitleView;
import androidx.core.view.ViewKt;
import android.graphics.Bitmap;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;

import app.util.PermissionUtilsKt;

import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.ToastUtils;

/**
 * 群组二维码界面
 */
public class GroupQrCodeActivity extends BaseWhiteStatusActivity {

    TemplateTitleView titleView;
    ImageView qrCodeView;
    ImageView groupHeadView;
    TextView groupNameView;
    TextView companyNameView;
    TextView groupTypeView;
    TextView effectiveDayView;
    TextView saveButton;
    LinearLayout cardLayout;

    private QGroupInfo groupInfo;
    private String groupId;
    private String companyName;
    /**
     * Created in initView before any request and disposed in onDestroy.
     */
    private CompositeDisposable disposables;


    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_show_group_qrcode;
    }

    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        qrCodeView = findViewById(R.id.iv_qr_code);
        groupHeadView = findViewById(R.id.iv_group_head);
        groupNameView = findViewById(R.id.tv_group_name);
        companyNameView = findViewById(R.id.tv_company_name);
        groupTypeView = findViewById(R.id.tv_group_type);
        effectiveDayView =  findViewById(R.id.tv_effective_day);
        saveButton =  findViewById(R.id.save_group_qr);
        cardLayout = findViewById(R.id.cardView);
        disposables = new CompositeDisposable();
        titleView.setTitleText(getString(R.string.group_info_qr_str));
        groupId = getIntent().getStringExtra("the_group_id");
        showGroupInfo(QimSdk.groupManager.getLocalGroupInfo(groupId));
        // Only read by showQrCode, and then only used when the extra is non-empty.
        companyName = getIntent().getStringExtra("the_company_name");
    }


    @Override
    public void initListener() {
        super.initListener();
        saveButton.setOnClickListener(v ->
                onSaveClick(v));
    }

    @Override
    public void initData() {
        // groupInfo is set only when showGroupInfo received a non-null value, so a local hit skips
        // the server request.
        if (groupInfo == null) {
            disposables.add(QimSdk.groupManager.requestGroupInfo(groupId).subscribe(this::showGroupInfo, throwable -> {
            }));
        }
        disposables.add(QimSdk.groupManager.requestGroupQrCode(groupId).subscribe(this::showQrCode, this::onQrCodeError));
    }

    private void showGroupInfo(QGroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        this.groupInfo = groupInfo;
        ImageLoader.loadImage(this, groupInfo.getIcon(), groupHeadView);
        groupNameView.setText(groupInfo.getName());
        groupTypeView.setText(groupInfo.getCompanyName());
    }

    private void showQrCode(QGroupQrCode qrCode) throws Exception {
        String codeUrl = qrCode.getCodeUrl();
        // An unparsable creation time becomes 0. The expiry adds 604800000 ms, which is 7 × 24 ×
        // 3600 × 1000, to the creation time in epoch milliseconds, formatted with the resource
        // pattern.
        long time = ConvertUtils.parseLongOrZero(qrCode.getCreated());
        // 二维码有效期为生成后 7 天
        String effectiveDate = String.format(getResources().getString(R.string.the_effective_date),
                        new SimpleDateFormat(getResources().getString(R.string.the_effective_date_format))
                                .format(time + 604800000L));
        effectiveDayView.setText(effectiveDate);
        // If the extra is empty, the view keeps its layout text. The group type view shows the
        // group's company name instead.
        if (!TextUtils.isEmpty(companyName)) {
            companyNameView.setText(companyName);
        }
        ImageLoader.loadImage(this, codeUrl, qrCodeView);
    }

    private void onQrCodeError(Throwable throwable) throws Exception {
        ToastUtils.showShortToast(this, getResources().getString(R.string.get_qr_code_failed));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @SensorsDataInstrumented
    private void onSaveClick(View v){
        PermissionUtilsKt.requestSdcardPermission(this,null,()->{
            BitmapFileKt.saveBitmapWithTip(ViewKt.drawToBitmap(cardLayout, Bitmap.Config.ARGB_8888),this,true);
            return null;
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开指定群的二维码界面
     *
     * @param context  上下文信息
     * @param the_userId 群聊的ID
     */
    public static void startGroupQrView(Context context, String the_userId) {
        // Passes only the group id, so the "the_company_name" extra is absent when started this
        // way.
        Intent intent = new Intent(context, GroupQrCodeActivity.class);
        intent.putExtra("the_group_id", the_userId);
        context.startActivity(intent);
    }
}

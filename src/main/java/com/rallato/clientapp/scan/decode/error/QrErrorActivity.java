package com.rallato.clientapp.scan.decode.error;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.ref.WeakHolder;

import com.rallato.clientapp.scan.R;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.clientapp.widget.activitys.OldBaseBlackStatusActivity;

/**
 * Shown for a code the app recognises but cannot use here (types 11 and 12): the scan result
 * page with an error notice in place of a result.
 */
public class QrErrorActivity extends OldBaseBlackStatusActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QrErrorActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_activity_qr_error;
    }

    @Override
    public void initView() {
        TemplateTitleView titleView = findViewById(R.id.top_title);
        titleView.setTitleText("扫码结果");
        TextView errorText = findViewById(R.id.tv_error);
        errorText.setText(R.string.scan_qr_code_error);
    }

    @Override
    public WeakHolder createPresenter() {
        // This screen has no presenter.
        return null;
    }
}

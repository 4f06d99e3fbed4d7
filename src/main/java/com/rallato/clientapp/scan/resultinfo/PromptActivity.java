/*
 * Displays the scanned content passed in the "url" extra as plain text under a fixed scan-result
 * title, with no presenter and no actions.
 */
package com.rallato.clientapp.scan.resultinfo;

import android.widget.TextView;

import app.ref.WeakHolder;

import com.rallato.clientapp.scan.R;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.clientapp.widget.activitys.OldBaseBlackStatusActivity;

public class PromptActivity extends OldBaseBlackStatusActivity {

    TextView promptText;
    TemplateTitleView titleView;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.scan_activity_prompt_view;
    }

    @Override
    public void initView() {
        promptText = findViewById(R.id.prompt);
        titleView = findViewById(R.id.top_title);

        url = getIntent().getStringExtra("url");
        titleView.setTitleText("扫码结果");

        // A missing extra leaves the text view empty, since TextView shows null text as empty.
        promptText.setText(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public WeakHolder createPresenter() {
        return null;
    }
}

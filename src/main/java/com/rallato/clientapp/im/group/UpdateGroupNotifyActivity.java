/*
 * Shows a group notice read-only, together with who published it and when, and offers an edit
 * action that hands off to UpdateGroupNotifyEditActivity. initView reads the notice, group id,
 * edit flag, publish time and publisher from the intent. It looks the publisher up through QimSdk
 * to fill the header, then loads the text into a disabled EditText cut by TextLimiter with a limit
 * of 1000. The edit action passes the current text and group id on, then finishes this screen.
 */
package com.rallato.clientapp.im.group;

import text.TextLimiter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import java.text.SimpleDateFormat;

import api.QimSdk;

import app.event.SessionNamesKt;
import app.userinfo.TimUserInfo;
import app.util4.ClickGuard;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

public class UpdateGroupNotifyActivity extends BaseWhiteStatusActivity {

    TemplateTitleView titleView;
    LinearLayout ownerInfoLayout;
    ImageView memberHead;
    TextView headText;
    TextView memberName;
    TextView noticeUpdateTime;
    EditText noticeEdit;
    LinearLayout bottomBar;

    /**
     * Kept only to forward to the edit screen.
     */
    private String groupId;

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_update_group_notice;
    }

    @Override
    public void initListener() {
        super.initListener();
        titleView.setMoreTextAction((view)->onConfirmClick(view));
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so the text is passed through the 1000 limit again and the
                // button state follows it.
                truncateNotice(s.toString(), 1000);
                refreshButtonState(s.toString());
            }
        });
    }
    /**
     * Blank text, including whitespace only, disables the title action with the dimmed colour;
     * anything else enables it.
     */
    private void refreshButtonState(String notice){
        if(StringHelper.isBlank(notice)){
            titleView.setMoreTextEnabledWithColorOrDefault(false, R.color.common_3e59cc_p60);
        }else {
            titleView.setMoreTextEnabledWithColorOrDefault(true, R.color.common_3e59cc);
        }
    }
    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        ownerInfoLayout = findViewById(R.id.owner_info_layout);
        memberHead = findViewById(R.id.member_head);
        headText = findViewById(R.id.tv_head);
        memberName = findViewById(R.id.member_name);
        noticeUpdateTime = findViewById(R.id.notice_update_time);
        noticeEdit = findViewById(R.id.edit_group_notice);
        bottomBar = findViewById(R.id.update_notice_bottom_bar);

        String notice = getIntent().getStringExtra("the_group_notice");
        groupId = getIntent().getStringExtra("the_group_id");
        // Holds the group_notice_edit extra, false when absent; it decides which of the two edit
        // controls is visible.
        boolean isNotEmpty = getIntent().getBooleanExtra("group_notice_edit",false);
        // Defaults to 0 when absent, which still formats below as the epoch start in the device
        // time zone.
        long publishTime = getIntent().getLongExtra("group_notice_publishTime",0);
        String publishUserName = getIntent().getStringExtra("group_notice_publisher");

        // The publisher block is shown only when there is notice text.
        if(!StringHelper.isBlank(notice)){
            ownerInfoLayout.setVisibility(View.VISIBLE);
        }else {
            ownerInfoLayout.setVisibility(View.GONE);
        }
        // The field is a display only here; editing happens in UpdateGroupNotifyEditActivity.
        noticeEdit.setEnabled(false);
        noticeEdit.setFocusable(false);

        if(isNotEmpty){
            titleView.getMoreTextView().setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }else {
            titleView.getMoreTextView().setVisibility(View.GONE);//隐藏“编辑”按钮
            bottomBar.setVisibility(View.VISIBLE);//显示“更新公告”按钮
        }

        if(!StringHelper.isBlank(publishUserName)){
            // Nothing in the publisher block is filled when the name is blank or this lookup
            // returns null.
            TimUserInfo userInfo = QimSdk.historyManager.getUserInfo(publishUserName, "", false);
            if(userInfo!=null){
                memberName.setText(userInfo.getRemark());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = simpleDateFormat.format(publishTime);
                noticeUpdateTime.setText(time);
                // Without an icon URL, a text avatar built from the user's display name replaces
                // the image view.
                if(StringHelper.isBlank(userInfo.getIconUrl())){
                    headText.setVisibility(View.VISIBLE);
                    memberHead.setVisibility(View.GONE);
                    headText.setText(TextHelper.Companion.avatarText(SessionNamesKt.userDisplayName(userInfo)));
                }else {
                    memberHead.setVisibility(View.VISIBLE);
                    headText.setVisibility(View.GONE);
                    ImageLoader.loadCommonAvatarImage(this,userInfo.getIconUrl(),memberHead);
                }
            }
        }

        if(!StringHelper.isBlank(notice)){
            noticeEdit.setText(notice);
            noticeEdit.setSelection(noticeEdit.getText().toString().length());
            truncateNotice(notice, 1000);
        }

    }
    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // A second tap within 800 ms is only tracked and does nothing else.
        if(ClickGuard.INSTANCE.isWithinInterval(800)){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Intent intent = new Intent(this, UpdateGroupNotifyEditActivity.class);
        intent.putExtra("the_group_notice", noticeEdit.getText().toString());
        intent.putExtra("the_group_id", groupId);
        intent.putExtra("group_notice_edit",true);
        startActivity(intent);
        // Finishing here means leaving the edit screen does not return to this read-only view.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The text is replaced only when TextLimiter returns something non-empty; an exception is
     * printed and the text is left as it was.
     */
    private void truncateNotice(String input, int limitNum) {
        try {
            String truncatedString = TextLimiter.limitText( input, limitNum);
            if (!TextUtils.isEmpty(truncatedString)) {
                noticeEdit.setText(truncatedString);
                noticeEdit.setSelection(truncatedString.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Edits a group notice and publishes it. initView reads the notice and group id, remembers the
 * starting text for change detection, builds the group session id and opens the keyboard on the
 * field. A text watcher keeps the text within 120 UTF-8 bytes and toggles the title action.
 * Confirming unchanged text just closes the screen. Changed text asks for a second confirmation,
 * is sent through GroupApi.updateGroupNotice, and onPublishSuccess then toasts, broadcasts and
 * finishes. Taps outside the focused field hide the keyboard.
 */
package com.rallato.clientapp.im.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.util4.ClickGuard;
import app.util4.KeyboardUtils;
import app.util4.StringUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import bean.SessionType;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.group.presenter.GroupApi;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.library.http.ExceptionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

import kotlin.text.Charsets;

import app.net3.ApiException;

import app.label3.ListLayoutUtil;

public class UpdateGroupNotifyEditActivity extends BaseWhiteStatusActivity {
    private  String content;
    /**
     * The starting text; onConfirmClick compares against it to skip the request when nothing
     * changed.
     */
    private  String originalContent;
    TemplateTitleView titleView;
    EditText editText;

    private QSessionIdPart sessionId;
    private String groupId;

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_update_group_notice_edit;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时若触点在焦点控件之外，则收起软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ListLayoutUtil.isOutsideEditText(v,ev)) {
                KeyboardUtils.hideKeyboardFromView(v);
            }
            return super.dispatchTouchEvent( ev );
        }
        // 必不可少，否则所有的控件都不会有TouchEvent事件
        if ( getWindow().superDispatchTouchEvent( ev ) ) {
            return true;
        }
        // Events the window did not consume fall back to the activity's own onTouchEvent.
        return onTouchEvent( ev );
    }


    @Override
    public void initListener() {
        super.initListener();
        titleView.setMoreTextAction((view)->onConfirmClick(view));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, so typed or pasted text over 120 bytes is cut back at
                // once.
                limitLength(editable.toString(), 120);
                refreshButtonState(editable.toString());
            }
        });
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.top_title);
        editText = view.findViewById(R.id.edit_group_notice);

        content = getIntent().getStringExtra("the_group_notice");
        originalContent = content;
        groupId = getIntent().getStringExtra("the_group_id");
        // Session id for the group, used by updateNotice: the group id with the "group_" prefix, as
        // GroupDetailsActivity makes it (the caller passes the bare group id).
        sessionId = QSessionIdPart.create("group_" + groupId,  SessionType.Group);


        editText.setEnabled(true);
        titleView.hideBackImg();
        titleView.getMoreTextView().setVisibility(View.VISIBLE);
        titleView.adjustBackTextMargin();
        if(!StringHelper.isBlank(content)){
            editText.setText(content);
            editText.setSelection(editText.getText().toString().length());
            limitLength(content, 120);
        }
        refreshButtonState(content);

        focusEditText();

    }

    private void focusEditText(){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.showKeyboardDelayed(editText);
    }
    /**
     * Any non-empty text enables the action, even whitespace only; onConfirmClick then rejects
     * blank text with a toast.
     */
    private void refreshButtonState(String notice){
        if(notice.length()>0){
            titleView.setMoreTextEnabledWithColorOrDefault(true, R.color.common_3e59cc);
        }else {
            titleView.setMoreTextEnabledWithColorOrDefault(false, R.color.common_3e59cc_p60);
        }
    }
    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        if(ClickGuard.INSTANCE.isWithinInterval(800)){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The dialog callback reads the field again, so the request sends whatever the field holds
        // when the right button is pressed.
        content = editText.getText().toString();
        if(!StringHelper.isBlank(content)){
            // Unchanged text closes the screen without a dialog or a request.
            if(content.equals(originalContent)){
                finish();
            }else {
                DialogUtils.Companion.showTwoButtonDialog(this, getString(R.string.update_groupnotice_sec_confirm_info),
                        getString(R.string.cancel), getString(R.string.update_groupnotice_confim_btn),
                        (buttonType, o) -> {
                            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                                getCompositeDisposable().add(
                                        GroupApi.Companion.updateGroupNotice(sessionId,editText.getText().toString())
                                                .subscribe(this::onPublishSuccess,this::handleError));
                            }
                        },
                        true, BaseDialog.DialogMode.ALL_DIS);
            }
        }else {
            ToastUtils.showShortToast(this, getString(R.string.please_enter_content));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    private void onPublishSuccess(Boolean value) throws Exception {
        String successStr = getResources().getString(R.string.publish_success_str);
        ToastUtils.showShortToast(this,successStr);
        sendBroadCast("update_success_Group_Notify_Edit");
        finish();
    }
    /**
     * An ApiException supplies its msg directly; any other throwable is converted by
     * ExceptionHandler and its message is shown. Both paths ignore the code in showToastMessage.
     */
    private void handleError(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                this.showToastMessage(apiException.code, apiException.msg);
            } else {
                ExceptionHandler.ApiException apiException = ExceptionHandler.toApiException(throwable);
                this.showToastMessage(apiException.code, apiException.message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Only text whose UTF-8 size exceeds limitNum bytes is cut; otherwise truncatedStr stays empty
     * and the field is untouched. Exceptions are printed and ignored.
     */
    private void limitLength(String input, int limitNum) {

        try {
            String truncatedStr = "";
            if (StringUtils.exceedsByteLimit( input,Charsets.UTF_8, limitNum)) {
                truncatedStr = truncateToBytes( input, limitNum);
            }
            if (!TextUtils.isEmpty(truncatedStr)) {
                editText.setText(truncatedStr);
                editText.setSelection(truncatedStr.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Drops one character at a time from the end until the encoded size fits. For 50 CJK
     * characters at 3 bytes each (150 bytes) and a limit of 120, ten passes leave 40 characters,
     * which is exactly 120 bytes.
     */
    private String truncateToBytes(String input, int limitNum) {
        byte[] bytes = input.getBytes();
        String newStr = input;
        int len = 0;
        while (bytes.length > limitNum) {
            newStr = input.substring( 0, input.length() - (++len));
            bytes = newStr.getBytes();
        }
        return newStr;
    }

    private void showToastMessage(int i, String message) {
        ToastUtils.showShortToastIfNotEmpty(this,message);
    }

}

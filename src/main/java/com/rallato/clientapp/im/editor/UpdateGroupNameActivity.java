/*
 * Lets the user edit a group name and submit it, taking every setting from the EditorConfigBuilder
 * singleton. initView fills in the configured name, and 200 ms later a Handler focuses the field
 * and toggles the keyboard. Each edit is byte-trimmed and updates the confirm button. The title
 * bar action runs onConfirmClick, which passes the new name to the configured EditorSubmitHandler.
 * originalName is shared state: the click compares against it to decide between closing and
 * submitting, and the save callbacks either finish or restore it.
 */
package com.rallato.clientapp.im.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.library.http.ExceptionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import java.lang.ref.WeakReference;

import kotlin.text.Charsets;

import app.util4.ClickGuard;
import app.util4.KeyboardUtils;
import app.util4.StringUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import kotlin.Unit;

import app.im.editor.EditorConfigBuilder;
import app.im.editor.EditorSubmitHandler;

import net.ApiException;

import view3.QzdResultView;

import app.label3.ListLayoutUtil;

/**
 * 修改群名称
 */
public class UpdateGroupNameActivity extends BaseWhiteStatusActivity implements QzdResultView {
    TemplateTitleView titleView;
    ClearEditText nameEdit;
    /**
     * The name last taken as saved; onConfirmClick closes without a request when the field equals
     * it.
     */
    private String originalName;
    private String groupId;
    private UpdateGroupNameHandler handler;

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_update_group_name;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hide the keyboard when ListLayoutUtil.isOutsideEditText reports the touch is
        // away from the focused view, then dispatch normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (ListLayoutUtil.isOutsideEditText(view, ev)) {
                KeyboardUtils.hideKeyboardFromView(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions skip super and any base-class override: the window gets the event first,
        // and onTouchEvent runs only if the window did not consume it.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    @Override
    public void errorUiDoAction(int errorCode, String errorMsg) {
        ToastUtils.showShortToastIfNotEmpty(this, errorMsg);
    }

    @Override
    public void initListener() {
        super.initListener();
        titleView.setMoreTextAction(this::onConfirmClick);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When trimming calls setText, this watcher runs again. Android's default charset
                // is UTF-8, so the trimmed text passes the limit check and the second pass changes
                // nothing.
                handleNameInput(s.toString(), EditorConfigBuilder.INSTANCE.getInputLimit());
                updateConfirmButton(s.toString());
            }
        });
    }

    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        nameEdit = findViewById(R.id.edit_group_name);
        handler = new UpdateGroupNameHandler(this);

        // All settings come from the EditorConfigBuilder singleton, which onDestroy clears, so it
        // must be filled before this activity starts.
        originalName = EditorConfigBuilder.INSTANCE.getEditorName();
        groupId = EditorConfigBuilder.INSTANCE.getSessionId();
        String nameHint = EditorConfigBuilder.INSTANCE.getHintText();
        if (!TextUtils.isEmpty(nameHint)) {
            nameEdit.setHint(nameHint);
        }
        // A blank config name leaves the field empty. Otherwise the cursor moves to the end, and
        // the name is trimmed only when a non-zero byte limit is set.
        if (!StringHelper.isBlank(originalName)) {
            nameEdit.setText(originalName);
            nameEdit.setSelection(nameEdit.getText().toString().length());

            if (EditorConfigBuilder.INSTANCE.getInputLimit() != 0) {
                handleNameInput(originalName, EditorConfigBuilder.INSTANCE.getInputLimit());
            }
        }

        updateConfirmButton(originalName);

        String title = EditorConfigBuilder.INSTANCE.getTitleBarName();
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitleText(title);
        }

        // Queues message 1 to focus the field after 200 ms, skipped once the activity is finishing
        // or destroyed.
        if (!this.isFinishing() && !this.isDestroyed()) {
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void loginTimeOut() {

    }

    @Override
    protected void onDestroy() {
        EditorConfigBuilder.INSTANCE.reset();
        super.onDestroy();
    }

    @Override
    public <T> void refreshData(T data, int requestCode) {

    }

    @Override
    public void showToastMessage(int errorCode, String errorMsg) {
        ToastUtils.showShortToastIfNotEmpty(this, errorMsg);
    }

    /**
     * Drops one char at a time from the end until the default encoding takes at most maxLength
     * bytes. With maxLength 4, "abcdef" becomes "abcd"; with 0, the result is an empty string.
     */
    private String subStringByByteLength(String str, int maxLength) {
        byte[] bytes = str.getBytes();
        while (bytes.length > maxLength) {
            str = str.substring(0, str.length() - 1);
            bytes = str.getBytes();
        }
        return str;
    }

    /**
     * Only text over the UTF-8 byte limit is cut; text within it leaves newName empty and the
     * field untouched. A cut that leaves nothing, as with a limit of 0, is ignored too. Exceptions
     * are caught and printed instead of reaching the text watcher.
     */
    private void handleNameInput(String name, int maxNameLength) {
        try {
            String newName = "";
            if (!StringUtils.isWithinByteLimit(name, Charsets.UTF_8, maxNameLength)) {
                newName = subStringByByteLength(name, maxNameLength);
            }

            if (!TextUtils.isEmpty(newName)) {
                nameEdit.setText(newName);
                nameEdit.setSelection(newName.length());
                nameEdit.setSelection(newName.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On true, shows a toast, sends the configured broadcast if there is one, and closes the
     * screen. On false, restores originalName, undoing the early update in onConfirmClick. For
     * example, with "Team A" saved and "Team B" typed, a failed save puts back "Team A", so the
     * next click resubmits rather than closing.
     */
    private Unit onSaveSuccess(Boolean it) {
        if (it) {
            String content = getResources().getString(R.string.modify_success_str);
            ToastUtils.showShortToast(this, content);
            if (EditorConfigBuilder.INSTANCE.getBroadcastAction() != null) {
                sendBroadCast(EditorConfigBuilder.INSTANCE.getBroadcastAction());
            }
            finish();
        } else {
            originalName = EditorConfigBuilder.INSTANCE.getEditorName();
        }
        // Returns null; the callback types only need some Unit value.
        return null;
    }

    /**
     * Also restores originalName. An ApiException shows its message through errorUiDoAction; other
     * throwables are passed to ExceptionHandler.toApiException.
     */
    private Unit onSaveFailure(Throwable throwable) {
        originalName = EditorConfigBuilder.INSTANCE.getEditorName();
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                errorUiDoAction(((ApiException) throwable).getCode(), ((ApiException) throwable).getMsg());
            } else {
                ExceptionHandler.toApiException(throwable);
            }
        }
        return null;
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // Clicks within 800 ms of the last one are dropped. Every exit from this method still
        // calls trackViewOnClick.
        if (ClickGuard.INSTANCE.isWithinInterval(800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        String nameString = nameEdit.getText().toString();
        // An unchanged name has nothing to save, so the screen just closes.
        if (originalName.equals(nameString)) {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // originalName is updated before the request and restored if the save does not succeed.
        originalName = nameString;


        EditorSubmitHandler serviceWrapper = EditorConfigBuilder.INSTANCE.getEditorHandler();
        String reason = EditorConfigBuilder.INSTANCE.getPlaceholder() != null ? EditorConfigBuilder.INSTANCE.getPlaceholder() : "";
        if (serviceWrapper != null) {
            serviceWrapper.submit(getCompositeDisposable(), this, groupId, originalName, reason, this::onSaveSuccess, this::onSaveFailure);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a destroyed activity
     * in memory. A cleared reference or any message other than 1 is ignored.
     */
    private static class UpdateGroupNameHandler extends Handler {
        WeakReference<UpdateGroupNameActivity> activityRef;

        UpdateGroupNameHandler(UpdateGroupNameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateGroupNameActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.requestInputFocus();
                }
            }
        }
    }

    /**
     * Makes the field focusable and focuses it, then toggles the soft keyboard, which shows it
     * when it is hidden.
     */
    private void requestInputFocus() {
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateConfirmButton(String text) {
        // When needCheckEmpty is set, confirm is enabled only for non-blank text; otherwise it
        // stays enabled, even for empty text.
        if (EditorConfigBuilder.INSTANCE.getNeedCheckEmpty()) {
            if (!StringHelper.isBlank(text)) {
                titleView.setMoreTextEnabledWithColorOrDefault(true, R.color.common_3e59cc);
            } else {
                titleView.setMoreTextEnabledWithColorOrDefault(false, R.color.common_3e59cc_p60);
            }
        } else {
            titleView.setMoreTextEnabledWithColorOrDefault(true, R.color.common_3e59cc);
        }
    }
}

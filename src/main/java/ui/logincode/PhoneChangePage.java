/*
 * Full-screen dialog for entering a four-digit SMS code into four single-character fields, fed by
 * an on-screen number keyboard while the system soft input stays hidden. focusIndex tracks the
 * active field: typing advances focus and the keyboard target, and deleting in an empty field
 * moves back and clears the previous field. Once every field holds a character, the joined code
 * goes to CodeCompleteListener. A 90-second countdown starts when the views are built and gates
 * the resend link. showError clears the fields and shows error backgrounds.
 */
package ui.logincode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui3.ViewUtils;
import com.rallato.clientapp.commonres.R;
import com.rallato.clientapp.vendor.NumberKeyboradView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneChangePage extends TranslucentDialog implements View.OnClickListener, TextWatcher, NumberKeyboradView.DeleteListener, View.OnFocusChangeListener {

    private Context context;
    private String phone;
    private TextView accountTv;
    private TextView countdownTv;
    private TextView errorTipTv;
    private EditText firstEd, secondEd, thirdEd, fourEd;
    /**
     * One filter instance is shared by all four fields, capping each at a single character.
     */
    private InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1);
    private List<EditText> inputs = new ArrayList<>();
    private int focusIndex = 0;

    private ResendListener resendListener;
    private CodeCompleteListener codeListener;

    private Drawable normalBg, focusBg, errorBg;

    private NumberKeyboradView keyboard;
    private String code;
    /**
     * True while a countdown runs; both the resend tap handler and startCountDown check it so that
     * a second timer is never started.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);
    private CountDownTimer countDownTimer;

    public PhoneChangePage(@NonNull Context context, CodeCompleteListener codeListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.codeListener = codeListener;
    }

    /**
     * Returns without calling back if any field is empty. For example, "1","2","","4" produces
     * nothing, while "1","2","3","4" passes "1234" together with the last field as the view.
     */
    private void submitCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            String word = inputs.get(i).getText().toString();
            if (word.length() == 0) return;
            builder.append(word);
        }
        code = builder.toString();
        if (codeListener != null) {
            codeListener.onCodeComplete(fourEd, code);
        }
    }

    /**
     * Scans from the left and focuses the first empty field; when all four are filled, focus is
     * left unchanged.
     */
    private void focusEmptyInput() {
        for (int i = 0; i < inputs.size(); i++) {
            EditText editText = inputs.get(i);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                return;
            }
        }
    }

    private void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        accountTv = findViewById(R.id.account_tv);
        errorTipTv = findViewById(R.id.error_tip_tv);
        // Uses whatever phone holds at this moment; setPhone refreshes this text if it is called
        // after onCreate.
        accountTv.setText(String.format(context.getResources().getString(R.string.sms_to), phone));
        countdownTv = findViewById(R.id.tv_countdown);
        // The countdown begins as soon as the views exist, so the resend link is inactive when the
        // dialog first opens.
        startCountDown();
        countdownTv.setOnClickListener(this);
        firstEd = findViewById(R.id.first_ed);
        secondEd = findViewById(R.id.second_ed);
        thirdEd = findViewById(R.id.third_ed);
        fourEd = findViewById(R.id.four_ed);
        keyboard = findViewById(R.id.common_number_keyboard);
        keyboard.setDeleteLisener(this);

        ViewUtils.disableSoftInput(firstEd);
        ViewUtils.disableSoftInput(secondEd);
        ViewUtils.disableSoftInput(thirdEd);
        ViewUtils.disableSoftInput(fourEd);
        firstEd.setOnFocusChangeListener(this);
        secondEd.setOnFocusChangeListener(this);
        thirdEd.setOnFocusChangeListener(this);
        fourEd.setOnFocusChangeListener(this);
        firstEd.setFilters(new InputFilter[]{lengthFilter});
        secondEd.setFilters(new InputFilter[]{lengthFilter});
        thirdEd.setFilters(new InputFilter[]{lengthFilter});
        fourEd.setFilters(new InputFilter[]{lengthFilter});
        firstEd.addTextChangedListener(this);
        secondEd.addTextChangedListener(this);
        thirdEd.addTextChangedListener(this);
        fourEd.addTextChangedListener(this);
        inputs.add(firstEd);
        inputs.add(secondEd);
        inputs.add(thirdEd);
        inputs.add(fourEd);

        normalBg = context.getResources().getDrawable(R.drawable.common_input_normal_bg);
        focusBg = context.getResources().getDrawable(R.drawable.input_focus_bg);
        errorBg = context.getResources().getDrawable(R.drawable.input_error_bg);
        // The keyboard initially writes into the first field; onFocusChange retargets it whenever
        // another field gains focus.
        keyboard.setStrReceiver(firstEd);
    }

    /**
     * A focused field, or an unfocused field that already holds a digit, gets the focus
     * background; only an empty unfocused field gets the normal background.
     */
    private void updateBackground(EditText editText, boolean isFocus) {
        if (!isFocus) {
            if (editText.getText().length() > 0) {
                editText.setBackground(focusBg);
            } else {
                editText.setBackground(normalBg);
            }
        } else if (isFocus) {
            editText.setBackground(focusBg);
        }
    }

    /**
     * Clearing the text fires the TextWatcher with an empty result, which afterTextChanged
     * ignores, so clearing neither moves focus nor submits a code.
     */
    private void clearInputs() {
        int size = inputs.size();
        for (int i = 0; i < size; i++) {
            inputs.get(i).setBackground(errorBg);
            inputs.get(i).setText(null);
        }
    }

    /**
     * Starts a 90 s timer ticking every second only when none is running. Both branches return
     * true, because sending is set before the return is reached.
     */
    private boolean startCountDown() {
        if (!sending.get()) {
            sending.set(true);
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(90000, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 45,300 ms remaining shows 45.
                        countdownTv.setText(getContext().getResources().getString(R.string.retransmission, "" + (int) (millisUntilFinished / 1000)));
                        countdownTv.setTextColor(context.getResources().getColor(R.color.common_999));
                    }

                    @Override
                    public void onFinish() {
                        sending.set(false);
                        countdownTv.setText(context.getResources().getString(R.string.resend_sms_code));
                        countdownTv.setTextColor(context.getResources().getColor(R.color.color_3e59cc));
                        // Dropping the finished timer lets the next startCountDown build a new
                        // one.
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();
            }
        }
        return sending.get();
    }

    @Override
    public void onDelete(EditText editText) {
        deleteFromPrevious(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With a one-character filter, start 0 and count at least 1 mean a digit was entered into
        // an empty field. Focus then advances unless this is the last field, so on the last field
        // focus stays put.
        if (start == 0 && count >= 1) {
            if (focusIndex != inputs.size() - 1) {
                focusIndex += 1;
                inputs.get(focusIndex).requestFocus();
                updateBackground(inputs.get(focusIndex), true);
                // The field just left now holds a digit, so updateBackground gives it the focus
                // background.
                updateBackground(inputs.get(focusIndex - 1), false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) return;
        // Moving focus to the first empty field handles fields filled out of order, for example
        // typing into the third field while the second is still empty.
        focusEmptyInput();
        submitCode();
    }

    /**
     * Acts only when the current field is already empty. For example, an empty field at index 2
     * moves focus to index 1 and clears that field. Nothing happens at index 0.
     */
    public void deleteFromPrevious(EditText editText) {
        if (editText.getText().length() == 0) {
            if (focusIndex == 0) return;
            focusIndex -= 1;
            inputs.get(focusIndex).requestFocus();
            updateBackground(inputs.get(focusIndex), true);
            updateBackground(inputs.get(focusIndex + 1), false);
            // Runs after the focus change, so the resulting empty-text callbacks neither advance
            // focus nor submit.
            inputs.get(focusIndex).setText("");
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
        if (accountTv != null) {
            accountTv.setText(String.format(context.getResources().getString(R.string.sms_to), phone));
        }
    }

    public void showError(String s) {
        if (errorTipTv != null) {
            errorTipTv.setText(s);
        }
        // inputs is filled in initViews, so this must run after onCreate; before that the list is
        // empty.
        inputs.get(0).requestFocus();
        // An empty message only refocuses the first field; a non-empty one also wipes all digits
        // and marks the fields with the error background.
        if (!ViewUtils.isEmptyText(s)) {
            clearInputs();
        }
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_login_input_code);
        // Hiding the system keyboard leaves NumberKeyboradView as the only input source, matching
        // the disableSoftInput calls on each field.
        this.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        initViews();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.tv_countdown && !sending.get()) {
            // Taps while the countdown runs are ignored; a resend waits for it to finish.
            if (resendListener != null) {
                resendListener.onResend();
            }
            // The old error tip is cleared when a new code is requested.
            errorTipTv.setText("");
            startCountDown();
        }
        // Reports every click to Sensors Data analytics, including close taps and ignored
        // countdown taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled here; the field that loses focus is restyled by the code
        // that moved focus.
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.first_ed) {
                focusIndex = 0;
                updateBackground(firstEd, hasFocus);
                keyboard.setStrReceiver(firstEd);
                firstEd.setSelection(firstEd.length());
            } else if (id == R.id.second_ed) {
                focusIndex = 1;
                updateBackground(secondEd, hasFocus);
                keyboard.setStrReceiver(secondEd);
                secondEd.setSelection(secondEd.length());
            } else if (id == R.id.third_ed) {
                focusIndex = 2;
                updateBackground(thirdEd, hasFocus);
                keyboard.setStrReceiver(thirdEd);
                thirdEd.setSelection(thirdEd.length());
            } else if (id == R.id.four_ed) {
                focusIndex = 3;
                updateBackground(fourEd, hasFocus);
                keyboard.setStrReceiver(fourEd);
                fourEd.setSelection(fourEd.length());
            }
        }
    }

    public interface CodeCompleteListener {
        void onCodeComplete(View v, String code);
    }

    public interface ResendListener {
        void onResend();
    }
}

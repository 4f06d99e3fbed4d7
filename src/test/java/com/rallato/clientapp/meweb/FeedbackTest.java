package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import app.config.LoginProvider;
import com.rallato.clientapp.me.feedback.FeedbackActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Router;

/** M18: send feedback and see it in the history (qzd://app/me/toFeedBack). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static Activity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        return AppHarness.follow(home);
    }

    /** Logs in with the SMS code the stand-in sends. */
    private static void logIn(Activity home, String phone) {
        Router.INSTANCE.open(Uri.parse("qzd://app/login/login"), home);
        Activity login = AppHarness.follow(home);
        ((EditText) login.findViewById(com.rallato.newlogin.R.id.sms_phone_et)).setText(phone);
        ((CheckBox) login.findViewById(com.rallato.newlogin.R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(com.rallato.newlogin.R.id.send_sms_btn).performClick();
        AppHarness.idle();
        find(login.getWindow().getDecorView(), ValidateInputView.class).pasteText(AppHarness.server().lastCodeFor(phone));
        AppHarness.idle();
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }

    private static Activity openFeedback(Activity from) {
        Router.INSTANCE.open(Uri.parse("qzd://app/me/toFeedBack"), from);
        Activity feedback = AppHarness.follow(from);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        AppHarness.idle();
        return feedback;
    }

    private static void tapText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertTrue(text + " in " + AppHarness.visibleTexts(), v != null);
        v.performClick();
        AppHarness.idle();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sentFeedbackIsListedInTheHistory() {
        Activity home = home();
        logIn(home, "13800000001");
        Activity feedback = openFeedback(home);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("功能异常"));
        tapText(feedback, "产品建议");
        ((EditText) feedback.findViewById(com.rallato.clientapp.me.R.id.edt_me_feedback_content_input)).setText("希望增加夜间模式");
        feedback.findViewById(com.rallato.clientapp.me.R.id.btn_me_feedback_submit).performClick();
        AppHarness.idle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        Activity again = openFeedback(home);
        tapText(again, "反馈记录");
        AppHarness.follow(again);
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("希望增加夜间模式"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforeTheHistory() {
        Activity feedback = openFeedback(home());
        tapText(feedback, "反馈记录");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("登录后可查看反馈记录"));
    }
}

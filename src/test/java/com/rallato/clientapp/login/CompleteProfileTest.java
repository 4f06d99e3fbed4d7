/*
 * Two tests sign up a number that has no account through the SMS login, which brings up the
 * profile page inside the same login activity. One test fills the page and submits it, and the
 * other backs out of it. Private helpers walk the view tree depth first to find a shown TextView
 * by exact text, an EditText by its hint, or the last shown EditText. The page's views are reached
 * by what they show rather than by id.
 */
package com.rallato.clientapp.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.login.completeinfo.view.CompanyHintTextView;
import com.rallato.newlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L6: a number that signs up with an SMS code completes the profile (name and company). */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    /**
     * Each test signs up its own number, so neither depends on whether the other has already
     * registered.
     */
    private static final String NEW_PHONE = "13600000009";
    private static final String OTHER_NEW_PHONE = "13600000019";

    /** A number with no account asks for a code and enters it, which opens the profile page. */
    private static Activity signUp(String phone) {
        Activity login = LoginTest.openLogin(LoginTest.home());
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(phone);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        // lastCodeFor reads the code the server recorded for this number, so the test never has to
        // guess it.
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(phone));
        return login;
    }

    /**
     * The search is depth first and returns the first match in child order. Only shown TextViews
     * count, so a hidden view with the same text is skipped. contentEquals compares against any
     * CharSequence, including styled text. The result is null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText withHint(View v, String hint) {
        // A null hint is ruled out before contentEquals. Unlike withText, this match does not
        // check whether the field is shown.
        if (v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The new user types a name, names the company in the company sheet and submits. */
    @Test
    public void newUserCompletesTheProfile() {
        Activity login = signUp(NEW_PHONE);
        View root = login.getWindow().getDecorView();
        View submit = withText(root, "提交");
        assertTrue(AppHarness.visibleTexts().toString(), submit != null);
        // Submit starts disabled and becomes enabled only after both the name and the company are
        // filled in.
        assertFalse(submit.isEnabled());

        withHint(root, "请输入您的姓名").setText("钱九");
        // The company hint opens a sheet, and its input is found as the last shown EditText
        // because it has no hint or id to look up.
        AppHarness.find(root, CompanyHintTextView.class).performClick();
        AppHarness.idle();
        EditText company = lastEditText(root);
        company.setText("钱九工作室");
        AppHarness.idle();
        // Tapping 完成 closes the sheet and carries the company over, which is what enables submit.
        withText(root, "完成").performClick();
        AppHarness.idle();
        assertTrue(submit.isEnabled());

        pause(); // ClickGuard drops a tap within 800 ms (wall clock) of the last accepted one
        submit.performClick();
        AppHarness.idle();
        // The failure message includes the latest toast and the screen texts, so a failed submit
        // shows what the page said.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + AppHarness.visibleTexts(), ShadowToast.showedToast("信息提交成功"));
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }

    /** The profile page is left with back, as its not-blocked back handling says. */
    @Test
    public void backLeavesTheProfilePage() {
        Activity login = signUp(OTHER_NEW_PHONE);
        View root = login.getWindow().getDecorView();
        assertTrue(AppHarness.visibleTexts().toString(), withText(root, "提交") != null);

        ((androidx.activity.ComponentActivity) login).getOnBackPressedDispatcher().onBackPressed();
        // The test idles up to ten times until 提交 is gone. This allows for a slow transition,
        // while a page that never leaves still ends the loop.
        for (int i = 0; i < 10 && withText(root, "提交") != null; i++) {
            AppHarness.idle();
        }
        assertTrue("the code page is back", withText(root, "提交") == null && withText(root, "请输入短信验证码") != null);
    }

    static void pause() {
        try {
            // A full second is longer than the 800 ms guard, so the next tap counts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interruption restores the thread's flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    private static EditText lastEditText(View v) {
        // A later match replaces an earlier one, so a child overrides its parent and the result is
        // the last shown EditText in depth-first order, or null if none is shown.
        EditText last = v instanceof EditText && v.isShown() ? (EditText) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = lastEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) last = found;
            }
        }
        return last;
    }
}

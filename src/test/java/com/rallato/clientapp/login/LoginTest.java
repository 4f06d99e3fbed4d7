package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import com.rallato.login.LoginActivity;
import com.rallato.newlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/** L1: log in with an SMS code from qzd://app/login/login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static final String PHONE = "13800000001";

    static Activity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        // The privacy terms are agreed first, as on a first run (S2).
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        return AppHarness.follow(home);
    }

    static Activity openLogin(Activity home) {
        Router.INSTANCE.open(Uri.parse("qzd://app/login/login"), home);
        return AppHarness.follow(home);
    }

    /** Opens the login route, types the phone, agrees to the terms and asks for a code. */
    static Activity askForCode() {
        Activity login = openLogin(home());
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        return login;
    }

    static void enterCode(Activity login, String code) {
        ValidateInputView input = AppHarness.find(login.getWindow().getDecorView(), ValidateInputView.class);
        assertNotNull("the code screen shows", input);
        input.pasteText(code);
        AppHarness.idle();
    }

    /** The close X leaves the login page at the first tap. */
    @Test
    public void closeLeavesTheLoginPageAtOnce() {
        Activity login = openLogin(home());
        login.findViewById(R.id.login_no_account_back_iv).performClick();
        AppHarness.idle();
        assertTrue(login.isFinishing());
    }

    /** A wrong code is refused and the user stays; the code the server sent logs in. */
    @Test
    public void smsCodeLogsInAfterAWrongOneIsRefused() {
        Activity login = askForCode();
        String code = AppHarness.server().lastCodeFor(PHONE);
        assertNotNull("the server sent a code", code);
        assertTrue(AppHarness.visibleTexts().contains("验证码已发送至 138****0001"));

        enterCode(login, code.equals("000000") ? "111111" : "000000");
        assertTrue(AppHarness.visibleTexts().contains("验证码错误，请重新输入"));
        assertFalse(login.isFinishing());

        // The server keeps a code until it is used, so the one it sent still logs in.
        enterCode(login, code);
        assertTrue("the login page closes", login.isFinishing());
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}

package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingUpdatePasswordActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.PasswordInputView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M5: change the password, from the settings hub's account and safety screen. Sending it can't
 * succeed (the app encrypts with a built-in public key no one holds), so this checks the form's
 * rules that run before it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {

    private static String submit(Activity screen, String old, String fresh, String again) {
        ((PasswordInputView) screen.findViewById(R.id.piv_me_old_password_et)).setText(old);
        ((PasswordInputView) screen.findViewById(R.id.piv_me_new_password_et)).setText(fresh);
        ((PasswordInputView) screen.findViewById(R.id.piv_me_again_new_password_et)).setText(again);
        screen.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        return ((TextView) screen.findViewById(R.id.tv_me_error_tip_tv)).getText().toString();
    }

    @Test
    public void mismatchedOrWeakNewPasswordsAreRefusedBeforeSending() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_account_and_safety).performClick();
        Activity safety = AppHarness.follow(hub);
        safety.findViewById(R.id.ctv_me_safe_update_password).performClick();
        Activity screen = AppHarness.follow(safety);
        assertEquals(MeSettingUpdatePasswordActivity.class, screen.getClass());
        assertEquals("两次输入的密码不一致", submit(screen, "abc12345", "abc123456", "abc654321"));
        assertEquals("密码需为8-20位字母、数字组合", submit(screen, "abc12345", "abcdefgh", "abcdefgh"));
    }
}

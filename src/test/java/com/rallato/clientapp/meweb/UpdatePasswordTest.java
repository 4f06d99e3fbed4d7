package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingUpdatePasswordActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.PasswordInputView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M5: change the password. Sending it can't succeed (the app encrypts with a built-in public key
 * no one holds), so this checks the form's rules that run before it. The account screen that opens
 * it is reached only through the settings hub, which can't come in (it opens the about screen,
 * which opens the daily-key check).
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
    public void mismatchedOrWeakNewPasswordsAreRefusedBeforeSending() {
        Activity home = AppHarness.startAndAgree();
        Activity screen = AppHarness.launch(new Intent(home, MeSettingUpdatePasswordActivity.class));
        assertEquals("两次输入的密码不一致", submit(screen, "abc12345", "abc123456", "abc654321"));
        assertEquals("密码需为8-20位字母、数字组合", submit(screen, "abc12345", "abcdefgh", "abcdefgh"));
    }
}

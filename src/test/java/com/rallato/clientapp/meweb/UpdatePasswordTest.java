package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingUpdatePasswordActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.PasswordInputView;
import com.rallato.clientapp.vendor.ValidateInputView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * M5: change the password, from the settings hub's account and safety screen. Sending it can't
 * succeed (the app encrypts with a built-in public key no one holds), so this checks the form's
 * rules that run before it. A user without a password sets one after an SMS check.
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
        Activity screen = PhoneNumberTest.openSafetyRow("13800000001", "修改密码");
        assertEquals(MeSettingUpdatePasswordActivity.class, screen.getClass());
        List<String> hints = new ArrayList<>();
        for (EditText field : AppHarness.all(screen.getWindow().getDecorView(), EditText.class)) {
            hints.add(String.valueOf(field.getHint()));
        }
        assertEquals(Arrays.asList("请输入原密码", "请输入新密码", "请再次输入新密码"), hints);
        assertNull("重新登录 waits for the success", AppHarness.find(screen.getWindow().getDecorView(), "重新登录"));
        assertEquals("两次输入的密码不一致", submit(screen, "abc12345", "abc123456", "abc654321"));
        assertEquals("密码需为8-16位字母、数字组合", submit(screen, "abc12345", "abcdefgh", "abcdefgh"));
        assertEquals("密码需为8-16位字母、数字组合", submit(screen, "abc12345", "Abcdefgh123456789", "Abcdefgh123456789"));
    }

    /** A user without a password sets one after the SMS step; the form's rule lets a letters-and-digits one through to the server. */
    @Test
    public void aUserWithoutAPasswordSendsTheNewOneAfterTheCode() throws InterruptedException {
        Activity screen = PhoneNumberTest.openSafetyRow("13800000003", "设置密码");
        assertEquals("设置密码", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
        AppHarness.tap("获取验证码");
        Activity check = AppHarness.follow(screen);
        AppHarness.find(check.getWindow().getDecorView(), ValidateInputView.class)
                .pasteText(AppHarness.server().lastCodeFor("13800000003"));
        AppHarness.idle();
        Shadows.shadowOf(screen).receiveResult(check.getIntent(), Shadows.shadowOf(check).getResultCode(),
                Shadows.shadowOf(check).getResultIntent());
        AppHarness.idle();
        ((PasswordInputView) screen.findViewById(R.id.me_new_password_et)).setText("Newpass123");
        AppHarness.tap("确定");
        // The stand-in can't read the password the app encrypts with its built-in key (README), so
        // its answer to the sent request is that refusal.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast("密码无法解密：客户端需使用替身服务器的 RSA 公钥加密"));
    }
}

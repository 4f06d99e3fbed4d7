package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.info.MeInfoUpdatePhoneActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import dialog.PhoneLoginSuccessDialog;
import ui.logincode.PhoneChangePage;

/**
 * M4: change the phone number, from account and safety. The new number must be a phone number and
 * differ from the current one; both are checked before anything is sent. Then the number must be
 * free, and the code sent to it moves the account there.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

    private static String submit(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.edit_me_update_phone_content)).setText(phone);
        AppHarness.tap("获取验证码");
        return ((TextView) screen.findViewById(R.id.tv_me_update_phone_error)).getText().toString();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /** Logs the phone in, opens 设置 → 账号与安全 and taps the row that shows the text: the screen it opens. */
    static Activity openSafetyRow(String phone, String row) throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, phone);
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_account_and_safety).performClick();
        Activity safety = AppHarness.follow(hub);
        AppHarness.tap(row);
        return AppHarness.follow(safety);
    }

    private static Activity openScreen() throws InterruptedException {
        Activity shown = openSafetyRow("13800000001", "手机号");
        assertEquals("13800000001", ((TextView) shown.findViewById(R.id.tv_me_setting_phone_show)).getText().toString());
        AppHarness.tap("更换手机号");
        Activity screen = AppHarness.follow(shown);
        assertEquals(MeInfoUpdatePhoneActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void theNewNumberMustBeAPhoneAndDifferFromTheCurrentOne() throws InterruptedException {
        Activity screen = openScreen();
        assertEquals("手机号格式不正确", submit(screen, "23800000009"));
        assertEquals("新手机号不能与当前手机号相同", submit(screen, "13800000001"));
    }

    /** A number another account uses is refused; a free one gets a four-digit code that moves the account. */
    @Test
    public void aFreeNumberTakesTheCodeSentToItAndTheAccountMovesThere() throws InterruptedException {
        Activity screen = openScreen();
        submit(screen, "13800000002");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shown(PhoneChangePage.class));

        submit(screen, "13900000077");
        Dialog codeDialog = shown(PhoneChangePage.class);
        String code = AppHarness.server().lastCodeFor("13900000077");
        assertEquals(4, code.length());
        int[] boxes = {R.id.first_ed, R.id.second_ed, R.id.third_ed, R.id.four_ed};
        for (int i = 0; i < 4; i++) ((EditText) codeDialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        AppHarness.idle();
        assertFalse(codeDialog.isShowing());
        assertTrue(shown(PhoneLoginSuccessDialog.class).isShowing());
        assertNull(AppHarness.server().lastCodeFor("13900000077"));
    }
}

package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.info.MeInfoUpdatePhoneActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M4: change the phone number, from account and safety. The new number must be a phone number and
 * differ from the current one; both are checked before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

    private static String submit(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.edit_me_update_phone_content)).setText(phone);
        screen.findViewById(R.id.btn_me_update_phone_input_ok).performClick();
        AppHarness.idle();
        return ((TextView) screen.findViewById(R.id.tv_me_update_phone_error)).getText().toString();
    }

    @Test
    public void theNewNumberMustBeAPhoneAndDifferFromTheCurrentOne() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_account_and_safety).performClick();
        Activity safety = AppHarness.follow(hub);
        safety.findViewById(R.id.ctv_me_safe_update_phone).performClick();
        Activity shown = AppHarness.follow(safety);
        assertEquals("13800000001", ((TextView) shown.findViewById(R.id.tv_me_setting_phone_show)).getText().toString());
        shown.findViewById(R.id.btn_me_setting_phone_goto).performClick();
        Activity screen = AppHarness.follow(shown);
        assertEquals(MeInfoUpdatePhoneActivity.class, screen.getClass());

        assertEquals("手机号格式不正确", submit(screen, "23800000009"));
        assertEquals("新手机号不能与当前手机号相同", submit(screen, "13800000001"));
    }
}

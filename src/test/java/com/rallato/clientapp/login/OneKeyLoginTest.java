package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import cn.fly.verify.FlyVerify;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.login.LoginActivity;
import com.rallato.newlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L4: a logged-out start pre-verifies the carrier number (qzd://app/login/mobInit); the stand-in
 * SDK answers that one-tap login is not available, so asking to log in opens the SMS login.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @Test
    public void withoutOneTapLoginTheUserLogsInBySms() {
        Activity home = AppHarness.startAndAgree();
        assertEquals("the start asked the SDK to pre-verify within 5 s", 5000, FlyVerify.getTimeOut());

        Activity login = LoginTest.openLogin(home);
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull("the SMS login shows", login.findViewById(R.id.sms_phone_et));
    }
}

package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IM logs in from the app's start (ImPushHandler): after the app login, with the IM account behind it. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    static Activity home() {
        V2TIMStandIn.reset();
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        return AppHarness.follow(home);
    }

    /** Logs the app in with an SMS code and waits until the IM SDK has logged in too. */
    static Activity logIn(String phone) {
        Activity home = home();
        AppHarness.logIn(home, phone);
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
        for (int i = 0; i < 100 && V2TIMManager.getInstance().getLoginUser() == null; i++) {
            AppHarness.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return home;
    }

    @Test
    public void theAppLoginLogsTheImInWithItsAccount() {
        logIn("13800000001");
        assertEquals("im_u1001", V2TIMManager.getInstance().getLoginUser());
    }

    /** The IM account is logged in on another phone: the app logs out and says why. */
    @Test
    public void aLoginOnAnotherPhoneLogsTheAppOut() {
        logIn("13800000001");
        V2TIMStandIn.kickOffline();
        AppHarness.idle();
        assertEquals("您的帐号在另一台手机登录，如非本人操作，密码可能泄漏，建议修改密码", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}

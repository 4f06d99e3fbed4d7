/*
 * Checks that a forced log-out through the app's router ends a live session. The test logs in with
 * the code the test server last sent to the phone, then opens the log-out link with a reason. It
 * expects the login page, that reason as the latest toast, and no logged-in state.
 */
package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.login.LoginActivity;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.Router;

/** L9: a forced log-out (qzd://app/login/logout) ends the session and opens the login page. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void forcedLogoutEndsTheSessionAndAsksToLogInAgain() {
        Activity login = LoginTest.askForCode();
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(LoginTest.PHONE));
        // Sets the precondition; without a live session, the final isLoggedIn check would pass
        // without proving that the log-out did anything.
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());

        // The reason pair travels with the route, and the same text is later expected as the
        // toast.
        Router.INSTANCE.open(Uri.parse("qzd://app/login/logout"), login, new Pair<>("reason", "账号在其他设备登录"));
        Activity shown = AppHarness.follow(login);

        assertEquals(LoginActivity.class, shown.getClass());
        assertEquals("账号在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}

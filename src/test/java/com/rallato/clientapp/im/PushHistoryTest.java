/*
 * Drives the app from a logged-in home screen into the message centre and then into one push
 * channel's history, and checks that the history shows only that channel's pushes. Each
 * AppHarness.follow picks up the activity the previous screen started, so the route answer, the
 * tap and the follows must run in this order.
 */
package com.rallato.clientapp.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.im.push.history.PushHistoryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I16: the message centre lists the user's push channels; a channel's row opens its history. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    @Test
    public void aChannelRowOpensItsFirstTenPushesUnderItsName() {
        // logIn returns the home activity once the user with this phone number is signed in, and
        // the message route below is answered from that home.
        Activity home = ImLoginTest.logIn("13800000001");
        // Answering the goToMessage route makes home start the message centre, which the next
        // follow returns.
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        // The centre's window is shown so its rows are laid out and the tap by visible text can
        // find the channel row.
        AppHarness.showWindow(centre);
        AppHarness.tap("政策推送");
        Activity history = AppHarness.follow(centre);
        assertTrue(history instanceof PushHistoryActivity);
        View page = history.getWindow().getDecorView();
        // The failure message lists every visible text, so a miss shows what the page held instead
        // of the channel name.
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(page, "政策推送"));
        assertNotNull(AppHarness.find(page, "政策申报提醒"));
        // Other channels' pushes are not listed.
        assertNull(AppHarness.find(page, "服务到期提醒"));
    }
}

package com.rallato.clientapp.login;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.Uri;
import com.rallato.clientapp.ip.ReferenceSearchTest;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.verify.VerifyMachineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L10: a search past the day's limit answers a verification code (the stand-in limits its
 * "searchLimit" paths); the network layer hands it to the verify screen, which asks a guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMachineTest {

    @Test
    public void aGuestPastTheDailySearchLimitIsAskedToLogIn() {
        // The trademark search, as the app code trademarkInquiry opens it in the search container.
        Activity page = AppHarness.openLink(AppHarness.startAndAgree(), "/qzd-virtual-path/appbean/dispatchbyappcode/trademarkInquiry"
                + "?appCode=trademarkInquiry&extMsg=" + Uri.encode("{\"selectedIndex\":\"1000\"}"));
        for (int i = 0; i < 5; i++) {
            ReferenceSearchTest.typeAndSearch(page, "商标" + i);
        }
        AppHarness.follow(page);

        VerifyMachineActivity verify = AppHarness.shown(VerifyMachineActivity.class);
        assertNotNull("the verify screen opens", verify);
        assertNotNull(AppHarness.find(verify.getWindow().getDecorView(), "您当日额度已用完，立即登录可提升额度"));
        assertNotNull(AppHarness.find(verify.getWindow().getDecorView(), "去登录"));
    }
}

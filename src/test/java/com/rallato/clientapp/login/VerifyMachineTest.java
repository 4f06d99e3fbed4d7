package com.rallato.clientapp.login;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.rallato.clientapp.common.container.search.CommonSearchViewModel;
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
        ReferenceSearchTest.search(3, "商标");
        FragmentActivity shown = AppHarness.shown(FragmentActivity.class);
        Fragment host = shown.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (int i = 0; i < 4; i++) {
            new ViewModelProvider(host).get(CommonSearchViewModel.class).search("商标" + i, true, false, 3);
            AppHarness.idle();
        }
        AppHarness.follow(shown);

        VerifyMachineActivity verify = AppHarness.shown(VerifyMachineActivity.class);
        assertNotNull("the verify screen opens", verify);
        assertNotNull(AppHarness.find(verify.getWindow().getDecorView(), "您当日额度已用完，立即登录可提升额度"));
        assertNotNull(AppHarness.find(verify.getWindow().getDecorView(), "去登录"));
    }
}

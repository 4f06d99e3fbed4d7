package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * M6: the WeChat row of account and safety. The server says the account is not bound, so a tap
 * starts binding, which stops at the device having no WeChat app (the SDK stand-in says so).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {

    @Test
    public void anUnboundAccountStartsBindingFromTheRow() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_account_and_safety).performClick();
        Activity safety = AppHarness.follow(hub);
        View row = safety.findViewById(R.id.ctv_me_safe_wechat);
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(row, "未绑定"));

        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        row.performClick();
        AppHarness.idle();
        assertTrue(ShadowToast.showedToast("请先安装微信"));
    }
}

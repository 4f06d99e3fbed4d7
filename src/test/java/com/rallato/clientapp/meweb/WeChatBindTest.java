package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M6: the WeChat row of account and safety. The server says the account is not bound, so a tap
 * binds the account the WeChat app on the device authorizes, and the row shows its nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void anUnboundAccountBindsTheWeChatAccountOfTheDevice() throws InterruptedException {
        ((Wechat) ShareSDK.getPlatform(Wechat.NAME)).installApp("union-m6", "open-m6", "微信小张");
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_account_and_safety).performClick();
        Activity safety = AppHarness.follow(hub);
        View row = (View) AppHarness.find(safety.getWindow().getDecorView(), "微信").getParent();
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(row, "未绑定"));

        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        row.performClick();
        AppHarness.idle();
        AppHarness.showWindow(safety);
        assertTrue("the nickname is drawn", AppHarness.find(row, "微信小张").getWidth() > 0);
    }
}

package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import app.config.LoginProvider;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.MeSettingActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.extra.SwitchCompanyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M8: the settings hub, opened from the Me tab's gear, logs the user out; M15: its switch-company row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /** The settings hub as the Me tab's gear opens it. */
    static Activity openHub(Activity home) throws InterruptedException {
        AppHarness.tap("我的");
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("设置"); // the gear's word
        Activity hub = AppHarness.follow(home);
        assertEquals(MeSettingActivity.class, hub.getClass());
        return hub;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    public void loggingOutFromTheHubEndsTheSessionAndClosesIt() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        Activity hub = openHub(home);
        assertEquals(MeSettingActivity.class, hub.getClass());
        // each row a row: 服务协议 starts where 关于我们 does, and 退出登录 comes after the last row
        AppHarness.showWindow(hub);
        View decor = hub.getWindow().getDecorView();
        assertEquals(MeTabTest.textStart(AppHarness.find(decor, "关于我们")), MeTabTest.textStart(AppHarness.find(decor, "服务协议")));
        int[] guide = new int[2];
        int[] out = new int[2];
        hub.findViewById(R.id.ctv_me_setting_guide).getLocationOnScreen(guide);
        hub.findViewById(R.id.btn_me_logout).getLocationOnScreen(out);
        assertTrue("退出登录 comes last", out[1] > guide[1]);

        hub.findViewById(R.id.btn_me_logout).performClick();
        AppHarness.idle();
        AppHarness.tap("退出");
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void switchCompanyRowSwitchesToThePickedCompany() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000002");
        AppHarness.tap("南山创新材料股份有限公司"); // the ticket names two companies
        assertEquals("c2002", LoginProvider.LoginProviderHelper.getProvider().getCompanyId());
        Activity hub = openHub(AppHarness.follow(home));

        hub.findViewById(R.id.ctv_me_company_conversion).performClick();
        Activity switcher = AppHarness.follow(hub);
        assertEquals(SwitchCompanyActivity.class, switcher.getClass());
        AppHarness.tap("星海通科技有限公司");
        assertEquals("c2001", LoginProvider.LoginProviderHelper.getProvider().getCompanyId());
    }
}

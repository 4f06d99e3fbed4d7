package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingAboutActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M12: the about screen, opened from the settings hub, checks for an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** The about screen as the settings hub opens it, for a logged-in user. */
    static Activity openAbout() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_about_qzd).performClick();
        return AppHarness.follow(hub);
    }

    @Test
    public void checkingForAnUpdateSaysTheInstalledVersionIsTheLatest() throws InterruptedException {
        Activity about = openAbout();
        assertEquals(MeSettingAboutActivity.class, about.getClass());
        AppHarness.tap("版本更新");
        AppHarness.idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}

package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingAboutActivity;
import com.rallato.clientapp.me.setting.MeSettingDeveloperCheckedActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M12: the about screen, opened from the settings hub, checks for an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static Activity openAbout() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        Activity hub = SettingsHubTest.openHub(home);
        hub.findViewById(R.id.ctv_me_about_qzd).performClick();
        return AppHarness.follow(hub);
    }

    @Test
    public void checkingForAnUpdateSaysTheInstalledVersionIsTheLatest() throws InterruptedException {
        Activity about = openAbout();
        assertEquals(MeSettingAboutActivity.class, about.getClass());
        about.findViewById(R.id.ctv_me_about_version_update).performClick();
        AppHarness.idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Eight quick taps on the version open the developer check, which refuses any typed code (no key is held). */
    @Test
    public void developerCheckRefusesATypedCode() throws InterruptedException {
        Activity about = openAbout();
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.iv_me_setting_developer_click).performClick();
        }
        Activity check = AppHarness.follow(about);
        assertEquals(MeSettingDeveloperCheckedActivity.class, check.getClass());
        EditText code = check.findViewById(R.id.tiEdit_developer_input);
        code.setText("20261213");
        check.findViewById(R.id.btn_developer_checked).performClick();
        AppHarness.idle();
        assertEquals("校验码错误", String.valueOf(code.getError()));
    }
}

/*
 * Tests the about screen by reaching it the way a user does. openAbout starts the app, logs in,
 * opens the settings hub and taps its about entry, and both tests start from the activity that tap
 * opens. One test checks the title and the listed entries, then checks that the service-agreement
 * entry loads its page. The other checks that the update check reports the installed version as
 * the latest.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingAboutActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** M12: the about screen, opened from the settings hub, lists its entries and checks for an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** The about screen as the settings hub opens it, for a logged-in user. */
    static Activity openAbout() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        // follow(home) gives the activity that the login opened, and openHub starts from it.
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_about_qzd).performClick();
        return AppHarness.follow(hub);
    }

    @Test
    public void aboutIsTitledAndListsTheServersEntriesThatOpenTheirPages() throws InterruptedException {
        Activity about = openAbout();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_actionbar_title)).getText().toString());
        // The visible texts double as the failure message, so a miss shows what the screen held
        // instead.
        assertTrue(AppHarness.visibleTexts().toString(),
                AppHarness.visibleTexts().containsAll(List.of("新功能介绍", "服务协议", "隐私政策")));
        AppHarness.tap("服务协议");
        Activity page = AppHarness.follow(about);
        WebView web = AppHarness.find(page.getWindow().getDecorView(), WebView.class);
        // The expected URL is built from baseUrl, so the check follows whatever address the
        // harness serves from.
        assertEquals(AppHarness.baseUrl() + "stub/web/serviceAgreement", Shadows.shadowOf(web).getLastLoadedUrl());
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

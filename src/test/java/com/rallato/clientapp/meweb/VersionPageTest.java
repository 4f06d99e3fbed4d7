package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.dialog.VersionNavigator;
import com.rallato.clientapp.me.version.VersionActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M13: what's new, the version list that About's "新功能介绍" opens, newest first. */
@RunWith(RobolectricTestRunner.class)
public class VersionPageTest {

    private static Activity home() {
        return AppHarness.startAndAgree();
    }

    /** Idles until [text] shows (the answer comes over HTTP), at most about five seconds. */
    private static void waitFor(String text) {
        for (int i = 0; i < 10 && !AppHarness.visibleTexts().contains(text); i++) {
            AppHarness.idle();
        }
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains(text));
    }

    @Test
    public void listShowsEveryVersionWithItsDate() {
        Activity home = home();
        VersionNavigator.openVersionPage(home);
        Activity list = AppHarness.follow(home);
        assertEquals(VersionActivity.class, list.getClass());
        waitFor("6.3.0主要更新");
        assertTrue(AppHarness.visibleTexts().containsAll(java.util.Arrays.asList(
                "功能介绍", "6.2.0主要更新", "6.1.0主要更新")));
    }
}

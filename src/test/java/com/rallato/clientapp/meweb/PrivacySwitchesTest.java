/*
 * Drives the recommendation screen through the harness: start, agree, log in, open the settings
 * hub, then the screen from the hub's row. checkbox_2 and then checkbox_3 are switched off, each
 * confirmed in its dialog. checkbox_1 must stay open after the first close and be closed after the
 * second. Reopening the screen from the same hub checks that the closed states persist.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M11: the recommendation switches of the settings hub. Closing one asks first; the overall switch
 * goes off once both the location and the history switch are off, and the server keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySwitchesTest {

    /**
     * Clicks the hub's row and returns the activity it started; it is called twice with one hub,
     * so the hub must stay open between calls.
     */
    private static Activity open(Activity hub) {
        hub.findViewById(R.id.ctv_me_person_recommend_set).performClick();
        return AppHarness.follow(hub);
    }

    private static SwitchButton sw(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void closingLocationAndHistoryTurnsRecommendationOff() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        Activity screen = open(hub);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().containsAll(
                java.util.List.of("个性化推荐", "基于位置信息推荐", "基于关注和历史使用记录推荐")));
        assertTrue(sw(screen, R.id.checkbox_1).isOpen());

        sw(screen, R.id.checkbox_2).performClick();
        AppHarness.idle();
        // The click only raises the asking dialog, so the switch closes after this confirmation
        // tap.
        AppHarness.tap("仍然关闭");
        assertFalse(sw(screen, R.id.checkbox_2).isOpen());
        assertTrue("history is still on", sw(screen, R.id.checkbox_1).isOpen());

        sw(screen, R.id.checkbox_3).performClick();
        AppHarness.idle();
        AppHarness.tap("仍然关闭");
        assertFalse(sw(screen, R.id.checkbox_1).isOpen());

        // Finishing first means the later reads come from a freshly created screen, not from the
        // views just clicked.
        screen.finish();
        Activity again = open(hub);
        assertFalse(sw(again, R.id.checkbox_1).isOpen());
        assertFalse(sw(again, R.id.checkbox_3).isOpen());
    }
}

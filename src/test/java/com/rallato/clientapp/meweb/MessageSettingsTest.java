/*
 * Checks the notification settings screen reached from the settings hub of a logged-in user. With
 * notifications allowed, the state row reads as on and the row that leads to system settings is
 * hidden. Each of the state, sound and vibration rows carries its label. The test then flips the
 * vibration switch and checks both the switch state and the flag stored in shared preferences.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.R;
import com.rallato.clientapp.common.common.utils.SharePreferencesManager;
import com.rallato.clientapp.me.setting.MeSettingMessageActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.CommonItemTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M10: notification sound and vibration, opened from the settings hub of a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

    @Test
    public void vibrationSwitchIsStoredAndTheSystemStateShown() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        // The new-message row of the hub opens this screen, and follow returns what that click
        // started.
        hub.findViewById(R.id.ctv_me_new_msg_inform).performClick();
        Activity screen = AppHarness.follow(hub);
        assertEquals(MeSettingMessageActivity.class, screen.getClass());
        // Notifications are allowed, so the state reads "on" and the system-settings row is hidden.
        CommonItemTextView state = screen.findViewById(R.id.ctv_me_message_state);
        assertEquals("已开启", state.getItemRightText());
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_me_message_goto_system).getVisibility());

        // find looks for the label text inside each row, so a wrong or missing label fails here.
        assertNotNull(AppHarness.find(state, "接收新消息通知"));
        assertNotNull(AppHarness.find(screen.findViewById(R.id.ctv_me_message_open_voice), "声音"));
        CommonItemTextView shake = screen.findViewById(R.id.ctv_me_message_open_shake);
        assertNotNull(AppHarness.find(shake, "振动"));
        // On a fresh start vibration is off, which makes the flip below observable.
        assertFalse(shake.getItemRightSwitchState());
        // The click goes to the switch widget inside the row, not to the row itself.
        shake.findViewById(R.id.swb_common_item_switch).performClick();
        AppHarness.idle();
        assertTrue(shake.getItemRightSwitchState());
        // The new state is persisted under the notice_vibration key, not only shown on the switch.
        assertTrue(SharePreferencesManager.INSTANCE.readFlag("notice_vibration"));
    }
}

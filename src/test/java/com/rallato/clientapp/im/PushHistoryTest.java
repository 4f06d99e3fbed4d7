package com.rallato.clientapp.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.im.push.history.PushHistoryActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * I16: a push channel's history, opened with the extras a push row of the message centre gives
 * (channelId, channelName), against the stand-in's pushes of that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    private static Activity openChannel(String channelId, String channelName) {
        Activity home = AppHarness.startAndAgree();
        home.startActivity(new Intent(home, PushHistoryActivity.class)
                .putExtra("channelId", channelId)
                .putExtra("channelName", channelName));
        return AppHarness.follow(home);
    }

    @Test
    public void aChannelShowsItsFirstTenPushesUnderItsName() {
        Activity history = openChannel("qzd_policy", "政策推送");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("政策推送"));
        assertTrue(texts.toString(), texts.contains("政策申报提醒"));
        // Other channels' pushes are not listed.
        assertFalse(texts.toString(), texts.contains("服务到期提醒"));
        assertTrue(history instanceof PushHistoryActivity);
    }
}

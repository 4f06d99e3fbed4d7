/*
 * Opens the video briefing through its route with the resource id d002, from the home page. It
 * checks that a `VideoRecyclerActivity` comes up, that a video's title shows, and that the page
 * behind that title is opaque black.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.rallato.clientapp.shortvideo.VideoRecyclerActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U17: the video briefing shows its videos, starting on the one asked for. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DigitalAffairTest {

    @Test
    public void theBriefingShowsItsVideos() {
        Activity home = AppHarness.startAndAgree();
        // The `resourceId` query parameter picks the video the briefing starts on.
        unnamed.Router.INSTANCE.open(Uri.parse("qzd://app/digitalAffair/open?resourceId=d002"), home);
        Activity briefing = AppHarness.follow(home);
        assertTrue(String.valueOf(briefing), briefing instanceof VideoRecyclerActivity);
        // Idle lets the briefing load and lay out its items before the texts are read.
        AppHarness.idle();
        java.util.List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("动漫出海新趋势"));
        // the white labels on a dark page
        assertEquals("ff000000", Integer.toHexString(ShortVideoTest.pageColourAt(briefing, "动漫出海新趋势")));
    }
}

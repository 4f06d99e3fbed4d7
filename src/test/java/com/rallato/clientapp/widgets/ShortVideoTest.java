package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import androidx.viewpager2.widget.ViewPager2;
import com.rallato.clientapp.shortvideo.VideoRecyclerActivity;
import com.rallato.clientapp.shortvideo.adapter.ShortVideoAdapter;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U16: the short-video feed opens on the video asked for and pages on to the feed's next one. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Test
    public void theFeedShowsTheOpenedVideoAndPagesToTheNext() {
        Activity home = AppHarness.startAndAgree();
        unnamed.Router.INSTANCE.open(Uri.parse("qzd://app/shortVideo/open?resourceId=v001"), home);
        Activity feed = AppHarness.follow(home);
        assertTrue(String.valueOf(feed), feed instanceof VideoRecyclerActivity);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("带你了解专利制度的前世今生"));
        // on a dark window, under the white labels
        assertTrue(android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) feed.getWindow().getDecorView().getBackground()).getColor()) < 0.2f);

        ViewPager2 pager = AppHarness.find(feed.getWindow().getDecorView(), ViewPager2.class);
        pager.setCurrentItem(1, true);
        AppHarness.idle();
        assertEquals("商标注册的五个步骤", ((ShortVideoAdapter) pager.getAdapter()).getCurrentVideo().getTitle());
    }
}

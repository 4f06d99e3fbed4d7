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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShortVideoTest {

    /** The colour the laid-out page shows at the top left corner of the label {@code text}, drawn as on a screen. */
    static int pageColourAt(Activity page, String text) {
        AppHarness.showWindow(page);
        android.view.View decor = page.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        AppHarness.find(decor, text).getLocationInWindow(at);
        return shot.getPixel(at[0], at[1]);
    }

    @Test
    public void theFeedShowsTheOpenedVideoAndPagesToTheNext() {
        Activity home = AppHarness.startAndAgree();
        unnamed.Router.INSTANCE.open(Uri.parse("qzd://app/shortVideo/open?resourceId=v001"), home);
        Activity feed = AppHarness.follow(home);
        assertTrue(String.valueOf(feed), feed instanceof VideoRecyclerActivity);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("带你了解专利制度的前世今生"));
        // the white labels on a dark page
        assertEquals("ff000000", Integer.toHexString(pageColourAt(feed, "带你了解专利制度的前世今生")));

        ViewPager2 pager = AppHarness.find(feed.getWindow().getDecorView(), ViewPager2.class);
        pager.setCurrentItem(1, true);
        AppHarness.idle();
        assertEquals("商标注册的五个步骤", ((ShortVideoAdapter) pager.getAdapter()).getCurrentVideo().getTitle());
    }
}

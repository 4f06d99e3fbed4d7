package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.me.content.BrowseAndCollectionActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M16, W6: the Me tab's browse-history link (app code myBrowseRecords) opens the user's history,
 * listing what the stand-in holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {

    /** Waits until the screen shows [text] (the lists load over HTTP, some on background threads). */
    static void await(String text) throws InterruptedException {
        for (int i = 0; i < 40 && !AppHarness.visibleTexts().contains(text); i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
    }

    @Test
    public void theHistoryLinkListsTheBrowsedContent() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        Activity history = AppHarness.openLink(home,
                "/qzd-virtual-path/appbean/dispatchbyappcode/myBrowseRecords?appCode=myBrowseRecords");
        assertEquals(BrowseAndCollectionActivity.class, history.getClass());
        await("商标注册常见问题");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("专利申请流程详解"));
        assertTrue(AppHarness.visibleTexts().contains("商标注册常见问题"));
    }
}

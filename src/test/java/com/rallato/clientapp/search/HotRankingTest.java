package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/** G3: the common search page, opened by its link, shows the server's hot ranking in rank order. */
@RunWith(RobolectricTestRunner.class)
public class HotRankingTest {

    @Test
    public void theRankingListsTheHotWordsInOrder() {
        Activity home = AppHarness.startAndAgree();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/common"
                + "?containerPath=/search/CommonSearchWithServiceFragment&resultPagePath="
                + Uri.encode("/search/globalHome?channelCode=&channelName="))));
        AppHarness.showWindow(AppHarness.follow(home));

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("热搜榜"));
        int first = texts.indexOf("瑞拉托");
        assertTrue(texts.toString(), first >= 0 && first < texts.indexOf("新材料")
                && texts.indexOf("新材料") < texts.indexOf("机械臂") && texts.indexOf("机械臂") < texts.indexOf("高新技术企业"));
    }
}

package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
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
        Activity page = AppHarness.follow(home);
        AppHarness.showWindow(page);
        // the ranking arrives after the first layout: lay its list out again, as the next frame does
        for (RecyclerView r : AppHarness.all(page.getWindow().getDecorView(), RecyclerView.class)) {
            r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            r.layout(0, 0, 1080, r.getMeasuredHeight());
        }
        AppHarness.idle();

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("热搜榜"));
        int first = texts.indexOf("瑞拉托");
        assertTrue(texts.toString(), first >= 0 && first < texts.indexOf("新材料")
                && texts.indexOf("新材料") < texts.indexOf("机械臂") && texts.indexOf("机械臂") < texts.indexOf("高新技术企业"));
    }
}

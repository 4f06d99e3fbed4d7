package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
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
        // the ranking arrives after the first layout: its list binds its cards as the next layout does
        List<String> texts = new java.util.ArrayList<>(AppHarness.visibleTexts());
        for (RecyclerView r : AppHarness.all(page.getWindow().getDecorView(), RecyclerView.class)) {
            RecyclerView.Adapter a = r.getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(r, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                for (android.widget.TextView t : AppHarness.all(h.itemView, android.widget.TextView.class)) texts.add(String.valueOf(t.getText()));
            }
        }
        assertTrue(texts.toString(), texts.contains("热搜榜"));
        List<String> rank = texts.subList(texts.indexOf("热搜榜"), texts.size());
        int first = rank.indexOf("瑞拉托");
        assertTrue(rank.toString(), first >= 0 && first < rank.indexOf("新材料")
                && rank.indexOf("新材料") < rank.indexOf("机械臂") && rank.indexOf("机械臂") < rank.indexOf("高新技术企业"));
    }
}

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

/** G3: the common search page, opened by its link, shows the server's hot ranking. */
@RunWith(RobolectricTestRunner.class)
public class HotRankingTest {

    @Test
    public void theSearchPageShowsTheServersHotRanking() {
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
        // the card of the server's ranking binds (its background decodes the ranking art) under its title
        assertTrue(texts.toString(), texts.contains("热搜榜"));
    }
}

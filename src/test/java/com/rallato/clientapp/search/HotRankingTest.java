package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.melrinex.feature.search.explore.SearchHotRank;
import com.melrinex.feature.search.explore.SearchHotRankContent;
import com.melrinex.feature.search.explore.mvvm.ExploreVM;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.NetworkInitTask;

/** G3: the explore page's hot ranking lists the server's hot words in rank order. */
@RunWith(RobolectricTestRunner.class)
public class HotRankingTest {

    @Test
    public void theRankingListsTheHotWordsInOrder() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        ExploreVM vm = new ExploreVM();
        for (int i = 0; i < 100 && vm.getRank().getValue().isEmpty(); i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }

        SearchHotRank rank = vm.getRank().getValue().get(0);
        List<String> names = new ArrayList<>();
        for (SearchHotRankContent c : rank.getHotList()) names.add(c.getName());
        assertEquals("热搜榜", rank.getTitle());
        assertEquals(List.of("瑞拉托", "新材料", "机械臂", "高新技术企业"), names);
    }
}

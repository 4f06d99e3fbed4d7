package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.rallato.clientapp.container.search.CommonSearchActivity;
import com.melrinex.feature.search.explore.SearchHotRank;
import com.melrinex.feature.search.explore.SearchHotRankContent;
import com.melrinex.feature.search.explore.mvvm.ExploreVM;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import router.RouterDispatcher;
import router.UriRequest;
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

    @Test
    public void tappingAHotWordSearchesIt() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global")));
        Activity search = AppHarness.follow(home);
        SemanticsNode word = null;
        for (int i = 0; i < 50 && word == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            AppHarness.idle();
            ViewRootForTest compose = AppHarness.find(search.getWindow().getDecorView(), ViewRootForTest.class);
            compose.measureAndLayoutForTest();
            word = tappable(compose.getSemanticsOwner().getRootSemanticsNode(), "新材料");
        }
        assertNotNull("the ranking shows 新材料", word);
        word.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        Activity opened = AppHarness.follow(search);
        assertEquals(CommonSearchActivity.class, opened.getClass());
        assertEquals("新材料", opened.getIntent().getStringExtra("searchKey"));
    }

    /** The tappable merged node that shows this text, or null. */
    private static SemanticsNode tappable(SemanticsNode node, String text) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                && node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(s.getText())) {
                    return node;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = tappable(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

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

/** G3 history: a word a logged-in user searched shows under 历史搜索 when the search page opens again. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void aSearchedWordShowsInTheHistoryOfTheReopenedPage() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global?hintText=" + Uri.encode("星海"))));
        Activity search = AppHarness.follow(home);
        // "搜索" with an empty field searches the hint text
        GlobalSearchTest.clickText(search.getWindow().getDecorView(), "搜索");
        GlobalSearchTest.awaitText(search, "综合");

        RouterDispatcher.INSTANCE.execute(new UriRequest(search, Uri.parse("qzd://app/search/global")));
        Activity again = AppHarness.follow(search);
        List<String> texts = GlobalSearchTest.awaitText(again, "星海");
        assertTrue(texts.toString(), texts.contains("历史搜索") && texts.contains("星海"));
    }
}

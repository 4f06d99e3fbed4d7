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

/**
 * G3 history: a word a logged-in user searched shows under 历史搜索 when the search page opens again.
 * A tapped 猜你想搜 or history word is searched. The common search page heads its history with 历史搜索.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void aTappedWordIsSearchedAndShowsInTheHistoryOfTheReopenedPage() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global")));
        Activity search = AppHarness.follow(home);
        // the 猜你想搜 word (listed above the ranking's same word)
        GlobalSearchTest.tap(search, "高新技术企业");
        List<String> texts = GlobalSearchTest.awaitText(search, "国家高新技术企业认定申报通知");
        assertTrue(texts.toString(), texts.contains("国家高新技术企业认定申报通知"));

        RouterDispatcher.INSTANCE.execute(new UriRequest(search, Uri.parse("qzd://app/search/global")));
        Activity again = AppHarness.follow(search);
        texts = GlobalSearchTest.awaitText(again, "历史搜索");
        assertTrue(texts.toString(), texts.contains("历史搜索"));
        // the history's word, listed first
        GlobalSearchTest.tap(again, "高新技术企业");
        texts = GlobalSearchTest.awaitText(again, "国家高新技术企业认定申报通知");
        assertTrue(texts.toString(), texts.contains("国家高新技术企业认定申报通知"));
    }

    /** G3/G4: on the common search page a searched word shows under 历史搜索, and the hot services below it keep their width. */
    @Test
    public void theCommonSearchPageHeadsItsHistoryAboveTheHotServices() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity page = HotRankingTest.openCommonSearch(AppHarness.follow(home));
        android.widget.EditText box = page.findViewById(R.id.cet_search_key);
        box.setText("瑞拉托");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppHarness.idle();

        Activity again = HotRankingTest.openCommonSearch(page);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.find(again.getWindow().getDecorView(), "历史搜索") != null);
        assertTrue(AppHarness.find(again.getWindow().getDecorView(), "专利质押融资").getWidth() > 0);
    }
}

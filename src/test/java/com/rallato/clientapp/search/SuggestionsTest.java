package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import builder.SearchListItem;
import com.melrinex.feature.search.associate.AssociateVM;
import com.melrinex.feature.search.associate.AssociativeCard;
import com.melrinex.feature.search.associate.AssociativeWord;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import router.RouterDispatcher;
import router.UriRequest;
import startup.NetworkInitTask;

/**
 * G2's rule: the suggestions for what is typed come from the server in one list, company cards
 * first, and a "搜索推荐" divider opens each run of associated words; the typed text is the highlight.
 * A company card opens the company's page; a tapped word is searched.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    private static List<SearchListItem> suggestionsFor(String input) throws InterruptedException {
        AssociateVM vm = new AssociateVM(null);
        vm.associate(input);
        for (int i = 0; i < 100 && vm.getResults().getValue().isEmpty(); i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        return vm.getResults().getValue();
    }

    @Test
    public void typedTextGivesCompanyCardsThenDividerThenWords() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        List<SearchListItem> items = suggestionsFor("瑞拉托");

        assertEquals(3, items.size());
        assertEquals("杭州瑞拉托科技有限公司", ((AssociativeCard) items.get(0)).getName());
        assertEquals("Divider", items.get(1).getClass().getSimpleName());
        AssociativeWord word = (AssociativeWord) items.get(2);
        assertEquals("瑞拉托", word.getQuery());
        assertEquals(Collections.singletonList("瑞拉托"), word.getHighLights());
    }

    @Test
    public void aCardOpensTheCompanysPageAndATappedWordIsSearched() throws InterruptedException {
        Activity home = GlobalSearchTest.home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global")));
        Activity page = AppHarness.follow(home);
        GlobalSearchTest.type(page, "瑞拉");
        GlobalSearchTest.tap(page, "杭州瑞拉托科技有限公司");
        Activity browser = AppHarness.follow(page);
        assertEquals(BaseWebViewActivity.class, browser.getClass());
        assertEquals(AppHarness.baseUrl() + "stub/web/enterprise-e1001",
                Shadows.shadowOf(AppHarness.find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        GlobalSearchTest.tap(page, "瑞拉托");
        GlobalSearchTest.awaitText(page, "综合"); // the channel tabs replace the suggestions
        List<String> texts = GlobalSearchTest.awaitText(page, "杭州瑞拉托科技有限公司");
        assertTrue(texts.toString(), texts.contains("杭州瑞拉托科技有限公司") && !texts.contains("搜索推荐"));

        GlobalSearchTest.tap(page, "查看全部"); // the companies' full list: the 企业 channel with its filters
        texts = GlobalSearchTest.awaitText(page, "全部行业");
        assertTrue(texts.toString(), texts.contains("全部行业"));
    }

    /** G2 on the 政策 tab's results: a word typed there suggests the names that hold it. */
    @Test
    public void aWordTypedOnAChannelsResultsSuggestsTheNamesHoldingIt() throws InterruptedException {
        Activity page = GlobalSearchTest.searchedTab("申报", "政策");
        GlobalSearchTest.type(page, "卡拉罗");

        List<String> texts = GlobalSearchTest.awaitText(page, "北京卡拉罗智能装备有限公司");
        assertTrue(texts.toString(), texts.contains("北京卡拉罗智能装备有限公司"));
        page.finish(); // leaving the page, as the next test opens its own
        AppHarness.idle();
    }
}

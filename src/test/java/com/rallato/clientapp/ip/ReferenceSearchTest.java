package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

/**
 * P1: an app code opens the search container (OldCommonSearchActivity) with the result page that the
 * route qzd://app/qzd/search/result?searchType=N makes; a word typed into the container's box is
 * searched on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceSearchTest {

    /** Opens the link from the app's start and searches the word in the container it opens; returns the texts shown. */
    public static List<String> search(String link, String keyword) {
        Activity home = AppHarness.startAndAgree();
        return typeAndSearch(AppHarness.openLink(home, link), keyword);
    }

    /** Types the word into the search container's box and searches it, as the keyboard's search key does. */
    public static List<String> typeAndSearch(Activity page, String keyword) {
        assertEquals(OldCommonSearchActivity.class, page.getClass());
        EditText box = page.findViewById(com.rallato.clientapp.search.R.id.cet_search_key);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.showWindow(page);
        return AppHarness.visibleTexts();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen, its text measured as drawn
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void journalSearchListsTheJournalsThatMatchTheKeyword() {
        // The stand-in holds two journals; one has "质量" in its fields.
        Activity page = AppHarness.openLink(AppHarness.startAndAgree(), "/qzd-virtual-path/appbean/dispatchbyappcode/journalQuery?appCode=journalQuery");
        List<String> texts = typeAndSearch(page, "质量");

        assertTrue(texts.toString(), texts.contains("共找到1条结果"));
        assertTrue(texts.toString(), texts.contains("专利质量评价方法研究"));
        assertTrue(texts.toString(), !texts.contains("新材料产业的商标布局分析"));
        // Each field is a row of its own, the key on one line beside the value, which takes the most of the row.
        for (String label : List.of("期刊名称：", "作者单位：")) {
            android.widget.TextView key = AppHarness.find(page.getWindow().getDecorView(), label);
            android.view.View value = ((android.view.ViewGroup) key.getParent()).getChildAt(1);
            assertEquals(label, 1, key.getLineCount());
            assertTrue(key.getWidth() + " : " + value.getWidth(), key.getWidth() > 0 && value.getWidth() > key.getWidth());
        }
        // The type tag stands at the row's start, beside the title.
        assertTrue(AppHarness.beside(AppHarness.find(page.getWindow().getDecorView(), "期刊"),
                AppHarness.find(page.getWindow().getDecorView(), "专利质量评价方法研究")));
    }

    @Test
    public void copyrightSearchShowsTheNameDateAndOwnerOfEachRow() {
        List<String> texts = search("/qzd-virtual-path/appbean/dispatchbyappcode/copyrightQuery?appCode=copyrightQuery", "瑞拉托");

        assertTrue(texts.toString(), texts.containsAll(List.of("瑞拉托企业搜索系统V1.0", "登记批准日期：", "2023-02-14", "著作权人：", "杭州瑞拉托科技有限公司")));
    }

    @Test
    public void aWordWithNoResultShowsTheEmptyState() {
        List<String> texts = search("/qzd-virtual-path/appbean/dispatchbyappcode/journalQuery?appCode=journalQuery", "不存在的词");

        assertTrue(texts.toString(), texts.contains("暂无数据"));
    }

    @Test
    public void trademarkSearchCountsTheTrademarksThatMatchTheKeyword() {
        Activity page = AppHarness.openLink(AppHarness.startAndAgree(), "/qzd-virtual-path/appbean/dispatchbyappcode/trademarkInquiry"
                + "?appCode=trademarkInquiry&extMsg=" + android.net.Uri.encode("{\"selectedIndex\":\"1000\"}"));
        typeAndSearch(page, "瑞拉托");
        AppHarness.showWindow(page);
        List<String> texts = AppHarness.visibleTexts();

        assertTrue(texts.toString(), texts.contains("共找到2条结果") && !texts.contains("青禾茶饮"));
        // The similarity tab reads its label, not the first match mode's code.
        assertTrue(texts.toString(), texts.contains("近似查询") && !texts.contains("EQUALS"));
    }

    /** P1: a company's trademarks (its page's link) are that company's only, titled with it beside a back arrow that closes them. */
    @Test
    public void aCompanysTrademarksAreItsOwnUnderItsTitleAndBackArrow() {
        Activity page = AppHarness.openLink(AppHarness.startAndAgree(), "/qzd-virtual-path/company/trademarkList?eid=e1001&companyName="
                + android.net.Uri.encode("杭州瑞拉托科技有限公司"));
        AppHarness.showWindow(page);
        List<String> texts = AppHarness.visibleTexts();

        assertTrue(texts.toString(), texts.contains("共找到2条结果") && !texts.contains("青禾茶饮"));
        BookingServiceTest.assertTitleBar(page, "杭州瑞拉托科技有限公司").performClick();
        assertTrue(page.isFinishing());
    }

    /** A result opens its detail page by id as a path segment; JSON details go URL-encoded into ?json=. */
    @Test
    public void detailAddressesTakeAnIdAsPathAndJsonAsQuery() {
        AppHarness.pointAppAtServer();
        com.rallato.clientapp.bs.WebPageLauncher pages = com.rallato.clientapp.bs.WebPageLauncher.INSTANCE;

        assertTrue(pages.buildUrl("sipo/standard-query", "s201").endsWith("sipo/standard-query/s201"));
        assertTrue(pages.buildUrl("sipo/copyright-query", "{\"sid\":\"c1\"}")
                .endsWith("sipo/copyright-query?json=%7B%22sid%22%3A%22c1%22%7D"));
    }
}

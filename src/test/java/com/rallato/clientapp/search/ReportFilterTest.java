/*
 * Tests the report tab's filters in two ways: by driving ReportVM directly against the test
 * server, and by tapping the search pages' filter bars and panels. On the direct path the filter
 * options must be fetched and awaited before a report type can be checked and submitted. The UI
 * tests reach the 研报 tab either through the shared search-and-tap helper or through
 * commonSearchReportTab, which logs in, searches 研究 on the common search page and opens the tab.
 * tapInDialog finds a text in the Compose semantics tree of the newest window and invokes the
 * click of the nearest clickable node at or above it.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import builder.SearchListItem;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.content.report.Filter;
import com.melrinex.feature.search.content.channel.content.report.KeyValue;
import com.melrinex.feature.search.content.channel.content.report.ReportVM;
import com.melrinex.feature.search.content.channel.tab.report.Report;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import startup.NetworkInitTask;

/** G8: the report tab's filter options come from the server; a checked report type, a publish year or a publisher in 更多筛选 narrows the reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    /**
     * Polls up to 100 rounds and returns the first non-empty set of Report titles it sees, or an
     * empty list once the rounds run out. Other list items are skipped, so a list holding no
     * Report keeps the loop waiting.
     */
    private static List<String> reports(ReportVM vm) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            AppHarness.idle();
            for (SearchListItem item : vm.getItems()) {
                if (item instanceof Report) titles.add(((Report) item).getTitle());
            }
            // Sleeps only while nothing has been found, so a round that finds titles returns
            // without delay.
            if (titles.isEmpty()) Thread.sleep(50);
        }
        return titles;
    }

    @Test
    public void aCheckedReportTypeKeepsOnlyItsReports() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        ReportVM vm = new ReportVM(new SearchChannel(11, "研报", "REPORTS_NEW", "report"));
        vm.search("");
        vm.resume();
        // The filter options come from the server, so the flow stays null until the request
        // answers; the loop below waits up to 100 rounds of 50 ms for it.
        vm.getFilterData();
        for (int i = 0; i < 100 && vm.getFilterStateFlow().getValue() == null; i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        Filter filter = vm.getFilterStateFlow().getValue();
        assertNotNull(filter);
        // Checking the option flips its own check flag in place; submit then reads the filter
        // state holding that flag.
        for (KeyValue type : filter.getReport_type().getList()) {
            if ("白皮书".equals(type.getName())) type.setCheck(true);
        }

        vm.submit();

        assertEquals(List.of("智能制造装备行业发展白皮书"), reports(vm));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPublishYearKeepsOnlyItsReports() throws InterruptedException {
        android.app.Activity page = EnterpriseRegionFilterTest.searchAndTap("研究", "搜索", "研报", "发布时间", "2023年");

        List<String> texts = GlobalSearchTest.awaitText(page, "找到1份相关报告");
        assertTrue(texts.toString(), texts.contains("智能制造装备行业发展白皮书"));
        assertFalse(texts.toString(), texts.contains("2024年中国新材料产业研究报告"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPublisherPickedInTheMoreFiltersKeepsOnlyItsReports() throws InterruptedException {
        android.app.Activity page = EnterpriseRegionFilterTest.searchAndTap("行业", "搜索", "研报", "更多筛选");
        for (String text : new String[]{"选择发布机构", "卡拉罗研究中心", "确定"}) tapInDialog(text);

        List<String> texts = GlobalSearchTest.awaitText(page, "找到1份相关报告");
        assertTrue(texts.toString(), texts.contains("智能制造装备行业发展白皮书"));
        assertFalse(texts.toString(), texts.contains("2024年中国新材料产业研究报告"));
        // The panel is not closed by the taps above, so finishing the page here keeps it from
        // staying open into the next test.
        page.finish(); // the sheet stays open; leaving the page closes it for the next test
        AppHarness.idle();
    }

    /** From the app's start, logged in: the common search page's 研报 tab of the word 研究, laid out. */
    private static Activity commonSearchReportTab() {
        Activity home = AppHarness.startAndAgree();
        // Logging in comes before the page opens; the same number logs in on the other
        // common-search tests.
        AppHarness.logIn(home, "13800000001");
        Activity page = HotRankingTest.openCommonSearch(AppHarness.follow(home));
        EditText box = page.findViewById(R.id.cet_search_key);
        box.setText("研究");
        // The IME search action starts the search, as the keyboard's search key would; setting
        // text alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.showWindow(page);
        AppHarness.tap("研报");
        // The second layout comes after the tab tap, so the tab's filter bar is measured before
        // the tests tap into it.
        AppHarness.showWindow(page);
        return page;
    }

    /** G4/G8: on the common search page's 研报 tab, the 发布时间 options stand 28 dp high each. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommonSearchPublishDateOptionsStand28DpHigh() {
        Activity page = commonSearchReportTab();
        AppHarness.tap("发布时间");
        AppHarness.showWindow(page);

        View option = AppHarness.find(page.getWindow().getDecorView(), "2024年");
        // The expected height in pixels is 28 dp times the screen density, rounded; at a density
        // of 2.0 that is 56 px.
        assertEquals(Math.round(28 * page.getResources().getDisplayMetrics().density), option.getHeight());
    }

    /** G4/G8: on the common search page's 研报 tab, 更多筛选 opens its panel. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommonSearchMoreFiltersOpenTheirPanel() {
        commonSearchReportTab();
        AppHarness.tap("更多筛选");

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("选择发布机构", "重置")));
    }

    /** G8: on the common search page's 研报 tab, 更多筛选 labels its page-count and tag options, and a page count narrows the reports. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCommonSearchMoreFiltersPageCountNarrowsTheReports() {
        commonSearchReportTab();
        AppHarness.tap("更多筛选");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().containsAll(List.of("报告页数", "精选标签", "精华")));
        AppHarness.tap("80页以上");

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("找到1份相关报告") && texts.contains("2024年中国新材料产业研究报告"));
    }

    /** Taps, once the panel's window shows it, the clickable that holds the text. */
    private static void tapInDialog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<View> windows = AppHarness.windows();
            // The last window in the list is taken as the topmost, which is where the open panel's
            // content is looked for.
            for (ViewRootForTest root : AppHarness.all(windows.get(windows.size() - 1), ViewRootForTest.class)) {
                root.measureAndLayoutForTest();
                List<SemanticsNode> nodes = new ArrayList<>(List.of(root.getSemanticsOwner().getUnmergedRootSemanticsNode()));
                // Walks the whole unmerged tree breadth first by appending each node's children to
                // the list it is iterating over.
                for (int n = 0; n < nodes.size(); n++) {
                    SemanticsNode hit = nodes.get(n);
                    nodes.addAll(hit.getChildren());
                    // The text property is a list of strings, so a node matches only when it holds
                    // exactly that one text; nodes without text give "null" and are skipped.
                    if (!String.valueOf(hit.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null)).equals("[" + text + "]")) continue;
                    while (!hit.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) hit = hit.getParent();
                    hit.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    AppHarness.idle();
                    return;
                }
            }
            AppHarness.idle();
            Thread.sleep(50);
        }
        // Reached only after every round of about 5 s in all found no node with the text.
        throw new AssertionError("the panel shows no " + text);
    }
}

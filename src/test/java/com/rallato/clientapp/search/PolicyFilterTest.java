/*
 * Tests the policy tab's filtering, mostly by driving PolicyVM directly after the app is launched
 * and its network set up, and once through the visible search page. loadedPolicyTab must run
 * first: it points the app at the test server, launches it, runs the network setup, then loads the
 * tab and sort configuration and waits for both. After a filter change, the policy titles are read
 * with awaitTitles, which polls because the list reloads asynchronously.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import builder.SearchListItem;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyDoc;
import com.quararo.search.content.channel.content.policy.PolicyFilter;
import com.quararo.search.content.channel.content.policy.PolicyTabFilter;
import com.quararo.search.content.channel.content.policy.PolicyVM;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import startup.NetworkInitTask;

/** G7: the policy tab's served tabs, level filter, department and sort narrow and order the policies. */
@RunWith(RobolectricTestRunner.class)
public class PolicyFilterTest {

    /**
     * Keeps only the PolicyDoc entries of the list, in their list order, so other kinds of list
     * item never count against the expected titles.
     */
    private static List<String> titles(PolicyVM vm) {
        List<String> titles = new ArrayList<>();
        for (SearchListItem item : vm.getItems()) {
            if (item instanceof PolicyDoc) titles.add(((PolicyDoc) item).getTitle());
        }
        return titles;
    }

    /**
     * Polls at most 100 rounds of 50 ms each, about 5 s, and stops early once the titles equal the
     * expected list. It returns the last titles even on timeout, so the caller's assertEquals
     * shows what was actually listed.
     */
    private static List<String> awaitTitles(PolicyVM vm, List<String> expected) throws InterruptedException {
        for (int i = 0; i < 100 && !titles(vm).equals(expected); i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        return titles(vm);
    }

    /** The policy tab with its served tabs and sort options loaded. */
    private static PolicyVM loadedPolicyTab() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The network setup runs explicitly after launch, since the view model's requests go
        // through it.
        new NetworkInitTask(AppHarness.app()).execute();

        PolicyVM vm = new PolicyVM(new SearchChannel(7, "政策", "subsidy_document", "policy"));
        vm.loadTabConfig();
        vm.loadTypeConfig();
        // Both the selected tab and the tab-and-sort configuration must be non-null before any
        // test reads tabs or sort options; each arrives separately.
        for (int i = 0; i < 100 && (vm.getSelectedTabState() == null || vm.getTabAndSort() == null); i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        return vm;
    }

    @Test
    public void theProjectsTabOffersItsOwnSortOptions() throws InterruptedException {
        PolicyVM vm = loadedPolicyTab();
        // Every tab whose name matches is selected; if none matches, the sort options stay those
        // of the default tab.
        for (PolicyTabFilter tab : vm.getTabs().getValue()) {
            if ("政策项目".equals(tab.getName())) vm.setSelectedTabState(tab);
        }
        List<String> names = new ArrayList<>();
        for (PolicyFilter sort : vm.getSortOptions()) names.add(sort.getName());
        assertEquals(List.of("综合排序", "最新发布"), names);
    }

    @Test
    public void levelFilterAndSortOfTheNoticesTab() throws InterruptedException {
        PolicyVM vm = loadedPolicyTab();
        assertEquals("申报通知", vm.getSelectedTabState().getName());
        // An empty search followed by resume loads the unfiltered list, which the filters below
        // then narrow.
        vm.search("");
        vm.resume();

        // 省级 keeps the provincial notice of the first tab only.
        vm.setSelectedLabel("省级");
        vm.applyFilters(null, null, null);
        // awaitTitles is given the same list it is compared with, so it returns as soon as that
        // list shows.
        assertEquals(List.of("广东省专精特新中小企业申报通知"), awaitTitles(vm, List.of("广东省专精特新中小企业申报通知")));

        // 最新发布 over every level: newest first.
        vm.setSelectedLabel("不限");
        for (PolicyFilter sort : vm.getSortOptions()) {
            if ("最新发布".equals(sort.getName())) vm.setSortFilter(sort);
        }
        vm.applyFilters(null, null, null);
        List<String> newest = List.of("深圳市南山区科技创新资金申报通知", "广东省专精特新中小企业申报通知", "国家高新技术企业认定申报通知");
        assertEquals(newest, awaitTitles(vm, newest));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPickedDepartmentKeepsOnlyItsPolicies() throws InterruptedException {
        // The strings are tapped in this order: the keyword, the search button, the policy tab,
        // then the department path down to one ministry.
        android.app.Activity page = EnterpriseRegionFilterTest.searchAndTap("申报", "搜索", "政策", "政府部门", "科学技术", "科学技术部");

        List<String> texts = GlobalSearchTest.awaitText(page, "共搜到1个结果");
        assertTrue(texts.toString(), texts.contains("国家高新技术企业认定申报通知"));
        assertFalse(texts.toString(), texts.contains("广东省专精特新中小企业申报通知"));
    }
}

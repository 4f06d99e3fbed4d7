package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import builder.SearchListItem;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.content.standard.StandardVM;
import com.melrinex.feature.search.content.channel.tab.stand.Stand;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.NetworkInitTask;

/** G9: the standard tab titles each standard with its number and name and tags its status and names its drafting units; choosing a standard type in the standard tab's filter keeps only standards of that type. */
@RunWith(RobolectricTestRunner.class)
public class StandardFilterTest {

    /**
     * Polls the view model up to 100 times, letting the app go idle on each pass. It stops as soon
     * as any Stand names are collected, sleeping 50 ms between empty passes. If no rows ever
     * arrive it returns an empty list, so the caller's assertEquals fails with a readable diff.
     */
    private static List<String> standards(StandardVM vm) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            AppHarness.idle();
            for (SearchListItem item : vm.getItems()) {
                // Rows that are not Stand items are skipped, so only standards are counted.
                if (item instanceof Stand) names.add(((Stand) item).getStandard_name());
            }
            if (names.isEmpty()) Thread.sleep(50);
        }
        return names;
    }

    @Test
    public void aTypeKeepsOnlyItsStandards() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        // The channel is built by hand here, since the view model is used without the tab's page.
        StandardVM vm = new StandardVM(new SearchChannel(12, "标准", "STANDARD", "standard"));
        vm.search("");
        vm.resume();
        vm.setTypeList(new ArrayList<>(List.of("行业标准")));

        // The chosen type only takes effect once the filters are submitted.
        vm.submitFilters();

        // Comparing the whole list checks two things at once: other types are dropped, and the
        // kept standard appears exactly once.
        assertEquals(List.of("软件研发成本度量规范"), standards(vm));
    }

    @Test
    public void theStandardTabTitlesAndTagsItsStandards() throws InterruptedException {
        android.app.Activity page = GlobalSearchTest.searchedTab("软件", "标准");
        // awaitText waits until the title is shown, and the returned texts are then checked for
        // the status tag and the drafting unit.
        List<String> texts = GlobalSearchTest.awaitText(page, "GB/T 25000.51-2016信息技术 软件产品质量要求");
        assertTrue(texts.toString(), texts.contains("GB/T 25000.51-2016信息技术 软件产品质量要求") && texts.contains("现行"));
        assertTrue(texts.toString(), texts.contains("起草单位/个人：中国电子技术标准化研究院"));
    }
}

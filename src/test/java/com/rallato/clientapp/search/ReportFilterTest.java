package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import builder.SearchItem2;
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

/** G8: the report tab's filter options come from the server; a checked report type or a publish year narrows the reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    private static List<String> reports(ReportVM vm) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            AppHarness.idle();
            for (SearchItem2 item : vm.getItems()) {
                if (item instanceof Report) titles.add(((Report) item).getTitle());
            }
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
        vm.getFilterData();
        for (int i = 0; i < 100 && vm.getFilterStateFlow().getValue() == null; i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        Filter filter = vm.getFilterStateFlow().getValue();
        assertNotNull(filter);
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
}

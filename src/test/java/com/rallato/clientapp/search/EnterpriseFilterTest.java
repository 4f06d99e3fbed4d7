package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import builder.SearchItem2;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.content.enterprise.EnterpriseVM;
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState;
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM;
import com.melrinex.feature.search.content.channel.tab.enterprise.Enterprise;
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM;
import com.quararo.search.content.channel.filter.address.mvvm.Province;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.NetworkInitTask;

/** G5: the enterprise tab shows its filter bar; the region chosen there narrows the companies the server answers. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilterTest {

    private static List<String> companies(EnterpriseVM vm) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            AppHarness.idle();
            names.clear();
            for (SearchItem2 item : vm.getItems()) {
                if (item instanceof Enterprise) names.add(((Enterprise) item).getName());
            }
            if (!names.isEmpty()) break;
            Thread.sleep(50);
        }
        return names;
    }

    @Test
    public void theEnterpriseTabShowsItsFilterBarAfterItsFirstPage() throws InterruptedException {
        android.app.Activity page = GlobalSearchTest.searchedTab("有限公司", "企业");
        List<String> texts = GlobalSearchTest.awaitText(page, "更多筛选");
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州瑞拉托科技有限公司", "全国", "全部行业", "更多筛选")));
    }

    @Test
    public void aProvinceKeepsOnlyItsCompanies() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        EnterpriseVM vm = new EnterpriseVM(new SearchChannel(1, "企业", "ENTERPRISE", "enterprise"));
        vm.search("");
        vm.resume();
        AddressSelectionState region = new AddressSelectionState(3);
        region.selectProvince(new Province("33", "浙江省", null, null, null));
        region.syncSelection();

        vm.submitFilter(region, new IndustryVM(), new MoreFilterVM());

        assertEquals(List.of("杭州瑞拉托科技有限公司"), companies(vm));
    }
}

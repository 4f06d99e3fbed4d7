package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G5: the enterprise tab shows its filter bar (its panel's region: {@link EnterpriseRegionFilterTest}). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilterTest {

    @Test
    public void theEnterpriseTabShowsItsFilterBarAfterItsFirstPage() throws InterruptedException {
        android.app.Activity page = GlobalSearchTest.searchedTab("有限公司", "企业");
        List<String> texts = GlobalSearchTest.awaitText(page, "更多筛选");
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州瑞拉托科技有限公司", "全国", "全部行业", "更多筛选")));
        page.finish(); // leaving the page, as the next test opens its own
        com.rallato.clientapp.testing.AppHarness.idle();
    }

    /** G5: a condition checked in 更多筛选 counts the tab's companies it leaves (none of 公司's three has 100 to 1000万). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aMoreFiltersConditionCountsTheCompaniesItLeaves() throws InterruptedException {
        android.app.Activity page = EnterpriseRegionFilterTest.searchAndTap("公司", "搜索", "企业", "更多筛选", "100-1000万");
        List<String> texts = GlobalSearchTest.awaitText(page, "0");
        assertEquals(texts.toString(), "0", texts.get(texts.indexOf("找到") + 1));
    }
}

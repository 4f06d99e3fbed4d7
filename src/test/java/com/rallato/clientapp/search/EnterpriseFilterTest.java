package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G5: the enterprise tab shows its filter bar (its panel's region: {@link EnterpriseRegionFilterTest}). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilterTest {

    @Test
    public void theEnterpriseTabShowsItsFilterBarAfterItsFirstPage() throws InterruptedException {
        android.app.Activity page = GlobalSearchTest.searchedTab("有限公司", "企业");
        List<String> texts = GlobalSearchTest.awaitText(page, "更多筛选");
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州瑞拉托科技有限公司", "全国", "全部行业", "更多筛选")));
    }
}

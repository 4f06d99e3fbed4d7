package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G5: the enterprise tab's region panel when the hot cities fail (own class: it logs in, as EnterpriseRegionFilterTest does). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRegionHotCitiesTest {

    /** G5: with the hot cities out of reach (the backend stopped as the panel opens), the panel still lists the provinces. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void thePanelListsTheProvincesWhenTheHotCitiesFail() throws InterruptedException {
        Activity page = EnterpriseRegionFilterTest.searchAndTap("有限公司", "搜索", "企业");
        GlobalSearchTest.awaitText(page, "全国");
        AppHarness.server().stop();
        List<String> texts;
        try {
            EnterpriseRegionFilterTest.tap(page, "全国");
            texts = GlobalSearchTest.awaitText(page, "浙江省");
        } finally {
            AppHarness.server().start();
        }
        assertTrue(texts.toString(), texts.contains("浙江省"));
    }
}

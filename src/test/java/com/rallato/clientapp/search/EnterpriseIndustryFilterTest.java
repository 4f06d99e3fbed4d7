package com.rallato.clientapp.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G5: the enterprise tab's industry panel lists the served levels; a picked industry narrows the companies (own class: it logs in). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseIndustryFilterTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    public void anIndustryPickedInThePanelKeepsOnlyItsCompanies() throws InterruptedException {
        Activity page = EnterpriseRegionFilterTest.searchAndTap("有限公司", "搜索", "企业", "全部行业", "制造业", "全制造业");

        List<String> texts = GlobalSearchTest.awaitText(page, "共搜到2个结果");
        assertTrue(texts.toString(), texts.contains("北京卡拉罗智能装备有限公司"));
        assertFalse(texts.toString(), texts.contains("杭州瑞拉托科技有限公司"));
    }
}

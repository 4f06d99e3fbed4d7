package com.rallato.clientapp.search;

import static org.junit.Assert.assertTrue;

import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H5: the recommended policies' region button asks the search bridge for the region dialog
 * (qzd://app/search/bridge/filterPolicyDialog, showAddressDialog); the region picked there goes back
 * as the policy query's codes, so the card shows the city and puts its policies first. Its industry
 * button (showIndustryDialog) likewise: the picked industry's codes keep only the policies open to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPolicyRegionTest {

    @Test
    public void aPickedCityNarrowsTheRecommendedPolicies() {
        AppHarness.startAndAgree();
        AppHarness.tap("推荐");
        AppHarness.tap("全国");
        assertTrue(AppHarness.visibleTexts().contains("请选择地区"));
        AppHarness.tap("广东省");
        AppHarness.tap("广州市");
        AppHarness.tap("全广州市");

        List<String> texts = AppHarness.visibleTexts();
        int title = texts.indexOf("政策补贴推荐");
        assertTrue(texts.toString(), title >= 0 && "广州市".equals(texts.get(title + 1)));
        assertTrue(texts.toString(), "广州市研发费用后补助".equals(texts.get(title + 3)));
        assertTrue(texts.toString(), !texts.contains("请选择地区"));
    }

    @Test
    public void aPickedIndustryNarrowsTheRecommendedPolicies() {
        AppHarness.startAndAgree();
        AppHarness.tap("推荐");
        AppHarness.tap("全部行业");
        AppHarness.tap("信息传输、软件和信息技术服务业");
        AppHarness.tap("软件和信息技术服务业");

        List<String> texts = AppHarness.visibleTexts();
        int title = texts.indexOf("政策补贴推荐");
        assertTrue(texts.toString(), title >= 0 && "软件和信息技术服务业".equals(texts.get(title + 2)));
        assertTrue(texts.toString(), texts.contains("深圳市高新技术企业培育资助"));
        assertTrue(texts.toString(), !texts.contains("广东省专精特新中小企业认定"));
    }
}

package com.rallato.clientapp.ip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.rallato.patent.search.home.PatentSearchHomeActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P3: the app code patentInquiry opens the patent landing page: the two fixed recommendation tabs,
 * then the server's industries, and the recommended patents of the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PatentLandingTest {

    @Test
    public void landingPageShowsTheIndustriesAndTheRecommendedPatents() {
        Activity home = AppHarness.startAndAgree();
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry?appCode=patentInquiry");
        assertTrue(String.valueOf(page), page instanceof PatentSearchHomeActivity);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.indexOf("为您推荐") < texts.indexOf("学研优选")
                && texts.indexOf("学研优选") < texts.indexOf("电子信息") && texts.contains("高端装备"));
        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
    }
}

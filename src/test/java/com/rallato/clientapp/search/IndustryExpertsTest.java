/*
 * Starts the app with the privacy terms agreed, opens the in-app browser on a served page, lets
 * the harness run that page's search call, and then types an industry into the activity that call
 * opened. The expert names listed for that key are checked: two appear and a third does not.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.route.RouteBuilder;
import com.rallato.clientapp.ip.ReferenceSearchTest;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * G13: a web page's qzdApp.QZDAPP_searchData call of type QZDAPP_SEARCH_BOSS opens the load-more
 * search container on the experts page (qzd://app/container/search/getIndustry); a typed industry
 * lists its experts.
 */
@RunWith(RobolectricTestRunner.class)
public class IndustryExpertsTest {

    @Test
    public void searchListsTheExpertsThatMatchTheKey() throws Exception {
        Activity home = AppHarness.startAndAgree();
        String url = AppHarness.baseUrl() + "stub/web/bossSearch.html";
        // The browser is reached by route, with the page's address passed as its url extra.
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        Activity browser = AppHarness.follow(home);
        AppHarness.runPageCall(browser, url);

        // The activity following the browser is the one the page's call opened, so the search must
        // be typed there and not in the browser.
        List<String> texts = ReferenceSearchTest.typeAndSearch(AppHarness.follow(browser), "智能制造");
        assertTrue(texts.toString(), texts.contains("王建华"));
        assertTrue(texts.toString(), texts.contains("赵强"));
        assertFalse(texts.toString(), texts.contains("李敏"));
    }
}

package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import app.resource.ResourceReportUtilsKt;
import app.route.RouteBuilder;
import com.rallato.clientapp.home.bean.ResourceManagerVO;
import com.rallato.clientapp.me.content.BrowseAndCollectionActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * M17: a page's favourite button (qzdApp.QZDAPP_toggleFavorite, through
 * ReqContentCollectionService) adds the article; My favourites then counts and lists it in its content tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    @Test
    public void aFavouriteAddedOnAPageIsCountedInMyFavourites() throws Exception {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        // The bridge collects only on a validated network (FavoriteCollector.isNetworkAvailable).
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // Without NET_CAPABILITY_VALIDATED on the active network, the page's favourite would not
        // be collected and the tab would still read 内容(1).
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        String url = AppHarness.baseUrl() + "stub/web/favourite.html";
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        Activity browser = AppHarness.follow(home);
        AppHarness.idle();
        AppHarness.runPageCall(browser, url);
        // The idle lets the request issued by the page call finish before My favourites is opened.
        AppHarness.idle();

        Activity favourites = AppHarness.openLink(browser,
                "/qzd-virtual-path/appbean/dispatchbyappcode/myCollection?appCode=myCollection");
        assertEquals(BrowseAndCollectionActivity.class, favourites.getClass());
        // await polls at most 40 times with 50 ms sleeps, about two seconds, and never fails by
        // itself; the assertTrue that follows is what reports a missing label.
        BrowseHistoryTest.await("内容(2)");
        // The stand-in held one favourite for the user; the page's one is the second.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("内容(2)"));
        BrowseHistoryTest.await("专利转化实务");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("专利转化实务"));
        assertTrue(AppHarness.visibleTexts().contains("高新技术企业认定指南"));
    }

    @Test
    public void aFavouriteNoLongerReleasedShowsItsToastAndOpensNothing() throws Exception {
        Activity home = AppHarness.startAndAgree();
        ResourceManagerVO gone = new ResourceManagerVO();
        gone.setDetailUrl(AppHarness.baseUrl() + "stub/web/content-r1");
        // A release of 0 is the case this test expects the handler to answer with the toast rather
        // than by opening detailUrl.
        gone.setRelease(0);
        gone.setLayoutStyle(2); // as My favourites lists its records (MyCollectionLoader)
        Thread.sleep(850); // ClickGuard drops a tap within its interval after the last one
        ResourceReportUtilsKt.onResourceItemClick(gone, home, null, true, null, null, null);
        AppHarness.idle();
        assertEquals("该内容已失效，无法查看", ShadowToast.getTextOfLatestToast());
        // A null next started activity shows that nothing was launched, so the detail URL was
        // never opened.
        assertNull(Shadows.shadowOf(AppHarness.app()).getNextStartedActivity());
    }
}

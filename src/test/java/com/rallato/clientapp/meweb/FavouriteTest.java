package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import app.route.RouteBuilder;
import com.rallato.clientapp.me.content.BrowseAndCollectionActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * M17: a page's favourite button (qzdApp.QZDAPP_toggleFavorite, through
 * ReqContentCollectionService) adds the article; the favourites link then lists it, and its
 * card's cancel button removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    @Test
    public void aFavouriteAddedOnAPageIsListedThenRemovedFromMyFavourites() throws Exception {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        // The bridge collects only on a validated network (FavoriteCollector.isNetworkAvailable).
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        String url = AppHarness.baseUrl() + "stub/web/favourite.html";
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        Activity browser = AppHarness.follow(home);
        AppHarness.idle();
        AppHarness.runPageCall(browser, url);
        AppHarness.idle();

        Activity favourites = AppHarness.openLink(browser,
                "/qzd-virtual-path/appbean/dispatchbyappcode/myCollection?appCode=myCollection");
        assertEquals(BrowseAndCollectionActivity.class, favourites.getClass());
        BrowseHistoryTest.await("专利转化实务");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("专利转化实务"));
        assertTrue(AppHarness.visibleTexts().contains("高新技术企业认定指南"));

        int cancel = favourites.getResources().getIdentifier("btn_cancel", "id", favourites.getPackageName());
        View card = AppHarness.find(favourites.getWindow().getDecorView(), "专利转化实务");
        while (card.findViewById(cancel) == null) card = (View) card.getParent();
        card.findViewById(cancel).performClick();
        AppHarness.idle();
        assertFalse(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("专利转化实务"));
        assertTrue(AppHarness.visibleTexts().contains("高新技术企业认定指南"));
    }
}

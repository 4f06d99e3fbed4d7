package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.router3.ResultCode;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.container.search.CommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/** G1: the global search opens from its route with what the caller asked for. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private static Activity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        return AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void globalRouteOpensTheSearchScreenWithKeyAndChannel() {
        Activity home = home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home,
                Uri.parse("qzd://app/search/global?searchKey=rallato&channelCode=patent&hintText=find")));
        Activity shown = AppHarness.follow(home);

        assertEquals(CommonSearchActivity.class, shown.getClass());
        Intent i = shown.getIntent();
        assertEquals("rallato", i.getStringExtra("searchKey"));
        assertEquals("find", i.getStringExtra("hintText"));
        assertTrue(i.getParcelableExtra("resultPagePath").toString().contains("channelCode=patent"));
    }

    @Test
    public void homeSearchLinkOpensTheSearchWithItsKey() {
        Activity home = home();
        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://m.example.com/qzd-virtual-path/homeSearch?searchKey=abc&channelCode=policy", null, true, null);
        Activity shown = AppHarness.follow(home);

        assertEquals(CommonSearchActivity.class, shown.getClass());
        assertEquals("abc", shown.getIntent().getStringExtra("searchKey"));
        assertTrue(shown.getIntent().getParcelableExtra("resultPagePath").toString().contains("searchModel=8"));
    }

    @Test
    public void midSearchWithoutResultPageIsRefused() {
        Activity home = home();
        assertEquals(ResultCode.INVALID_PARAM, RouterDispatcher.INSTANCE.execute(
                new UriRequest(home, Uri.parse("qzd://app/search/mid?searchKey=x"))).code);
    }
}

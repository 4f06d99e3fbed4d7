package com.rallato.clientapp.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import router.RouterDispatcher;
import router.UriRequest;

/** A /qzd-virtual-path/ link, matched by the registrars the app's start registers. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    @Test
    public void registeredLinkOpensItsScreenAndUnknownVirtualLinkIsNotSupported() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        // Discards any start already recorded on home, so the next read sees only the link's
        // intent.
        Shadows.shadowOf(home).getNextStartedActivity();

        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/homeSearch?searchKey=abc", null, true, null);
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opens a screen", opened);
        assertEquals(OldCommonSearchActivity.class.getName(), opened.getComponent().getClassName());

        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/no/such/page", null, true, null);
        // Idles so that a toast posted to the main looper has been shown before it is read.
        AppHarness.idle();
        // An unknown path must start nothing at all.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals("当前版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVirtualMatchRouteOpensTheLinkItCarries() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Shadows.shadowOf(home).getNextStartedActivity();
        // The link is encoded so that its own ? and = stay inside the url parameter instead of
        // splitting the outer query.
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/virtual/match?url="
                + Uri.encode("https://h5.example/qzd-virtual-path/homeSearch?searchKey=abc"))));
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opens a screen", opened);
        assertEquals(OldCommonSearchActivity.class.getName(), opened.getComponent().getClassName());
    }
}

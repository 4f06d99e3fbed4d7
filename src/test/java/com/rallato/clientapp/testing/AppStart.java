package com.rallato.clientapp.testing;

import android.app.Activity;
import android.content.Intent;
import com.rallato.clientapp.common.common.QZDRouterVendorHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh): the app from its manifest's Application and launcher, against
 * the backend stand-in. -Dapp.tap=a,b taps the views showing those texts, in order; then the
 * connectivity state is handed on (AppHarness.deliverNetworkState). -Dapp.link opens a qzd://app/ link
 * through the app's router and a /qzd-virtual-path/ path through its link matcher, as in-app links
 * open; any other link through the vendor handler, as a tap on an outside link (RouterPortalActivity)
 * would. Prints the visible texts and writes target/screen.png.
 * Named so that the test run leaves it out; build/start.sh runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHarness.pointAppAtServer();
        Intent launcher = AppHarness.app().getPackageManager()
                .getLaunchIntentForPackage(AppHarness.app().getPackageName());
        Activity shown = AppHarness.launch(launcher);
        String taps = System.getProperty("app.tap", "");
        for (String text : taps.split(",")) {
            if (!text.isEmpty()) {
                AppHarness.tap(text);
                shown = AppHarness.follow(shown);
            }
        }
        // The host's later delivery of the connectivity state, on which the version check and the terms' re-consent run.
        AppHarness.deliverNetworkState();
        shown = AppHarness.follow(shown);
        String link = System.getProperty("app.link", "");
        if (link.startsWith("qzd://app/")) {
            unnamed.Router.INSTANCE.open(android.net.Uri.parse(link), shown);
            shown = AppHarness.follow(shown);
        } else if (link.startsWith("/")) {
            shown = AppHarness.openLink(shown, link);
        } else if (!link.isEmpty()) {
            shown.startActivity(QZDRouterVendorHandler.Companion.createVendorIntent(AppHarness.app(), link));
            shown = AppHarness.follow(shown);
        }
        System.out.println("== screen: " + shown.getClass().getName());
        for (String t : AppHarness.visibleTexts()) {
            System.out.println(t);
        }
        AppHarness.screenshot(System.getProperty("app.png", "target/screen.png"));
    }
}

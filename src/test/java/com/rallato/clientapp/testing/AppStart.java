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
 * the backend stand-in. -Dapp.tap=a,b taps the views showing those texts, in order; -Dapp.link opens
 * a link through the app's link handler, as a tap on it (or RouterPortalActivity) would. Prints the visible texts and writes target/screen.png.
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
        String link = System.getProperty("app.link", "");
        if (!link.isEmpty()) {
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

/*
 * Robolectric tests that start the app from its launcher intent and follow it through the privacy
 * consent, the version check, the home tabs and route links, checking what a person would see.
 * start() calls AppHarness.pointAppAtServer before launching, and most tests then call agree() to
 * press the consent dialog's right button before doing anything else. startAndAgree also seeds the
 * stored privacy version and the installed versionCode before the start, so the checks that run
 * after consent read those values. Routes are fired with RouterDispatcher.execute and a
 * UriRequest, and the activity that results is taken with AppHarness.follow.
 */
package com.rallato.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.main.PrivacyFragment;
import com.rallato.clientapp.splash.upgrade.ApkUpgradeDialog;
import org.robolectric.Shadows;
import com.rallato.clientapp.common.ModuleInitListener;
import com.rallato.clientapp.common.common.QZDRouterVendorHandler;
import com.rallato.clientapp.common.common.utils.SharePreferencesManager;
import com.rallato.clientapp.container.router.RouterPortalActivity;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.container.widget.EnterpriseAppWidget;
import com.rallato.clientapp.main.AppScoreActivity;
import com.rallato.clientapp.main.HomeActivity;
import com.rallato.clientapp.splash.MethodVersionOutdatedActivity;
import com.rallato.clientapp.splash.PrivacyDialog;
import com.rallato.clientapp.splash.upgrade.fore.ForceDownloadingApkActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import router.RouterDispatcher;
import router.ServiceRouter;
import router.UriRequest;

/** The start (S1) and the privacy consent (S2), as a person meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Launches through the package's launcher intent, as tapping the icon would; the result is the
     * activity AppHarness.launch ends on.
     */
    private static Activity start() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return AppHarness.launch(launcher);
    }

    /**
     * Takes the latest dialog Robolectric recorded and fails unless it is a PrivacyDialog that is
     * still showing, so it must be called before the dialog is closed.
     */
    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog shows", dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Presses the consent dialog's right button, then lets AppHarness.follow take up whatever that
     * click started from home.
     */
    private static void agree(Activity home) {
        privacyDialog().findViewById(R.id.dialog_right_btn).performClick();
        AppHarness.follow(home);
    }

    @Test
    public void launcherHandsOverToHomeWithRoutingSetGoing() {
        // The launcher start must end on HomeActivity with the openHome route already registered.
        Activity shown = start();
        assertEquals(HomeActivity.class, shown.getClass());
        assertTrue(ServiceRouter.isRegistered("qzd-app-/openHome"));
    }

    @Test
    public void agreeingStoresConsentAndRunsTheModuleStart() {
        Activity home = start();
        agree(home);
        // show_privacy is read with a default of true, so reading false shows that agreeing wrote
        // it.
        assertFalse(AppHarness.app().getSharedPreferences("privacy_agreement", Context.MODE_PRIVATE)
                .getBoolean("show_privacy", true));
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] done = {false};
        ((ClientApplication) AppHarness.app()).initModules(new ModuleInitListener() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        // Idles at most 20 times and stops as soon as onDone has run; if it never runs, the assert
        // below fails instead of the loop hanging.
        for (int i = 0; i < 20 && !done[0]; i++) {
            AppHarness.idle();
        }
        assertTrue("modules were started", done[0]);
    }

    @Test
    public void refusingOnceWarnsAndRefusingAgainEndsTheApp() {
        Activity home = start();
        Dialog dialog = privacyDialog();
        // The same dialog object is clicked twice: the first refusal must leave home running, the
        // second must finish it.
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * The first start, agreed to: this device had accepted the given terms' version before, and the
     * installed app has the given version code.
     */
    private static Activity startAndAgree(String agreedVersion, int installedVersionCode) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        // Stored before the start, so the privacy check after consent compares against it; with
        // "1.1.0" the terms are expected to be asked again.
        SharePreferencesManager.INSTANCE.setPrivacyVersion(agreedVersion);
        // Edits the package info Robolectric returns, so the app reads this versionCode as its
        // own; the tests expect 610 to get an optional offer and 500 a forced one.
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = installedVersionCode;
        Activity home = start();
        agree(home);
        // Delivers a network state after consent, then idles ten passes for the checks it sets
        // going to run.
        AppHarness.deliverNetworkState();
        for (int i = 0; i < 10; i++) {
            AppHarness.idle();
        }
        return home;
    }

    /**
     * Finds the fragment tagged "version" (asserted present) and returns the first
     * ApkUpgradeDialog among its child fragments, or null when there is none.
     */
    private static ApkUpgradeDialog upgradeDialog(Activity home) {
        Fragment version = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("version");
        assertTrue("the version check runs", version != null);
        for (Fragment f : version.getChildFragmentManager().getFragments()) {
            if (f instanceof ApkUpgradeDialog) {
                return (ApkUpgradeDialog) f;
            }
        }
        return null;
    }

    @Test
    public void anOlderInstallIsOfferedTheUpdateAndOneBelowTheMinimumMustUpdate() {
        // Installed code 610: an offer is expected whose ignore button stays visible, unlike the
        // forced case with code 500.
        ApkUpgradeDialog optional = upgradeDialog(startAndAgree("2.0.0", 610));
        assertTrue("the update is offered", optional != null);
        assertEquals(android.view.View.VISIBLE,
                optional.requireView().findViewById(R.id.btn_ignore).getVisibility());
        // S4: the dialog shows the new version's notes
        assertTrue(String.valueOf(((android.widget.TextView) optional.requireView().findViewById(R.id.tv_content)).getText())
                .contains("短信登录体验优化"));
    }

    @Test
    public void theForcedUpdateHidesIgnore() {
        // Code 500 is expected to be a forced update, so the ignore button must be gone.
        ApkUpgradeDialog forced = upgradeDialog(startAndAgree("2.0.0", 500));
        assertEquals(android.view.View.GONE,
                forced.requireView().findViewById(R.id.btn_ignore).getVisibility());
    }

    /** The stand-in retires the home screen's template list for apps older than 5.0.0 (data "retiredMethods"). */
    @Test
    public void aMethodRetiredForThisVersionOpensTheUpgradeScreenThatLeadsToTheDownload() {
        // versionName is set to "4.9.0" before startAndAgree starts the app, so the app reads it
        // from launch on, together with code 490.
        Shadows.shadowOf(AppHarness.app().getPackageManager())
                .getInternalMutablePackageInfo(AppHarness.app().getPackageName()).versionName = "4.9.0";
        AppHarness.follow(startAndAgree("2.0.0", 490));
        Activity outdated = AppHarness.shown(MethodVersionOutdatedActivity.class);
        assertTrue("the outdated-method screen opens", outdated != null);
        // The outdated screen's right button must lead on to ForceDownloadingApkActivity, taken
        // with follow.
        outdated.findViewById(R.id.method_outdated_right_button).performClick();
        assertEquals(ForceDownloadingApkActivity.class, AppHarness.follow(outdated).getClass());
    }

    @Test
    public void changedTermsThatMustBeAcceptedAreAskedForAgain() {
        // Stored terms "1.1.0" with code 630: the PrivacyFragment must be added and show its own
        // inner PrivacyDialog, not the splash one.
        Activity home = startAndAgree("1.1.0", 630);
        assertTrue("the privacy check runs after the version check",
                ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("PrivacyFragment") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyFragment.PrivacyDialog && dialog.isShowing());
        // Accepting with tv_right and idling once must store the current terms version "2.0.0".
        dialog.findViewById(R.id.tv_right).performClick();
        AppHarness.idle();
        assertEquals("2.0.0", SharePreferencesManager.INSTANCE.getPrivacyVersion());
    }

    /**
     * findViewsWithText matches any view whose text contains the title, ignoring case, so entries
     * whose text is not exactly the title are removed; the first exact match counts as the tab.
     */
    private static android.view.View tab(Activity home, String title) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !title.equals(String.valueOf(((android.widget.TextView) v).getText())));
        assertFalse("a tab named " + title, found.isEmpty());
        return found.get(0);
    }

    @Test
    public void homeShowsTheTabsOfTheServerConfigAndALinkPicksOne() throws Exception {
        Activity home = startAndAgree("2.0.0", 630);
        assertTrue(tab(home, "首页").isSelected());
        // Asserts the "服务" tab exists before the route is fired.
        tab(home, "服务");
        // position=2 must pick the "服务" tab; the tabs are then read from the activity follow
        // returns.
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/openHome?position=2")));
        Activity picked = AppHarness.follow(home);
        assertTrue(tab(picked, "服务").isSelected());
        assertFalse(tab(picked, "首页").isSelected());
        // the 服务 tab's web page is one the backend serves
        android.webkit.WebView page = null;
        // Keeps the last shown WebView; its last loaded URL is fetched and must carry the title
        // "服务".
        for (android.webkit.WebView w : AppHarness.all(picked.getWindow().getDecorView(), android.webkit.WebView.class)) {
            if (w.isShown()) page = w;
        }
        try (java.io.InputStream in = new java.net.URL(Shadows.shadowOf(page).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>服务</title>"));
        }
    }

    @Test
    public void theRatingLinkOpensThePopUpAndAChoiceClosesIt() {
        Activity home = start();
        // The openScore route must open AppScoreActivity in a window as tall as its content.
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/container/openScore")));
        Activity score = AppHarness.follow(home);
        assertEquals(AppScoreActivity.class, score.getClass());
        // a dialog over the page, as high as its content, not a strip the full screen high
        assertEquals(android.view.WindowManager.LayoutParams.WRAP_CONTENT, score.getWindow().getAttributes().height);
        // Pressing skip_btn and idling once must finish the score screen.
        score.findViewById(R.id.skip_btn).performClick();
        AppHarness.idle();
        assertTrue(score.isFinishing());
    }

    @Test
    public void aReportSharedOnTheClipboardIsOfferedOnTheFirstStart() {
        // The clipboard is filled before the start, so the first start after consent reads it; the
        // text is a bracketed prefix followed by JSON with reportTitle and reportUrl, and the
        // title must be shown inside 【】.
        ClipboardManager clipboard = (ClipboardManager) AppHarness.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("report",
                "【星河汇】{\"reportTitle\":\"企业专利分析报告\",\"reportUrl\":\"https://apph5.example/report/7\"}"));
        agree(start());
        assertTrue(AppHarness.visibleTexts().contains("【企业专利分析报告】"));
    }

    @Test
    public void aQuickStartLinkPinsAWidgetShowingItsTitle() {
        Activity home = start();
        // Pin support is switched on before the route so the quickStart handler can ask for a pin;
        // the widget is then created by hand and must show the title decoded from the link.
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(home));
        widgets.setRequestPinAppWidgetSupported(true);
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/quickStart?title="
                + Uri.encode("企业服务台") + "&link=" + Uri.encode("qzd://app/openHome?position=2"))));
        int id = widgets.createWidget(EnterpriseAppWidget.class, R.layout.enterprise_app_widget);
        android.widget.TextView title = widgets.getViewFor(id).findViewById(R.id.enterprise_app_widget_tv);
        assertEquals("企业服务台", title.getText().toString());
    }

    @Test
    public void anOutsideLinkOpensItsScreenThroughThePortal() {
        Activity home = start();
        agree(home);
        // An https link to the homeSearch path, sent straight to RouterPortalActivity, must end on
        // OldCommonSearchActivity.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://h5.example/qzd-virtual-path/homeSearch?searchKey=abc"))
                .setClass(home, RouterPortalActivity.class);
        assertEquals(OldCommonSearchActivity.class, AppHarness.launch(link).getClass());
    }

    @Test
    public void anOutsideAppLinkOpensItsRouteNotItsTextAsAPage() {
        Activity home = start();
        agree(home);
        String page = AppHarness.baseUrl() + "stub/web/about.html";
        home.startActivity(QZDRouterVendorHandler.Companion.createVendorIntent(AppHarness.app(),
                "qzd://app/bs/open?url=" + Uri.encode(page)));
        Activity browser = AppHarness.follow(home);
        assertEquals(page, Shadows.shadowOf(AppHarness.find(browser.getWindow().getDecorView(),
                android.webkit.WebView.class)).getLastLoadedUrl());
    }
}

/*
 * Drives the hold-to-talk home input under Robolectric, from opening the fragment to the web page
 * it leads to. open routes the voice URI into the home activity and finds the fragment by its tag.
 * SpeechStandIn is given the sentence the recognizer should return, and hold presses the bottom
 * area, waits past the long-press delay, sleeps in real time and then releases. The test then
 * follows the activity the release started and checks that the page got the spoken text as an
 * encoded homePackStr parameter and that the fragment was removed. quiet clears SpeechStandIn
 * after each test so a sentence set in one test is not kept for the next.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.voice.homeinput.HomeInputAiFragment;
import com.rallato.clientapp.voice.homeinput.view.HomeInputAiLayout;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Router;

/**
 * U19: hold to talk to the home AI (qzd://app/voice/showHomeInputAiFragment): what is said while the
 * bottom area is held opens the AI page with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVoiceInputTest {

    @After
    public void quiet() {
        SpeechStandIn.clear();
    }

    /**
     * Starts the route with jumpUrl as its only extra and null for the other two arguments. It
     * idles so the fragment transaction commits, then looks the fragment up by tag, which gives
     * null if nothing was added under that tag.
     */
    private static HomeInputAiFragment open(FragmentActivity home, String jumpUrl) {
        Router.INSTANCE.start(Uri.parse("qzd://app/voice/showHomeInputAiFragment"), home, null,
                new Pair[] {new Pair<>("jumpUrl", jumpUrl)}, null);
        AppHarness.idle();
        return (HomeInputAiFragment) home.getSupportFragmentManager().findFragmentByTag("HomeInputAiFragment");
    }

    private static void touch(View v, int action) {
        // Both timestamps are the current uptime, so each call makes a separate event at the point
        // (10, 10) with no meta state. The event is recycled only after dispatch returns.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds the bottom area for [millis] of real time (the countdown reads the wall clock), then lets go. */
    private static void hold(HomeInputAiLayout layout, long millis) throws InterruptedException {
        touch(layout.getBottomBgView(), MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the 300 ms long press starts the session
        AppHarness.idle();
        Thread.sleep(millis);
        // Idles again so callbacks posted during the sleep run before the release is sent.
        AppHarness.idle();
        touch(layout.getBottomBgView(), MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the closing animation
        AppHarness.idle();
    }

    private static FragmentActivity home() {
        FragmentActivity home = (FragmentActivity) AppHarness.startAndAgree();
        // Grants RECORD_AUDIO to the application so the permission check passes without a request
        // dialog.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return home;
    }

    @Test
    public void whatIsSaidOpensTheAiPageWithIt() throws Exception {
        FragmentActivity home = home();
        String page = AppHarness.baseUrl() + "stub/web/about.html";
        HomeInputAiFragment input = open(home, page);
        assertNotNull(input);
        // The hold prompt must already be visible before the press; the list of visible texts
        // doubles as the failure message.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("按住开始说话"));
        // Sets the recognizer's result before the press, so the session that the long press starts
        // receives this sentence.
        SpeechStandIn.say("帮我查一下专利");
        hold(input.getContentView(), 800);
        Activity browser = AppHarness.follow(home);
        assertEquals(BaseWebViewActivity.class, browser.getClass());
        String loaded = Shadows.shadowOf(AppHarness.find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // Uri.encode percent-encodes the sentence as UTF-8. The page URL has no query of its own,
        // so the expected URL is the page, then ?homePackStr=, then the encoded text.
        assertEquals(page + "?homePackStr=" + Uri.encode("帮我查一下专利"), loaded);
        // After the release, no fragment is left under the tag.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("HomeInputAiFragment"));
    }
}

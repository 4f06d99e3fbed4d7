package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import app.route.RouteBuilder;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.voice.input.VoiceInputFragment;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * U20: a web page asks for the voice input bar through qzdApp (callNativeSpeechRecognitionBottomToolBar);
 * what is said while its button is held goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVoiceInputTest {

    @After
    public void quiet() {
        SpeechStandIn.clear();
    }

    /**
     * Builds a single-pointer event at (10, 10) in the view's coordinates, with both times set to
     * now, dispatches it, and recycles it because MotionEvent.obtain takes events from a pool.
     */
    private static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void whatIsSaidGoesBackToThePage() throws Exception {
        Activity home = AppHarness.startAndAgree();
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String url = AppHarness.baseUrl() + "stub/web/voiceInput.html";
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        FragmentActivity browser = (FragmentActivity) AppHarness.follow(home);
        WebView web = AppHarness.runPageCall(browser, url);

        VoiceInputFragment input = (VoiceInputFragment) browser.getSupportFragmentManager().findFragmentByTag("VoiceSendFragment");
        assertNotNull(input);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("按住 说话"));
        // The words are set before the press, so the session the hold starts hears them.
        SpeechStandIn.say("今年的研发费用怎么加计扣除");
        View button = input.getContentView().getInputBtn();
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // a press held 300 ms starts the session
        AppHarness.idle();
        Thread.sleep(800); // speech long enough to count (the countdown reads the wall clock)
        touch(button, MotionEvent.ACTION_UP);
        AppHarness.idle();
        // Only the last evaluated script is checked, so the callback carrying the words must be
        // the final JavaScript sent to the page after the release.
        String js = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("QZDJS_handleMessageFromNative") && js.contains("onVoiceInput")
                && js.contains("今年的研发费用怎么加计扣除"));
    }
}

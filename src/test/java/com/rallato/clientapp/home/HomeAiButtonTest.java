/*
 * Robolectric tests for the floating home AI button and the home AI text box. aiOnHome starts the
 * app, collapses the AppBarLayout without animation to stand in for scrolling past the AI card,
 * and returns the HomeAiFragment found under its class-name tag. button takes the fragment root's
 * last child. pageOpened follows the activity started from home and returns its WebView's last
 * loaded URL. Each test compares that URL with baseUrl plus stub/web/about.html, with any spoken
 * or typed text added as a Uri.encode'd homePackStr.
 */
package com.rallato.clientapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekLayout;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.voice.home.HomeAiFragment;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * H4 home AI button: once the home page is scrolled past its AI card, the page's AI session (the
 * dashboard's kcGptSessionUrl) shows the floating AI button (qzd://app/voice/showHomeAiFragment); a tap
 * opens the AI page, holding it talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAiButtonTest {

    /**
     * Set by aiOnHome or by the typed-question test, and read by pageOpened, which follows from
     * this activity.
     */
    private FragmentActivity home;

    @After
    public void quiet() {
        // Clears whatever SpeechStandIn.say queued, so a phrase from one test cannot be heard in
        // the next.
        SpeechStandIn.clear();
    }

    /** Starts the app and scrolls the home page past its first screen. */
    private HomeAiFragment aiOnHome() {
        home = (FragmentActivity) AppHarness.startAndAgree();
        // Runs the main looper one second ahead so delayed posts from start-up have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        // Collapsing without animation puts the page in the scrolled-past state at once.
        AppHarness.find(home.getWindow().getDecorView(), AppBarLayout.class).setExpanded(false, false);
        AppHarness.idle();
        // Null if no fragment was added under this tag; the first test asserts on that.
        return (HomeAiFragment) home.getSupportFragmentManager().findFragmentByTag(HomeAiFragment.class.getName());
    }

    private static View button(HomeAiFragment ai) {
        ViewGroup root = (ViewGroup) ai.requireView();
        // Only the root's last child is taken to be the button.
        return root.getChildAt(root.getChildCount() - 1);
    }

    private String pageOpened() {
        Activity browser = AppHarness.follow(home);
        assertEquals(BaseWebViewActivity.class, browser.getClass());
        return Shadows.shadowOf(AppHarness.find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void homeShowsTheAiButtonAndATapOpensTheAiPage() {
        HomeAiFragment ai = aiOnHome();
        assertNotNull(ai);
        assertTrue(button(ai).isShown());
        button(ai).performClick();
        assertEquals(AppHarness.baseUrl() + "stub/web/about.html", pageOpened());
    }

    @Test
    public void otherTabsHideTheAiButton() {
        HomeAiFragment ai = aiOnHome();
        AppHarness.tap("我的");
        // Switching to the 我的 tab hides the fragment itself, not just the button.
        assertTrue(ai.isHidden());
    }

    @Test
    public void whatIsSaidWhileHoldingOpensTheAiPageWithIt() {
        HomeAiFragment ai = aiOnHome();
        // The microphone permission is granted first, so that holding the button can start
        // listening.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechStandIn.say("帮我查一下专利");
        touch(button(ai), MotionEvent.ACTION_DOWN);
        // Four hundred milliseconds goes past the 300 ms hold that turns a press into talking.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // held 300 ms: talking
        AppHarness.idle();
        assertTrue(ai.isVoiceActive());
        // Releasing ends the talk, and the phrase queued above becomes the homePackStr of the page
        // opened.
        touch(button(ai), MotionEvent.ACTION_UP);
        AppHarness.idle();
        assertEquals(AppHarness.baseUrl() + "stub/web/about.html?homePackStr=" + Uri.encode("帮我查一下专利"), pageOpened());
    }

    @Test
    public void aQuestionTypedInTheAiBoxAndSentOpensTheAiPageWithIt() {
        home = (FragmentActivity) AppHarness.startAndAgree();
        DeepSeekLayout box = AppHarness.find(home.getWindow().getDecorView(), DeepSeekLayout.class);
        AppHarness.find(box, EditText.class).setText("如何申请高新技术企业认定");
        // Index 2 is only taken to be the send icon, as the trailing note says.
        box.getChildAt(2).performClick(); // the send icon beside the box
        // A typed question also carries isInput=true, which the spoken one does not.
        assertEquals(AppHarness.baseUrl() + "stub/web/about.html?homePackStr=" + Uri.encode("如何申请高新技术企业认定")
                + "&isInput=true", pageOpened());
    }

    private static void touch(View v, int action) {
        // Down and event times are the same, at point 10,10 in the view's own coordinates, with no
        // meta state.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool only after dispatch has finished with it.
        e.recycle();
    }
}

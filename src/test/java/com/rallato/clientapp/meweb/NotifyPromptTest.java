/*
 * Checks the push-notification prompt that a page asks for through the app router. The helper home
 * starts the app against the test server and agrees to the privacy terms. askForPrompt attaches a
 * blank fragment to the home screen, dispatches the showNotifyDialog route with that fragment, and
 * returns the next started activity intent, or null. With notifications off the prompt shows the
 * server's reasons and is not shown on a second request. With notifications on nothing starts.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.rallato.client.webview.notify.NotifyDialog;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/** W5: the push-notification prompt a page asks for (qzd://app/dialog/showNotifyDialog). */
@RunWith(RobolectricTestRunner.class)
public class NotifyPromptTest {

    /**
     * Points the app at the test server before launch, so the module start that agreement runs
     * talks to it.
     */
    private static FragmentActivity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Agreeing to the privacy terms runs the module start (network included).
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Cast to FragmentActivity because askForPrompt needs its support fragment manager.
        return (FragmentActivity) AppHarness.follow(home);
    }

    /**
     * Sets the flag that NotificationManager.areNotificationsEnabled reports for the app.
     */
    private static void notificationsEnabled(boolean on) {
        NotificationManager nm = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Shadows.shadowOf(nm).setNotificationsEnabled(on);
    }

    private static Intent askForPrompt(FragmentActivity home) {
        // The page that asks (in the app: the message centre) hands its own fragment to the route.
        Fragment asking = new Fragment(android.R.layout.simple_list_item_1);
        // commitNow attaches the fragment synchronously, so it is already added when the route
        // receives it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, asking).commitNow();
        // The route gets no extra arguments apart from the fragment, passed under the key
        // fragment.
        Router.INSTANCE.dispatch(Uri.parse("qzd://app/dialog/showNotifyDialog"), null, null,
                new Pair<String, Object>("fragment", asking));
        AppHarness.idle();
        // peekNextStartedActivity returns the intent without removing it, or null when no activity
        // was started.
        return Shadows.shadowOf(AppHarness.app()).peekNextStartedActivity();
    }

    @Test
    public void withNotificationsOffThePromptShowsTheServersReasonsOnce() {
        FragmentActivity home = home();
        notificationsEnabled(false);
        // The returned intent is ignored here, and follow picks up the started prompt screen
        // instead.
        askForPrompt(home);
        Activity shown = AppHarness.follow(home);
        assertEquals(NotifyDialog.class, shown.getClass());
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("政策申报提醒"));
        assertTrue(texts.toString(), texts.contains("审批消息"));
        // The server closes the prompt once it was shown.
        Shadows.shadowOf(AppHarness.app()).clearNextStartedActivities();
        assertNull(askForPrompt(home));
    }

    @Test
    public void withNotificationsOnNothingIsAsked() {
        FragmentActivity home = home();
        notificationsEnabled(true);
        // With notifications enabled the route starts no activity at all.
        assertNull(askForPrompt(home));
    }
}

/*
 * Checks that the voice dialog, opened through Router.INSTANCE.start on the home page, listens
 * without sending an answer, and that a tap on its view closes it with a single END answer. The
 * helper home grants RECORD_AUDIO before the launch and confirms the first dialog. openDialog
 * collects every RouterResponse into a list through AppHarness.collect and moves the paused main
 * looper three seconds so the dialog's timed steps run. The Choreographer stays paused from Before
 * to After, so frames come only when the test moves the clock, and SpeechStandIn is cleared after
 * each test.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import router.RouterResponse;
import unnamed.Router;

/**
 * U18: the voice search dialog (qzd://app/voice/recognition/voiceDialog, as the home search bar's
 * microphone opens it) on the speech stand-in: it opens listening, with the hot words, and a tap
 * outside closes it without a search.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchDialogTest {

    @Before
    public void framesFollowTheClock() {
        // The sound waves animate for as long as the dialog listens: frames come only as the
        // test's clock moves, so idling ends.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void quiet() {
        SpeechStandIn.clear();
        ShadowChoreographer.setPaused(false);
    }

    private static FragmentActivity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        // Granted before the launch, so the permission is already in place when the dialog opens.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        return (FragmentActivity) AppHarness.follow(home);
    }

    private static List<RouterResponse> openDialog(FragmentActivity home) {
        List<RouterResponse> answers = new ArrayList<>();
        // The dialog's responses reach answers through the collector, and the test reads them only
        // after the looper has moved.
        Router.INSTANCE.start(Uri.parse("qzd://app/voice/recognition/voiceDialog"), home, null,
                new Pair[] {new Pair<>("businessSource", "APP首页")}, AppHarness.collect(answers));
        AppHarness.idle();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fade-in, listening, fade-out
            AppHarness.idle();
        }
        return answers;
    }

    @Test
    public void tappingOutsideClosesTheDialogWithoutASearch() {
        FragmentActivity home = home();
        List<RouterResponse> answers = openDialog(home);
        // While the dialog still listens, no answer has been sent; a search started at this point
        // would show up here as a non-empty list.
        assertTrue(answers.toString(), answers.isEmpty());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("正在收听，您可以试试问我"));
        androidx.fragment.app.Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment");
        // Moves the clock a second forward, so the click falls later in test time than the
        // dialog's opening.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        dialog.requireView().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        assertEquals(answers.toString(), 1, answers.size());
        // A close with no words ends the route with END as its only answer, and the fragment is
        // gone from the manager.
        assertEquals(app.router3.ResultCode.END, answers.get(0).code);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment"));
    }
}

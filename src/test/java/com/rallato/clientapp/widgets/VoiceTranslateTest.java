/*
 * Checks that the startVoiceTranslate route turns an audio clip into the words SpeechStandIn was
 * set to say. translate launches the app, confirms the first dialog, starts the route with the
 * clip under the key byte, and returns every RouterResponse collected once the looper settles.
 * With words set, two answers come back, the text and then END; with none set, a single ERROR
 * comes back.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import router.RouterResponse;
import unnamed.Router;

/** U21: a voice message's audio turned into text (qzd://app/voice/recognition/startVoiceTranslate). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateTest {

    @After
    public void quiet() {
        // Clears the words set by say, so a test that sets none, like the error case, starts
        // empty.
        SpeechStandIn.clear();
    }

    private static List<RouterResponse> translate(byte[] clip) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        List<RouterResponse> answers = new ArrayList<>();
        Router.INSTANCE.start(Uri.parse("qzd://app/voice/recognition/startVoiceTranslate"), home, null,
                new Pair[] {new Pair<>("byte", clip)}, AppHarness.collect(answers));
        AppHarness.idle();
        return answers;
    }

    @Test
    public void theClipComesBackAsItsText() {
        SpeechStandIn.say("今天下午三点开会");
        // A clip of 3200 zero bytes: both tests pass the same clip, so the outcome depends only on
        // whether SpeechStandIn was given words.
        List<RouterResponse> answers = translate(new byte[3200]);
        assertFalse(answers.isEmpty());
        assertEquals(answers.toString(), 2, answers.size());
        assertEquals("今天下午三点开会", answers.get(0).data);
        assertEquals(app.router3.ResultCode.END, answers.get(answers.size() - 1).code);
    }

    @Test
    public void aClipThatCannotBeHeardReportsAnError() {
        List<RouterResponse> answers = translate(new byte[3200]);
        assertEquals(answers.toString(), 1, answers.size());
        assertEquals(app.router3.ResultCode.ERROR, answers.get(0).code);
    }
}

package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.iflytek.cloud.SpeechStandIn;
import com.rallato.clientapp.R;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import router.RouterDispatcher;
import router.UriRequest;

/**
 * U22: the common search page (G4) asks for the voice button; while the microphone hears a voice the
 * Compose button "语音搜索" shows, and a tap on it opens the page's voice dialog (U18), whose words
 * the page searches.
 */
@RunWith(RobolectricTestRunner.class)
// The button's icon is a vector, which Compose draws through a bitmap: Robolectric's legacy
// graphics give no bitmap for it (null), its native graphics do, as a device does.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceSearchButtonTest {

    private Fragment button;

    @Before
    public void someoneSpeaks() {
        // The voice dialog's waves animate while it listens: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        // The microphone hands over a loud voice, a read every 50 ms as the samples come.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(samples, offset, offset + size, (short) 16000);
                return size;
            }
        });
    }

    @After
    public void quiet() {
        if (button != null) {
            // The button leaves the page, so its listening ends and the reading thread stops.
            button.getParentFragmentManager().beginTransaction().remove(button).commitNowAllowingStateLoss();
        }
        ShadowAudioRecord.clearSource();
        SpeechStandIn.clear();
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aVoiceShowsTheButtonAndATapOpensTheVoiceDialogWhoseWordsSearch() {
        Activity home = AppHarness.startAndAgree();
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/common"
                + "?containerPath=/search/CommonSearchWithServiceFragment&resultPagePath="
                + Uri.encode("/search/globalHome?channelCode=&channelName="))));
        AppHarness.idle();
        ActivityController<OldCommonSearchActivity> controller = Robolectric.buildActivity(OldCommonSearchActivity.class,
                Shadows.shadowOf(AppHarness.app()).getNextStartedActivity()).setup();
        FragmentActivity page = controller.get();
        AppHarness.idle();
        AppHarness.showWindow(page);
        button = find(page.getSupportFragmentManager());
        assertNotNull(button);
        SemanticsNode shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames: the window's first traversal, then composing
            AppHarness.idle();
            ViewRootForTest compose = AppHarness.find(button.requireView(), ViewRootForTest.class);
            if (compose != null) {
                compose.measureAndLayoutForTest();
                shown = node(compose.getSemanticsOwner().getRootSemanticsNode(), "语音搜索");
            }
        }
        assertNotNull("the button shows while the microphone hears a voice", shown);
        assertTrue("the button is drawn on the page", shown.getBoundsInWindow().getHeight() > 0);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment"));

        SpeechStandIn.say("专精特新");
        shown.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fade-in, listening
            AppHarness.idle();
        }
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment"));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("正在收听，您可以试试问我"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the words heard, fade-out
        AppHarness.idle();
        assertEquals("专精特新", ((TextView) page.findViewById(R.id.cet_search_key)).getText().toString());
        List<String> texts = AppHarness.visibleTexts();
        for (int i = 0; i < 10 && !texts.contains("广东省专精特新中小企业申报通知"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the results come
            AppHarness.showWindow(page);
            texts = AppHarness.visibleTexts();
        }
        assertTrue(texts.toString(), texts.contains("广东省专精特新中小企业申报通知"));

        // leaving the page ends the button's listening, and nothing fails as it goes
        page.findViewById(R.id.iv_back).performClick(); // the results
        page.findViewById(R.id.iv_back).performClick(); // the page
        assertTrue(page.isFinishing());
        button = null;
        controller.pause().stop().destroy(); // as Android ends a finished page
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the frame that lets the last posts run
        AppHarness.idle();
    }

    /** The voice button the page added, in its fragments' fragment managers. */
    private static Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = "VoiceBtnFragment".equals(f.getTag()) ? f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The node in this tree (merged or not) that shows this text, or null. */
    public static SemanticsNode node(SemanticsNode node, String text) {
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> e : node.getConfig()) {
            if (e.getKey() == SemanticsProperties.INSTANCE.getText()) {
                for (Object s : (List<?>) e.getValue()) {
                    if (text.equals(((AnnotatedString) s).getText())) {
                        return node;
                    }
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = node(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

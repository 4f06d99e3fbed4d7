package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.dialog.ChatgptStandardDialog;
import com.rallato.clientapp.testing.AppHarness;
import java.util.concurrent.TimeUnit;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Router;

/** U10: the AI filing notice, opened through qzd://vendor/dialog/chatGptStandardDialog on the home page. */
@RunWith(RobolectricTestRunner.class)
public class ChatgptStandardDialogTest {

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    private static void open(FragmentActivity home) {
        // The empty `Pair` array passes no extra parameters to the route, and the idle that
        // follows runs the queued fragment work so the dialog is attached before the caller looks
        // for it.
        Router.INSTANCE.open(Uri.parse("qzd://vendor/dialog/chatGptStandardDialog"), home, new Pair[0]);
        AppHarness.idle();
    }

    @Test
    public void theNoticeShowsOnceAndTheButtonClosesIt() {
        FragmentActivity home = home();
        open(home);
        open(home); // a second call while it shows adds no second notice
        // The lookup goes by tag and depends on the dialog being added under its own class name.
        // If it were added under any other tag, `findFragmentByTag` would return null and the
        // later null check would pass for the wrong reason.
        String tag = ChatgptStandardDialog.class.getName();
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        // The fragments are counted by type, so a duplicate is caught even if a second copy were
        // added under another tag.
        assertEquals(1, shown.stream().filter(f -> f instanceof ChatgptStandardDialog).count());

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("温馨提示"));
        ChatgptStandardDialog dialog = (ChatgptStandardDialog) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the fade-in ends
        dialog.getContentView().getKnownBtn().performClick();
        // The clock is moved on again after the click so that timed work started by the press
        // runs, and then idle commits the removal before the tag lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(tag));
    }
}

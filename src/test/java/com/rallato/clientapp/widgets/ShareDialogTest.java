/*
 * Checks, under Robolectric, that the share dialog opened through the router's shareContent route
 * lists a copy-link channel beside the default channels, and that tapping it copies the shared
 * URL. The test builds a LocalShareData and a one-item bottom list and passes both to
 * Router.INSTANCE.open as named pairs. It then lets the main looper settle, finds the
 * ShareDialogFragment by its tag, clicks the view carrying the copy-link label and reads the
 * clipboard back.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.dialog.ShareDialogFragment;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.share.LocalShareData;
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import unnamed.Router;

/** U7: share content, through the route qzd://vendor/dialog/shareContent from the home page. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Returns the activity AppHarness.startAndAgree gives, cast to FragmentActivity because the
     * dialog is looked up in its support fragment manager.
     */
    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    @Test
    public void copyLinkPutsTheSharedUrlOnTheClipboard() {
        FragmentActivity home = home();
        LocalShareData data = new LocalShareData();
        data.setTitle("示例文章");
        data.setUrl("https://news.example/a/1");
        ShareChannelItem copy = new ShareChannelItem();
        copy.setItem("COPY_LINK");
        ArrayList<ShareChannelItem> bottom = new ArrayList<>();
        bottom.add(copy);
        // Only the bottom row is given, holding just the COPY_LINK item, so the 微信 entry checked
        // in the top row comes from the dialog's own defaults.
        Router.INSTANCE.open(Uri.parse("qzd://vendor/dialog/shareContent"), home,
                new Pair[] {new Pair<>("shareData", data), new Pair<>("bottomList", bottom)});
        AppHarness.idle();

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("复制链接"));
        assertTrue("the default channels show in the top row", texts.contains("微信"));

        ShareDialogFragment dialog = (ShareDialogFragment) home.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        assertNotNull(dialog);
        List<View> found = new ArrayList<>();
        // The cast lets the List be passed where findViewsWithText wants an ArrayList; the first
        // matching view is the one clicked.
        dialog.requireView().findViewsWithText((ArrayList<View>) found, "复制链接", View.FIND_VIEWS_WITH_TEXT);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a person's pause before the tap
        found.get(0).performClick();
        AppHarness.idle();

        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // startsWith rather than equals, so the check still passes if text follows the URL in the
        // copied string.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://news.example/a/1"));
    }
}

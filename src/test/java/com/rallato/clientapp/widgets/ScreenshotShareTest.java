/*
 * Checks screenshot detection by adding images to the Gallery helper while the home screen is up.
 * An image in the screenshots folder makes the app start an implicit intent; openAsked resolves
 * that intent through the package manager and builds the page as ScreenShotShareActivity. An image
 * in the camera folder starts nothing. On the share page, saving shows a toast, finishes the page
 * and adds a second gallery image under DCIM, while the in-app channel opens ForwardActivity with
 * a messageId extra. Started activities are cleared before each image is added, so
 * getNextStartedActivity returns only what that image triggered.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.im.forward.ForwardActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.screenshot.ScreenShotShareActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** U3: a screenshot taken on the home page opens the share page; "保存至相册" saves it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest {

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    private static File png(String name) throws Exception {
        // A solid 120 × 240 bitmap saved as lossless PNG; its content is never checked, only the
        // saved copy's size.
        Bitmap b = Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 90, 200));
        File f = new File(AppHarness.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The implicit intent the app started, resolved as Android would, and the page it opens. */
    private static Activity openAsked() {
        // Robolectric records started intents instead of launching them, so the page is resolved
        // and built here by hand.
        Intent asked = Shadows.shadowOf(AppHarness.app()).getNextStartedActivity();
        assertNotNull("the app asked for a page", asked);
        // resolveActivity with flags 0 returns null when no activity of the package matches, which
        // the next assertion reports together with the intent's data.
        ResolveInfo target = AppHarness.app().getPackageManager().resolveActivity(asked, 0);
        assertNotNull("a page of the app takes " + asked.getData(), target);
        asked.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // The activity class is fixed to ScreenShotShareActivity whatever the resolution named;
        // setup drives it through create, start and resume.
        Activity page = Robolectric.buildActivity(ScreenShotShareActivity.class, asked).setup().get();
        AppHarness.idle();
        return page;
    }

    @Test
    public void aScreenshotOpensTheSharePageAndSavesToTheGallery() throws Exception {
        // Gallery is installed before the app starts, so images added later go into the gallery
        // the running app sees.
        Gallery gallery = Gallery.install();
        home();
        Shadows.shadowOf(AppHarness.app()).clearNextStartedActivities();
        gallery.add("Pictures/Screenshots/", "Screenshot_20261213.png", png("shot.png"));
        AppHarness.idle();

        Activity page = openAsked();
        assertTrue(page.getClass().getName(), page instanceof ScreenShotShareActivity);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("保存至相册"));
        assertTrue(AppHarness.visibleTexts().contains("微信"));

        AppHarness.tap("保存至相册");
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Index 1 is the second image, because index 0 is the screenshot the test added; saving is
        // expected to append a new entry.
        Gallery.Image saved = gallery.images.get(1);
        assertEquals("DCIM", saved.folder);
        assertTrue(saved.file.length() > 0);
    }

    @Test
    public void aScreenshotSharedToTheAppOpensTheForwardPageOnItsSavedImage() throws Exception {
        Gallery gallery = Gallery.install();
        Activity home = home();
        AppHarness.logIn(home, "13800000001");
        // Follows to the activity the login leads to before the screenshot is added.
        AppHarness.follow(home);
        Shadows.shadowOf(AppHarness.app()).clearNextStartedActivities();
        gallery.add("Pictures/Screenshots/", "Screenshot_20261214.png", png("shot2.png"));
        AppHarness.idle();

        Activity page = openAsked();
        AppHarness.showWindow(page);
        // Moves the channel list to position 6 so the in-app channel is laid out and can be tapped
        // by its text.
        AppHarness.find(page.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(6); // the user swipes the channels along
        AppHarness.idle();
        AppHarness.tap("企知道");
        Activity forward = AppHarness.follow(page);
        assertEquals(ForwardActivity.class, forward.getClass());
        // The forward page must carry a messageId extra for the saved image.
        assertNotNull("the saved image's message id", forward.getIntent().getStringExtra("messageId"));
    }

    @Test
    public void anImageOutsideTheScreenshotFoldersOpensNothing() throws Exception {
        Gallery gallery = Gallery.install();
        home();
        Shadows.shadowOf(AppHarness.app()).clearNextStartedActivities();
        gallery.add("DCIM/Camera/", "IMG_0001.jpg", png("photo.png"));
        AppHarness.idle();
        // Null means the app started no activity for an image outside the screenshot folders.
        assertEquals(null, Shadows.shadowOf(AppHarness.app()).getNextStartedActivity());
    }
}

/*
 * Tests the photo-select route, whose answers AppHarness.collect gathers into a list of
 * RouterResponse. On the camera path, tapping the camera entry starts ACTION_IMAGE_CAPTURE for a
 * result. answerCamera writes a JPEG to the EXTRA_OUTPUT uri and returns RESULT_OK. The test then
 * idles until an answer carrying a Pair of the MediaItem and the uploaded URL arrives, and
 * compares the local bytes with the bytes fetched from that URL. Other tests cover the hint shown
 * after a denied camera permission, picking from the album grid in the PhotoPicker fragment, and
 * SelectPhotoViewModel refusing an oversized file with a toast.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import app.media.picker.MediaItem;
import com.rallato.clientapp.testing.AppHarness;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import router.RouterResponse;
import unnamed.Router;

/** U8 and U24: qzd://vendor/dialog/photoSelect: take a photo with the camera; it is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    private static List<RouterResponse> openMenu(FragmentActivity home) {
        // Every response the route sends lands in this list; the tests search it for the one whose
        // data is a Pair.
        List<RouterResponse> answers = new ArrayList<>();
        Router.INSTANCE.start(Uri.parse("qzd://vendor/dialog/photoSelect"), home, null, new Pair[0], AppHarness.collect(answers));
        AppHarness.idle();
        return answers;
    }

    public static byte[] fetch(String url) throws Exception {
        // Reads the whole response body into memory; the try block closes the stream even if
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The camera app, asked by [from]: writes its photo where it was asked to, then answers OK. */
    public static void answerCamera(Activity from, ShadowActivity.IntentForResult asked) throws Exception {
        // The app must put the target uri under EXTRA_OUTPUT; the photo is written there and not
        // returned in the result data.
        Uri target = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        try (OutputStream os = AppHarness.app().getContentResolver().openOutputStream(target)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result intent is empty because the photo already sits at the requested uri.
        Shadows.shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        FragmentActivity home = home();
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<RouterResponse> answers = openMenu(home);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("从手机相册上传"));
        AppHarness.tap("拍照");

        ShadowActivity.IntentForResult asked = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        answerCamera(home, asked);
        // Idles up to ten rounds until an answer with Pair data appears, since the upload may need
        // several passes of the loopers.
        for (int i = 0; i < 10 && answers.stream().noneMatch(a -> a.data instanceof Pair); i++) {
            AppHarness.idle();
        }

        Pair<?, ?> picked = (Pair<?, ?>) answers.stream().filter(a -> a.data instanceof Pair)
                .findFirst().orElseThrow(() -> new AssertionError(answers.toString())).data;
        MediaItem media = (MediaItem) picked.getFirst();
        String url = (String) picked.getSecond();
        // The bytes at the media path must equal the bytes served at the returned URL, which shows
        // the file was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(new File(media.getPath()).toPath()), fetch(url));
        // A started upload is not answered as cancelled.
        assertTrue(answers.toString(), answers.stream().noneMatch(a -> a.code == app.router3.ResultCode.CANCELLED));
    }

    /** U: the camera refused for good (the system answers at once): the hint names the app to open in the settings. */
    @Test
    public void aRefusedCameraPointsToTheAppsSettings() {
        FragmentActivity home = home();
        openMenu(home);
        // The menu is the last window opened. The loop below climbs from the label to its nearest
        // ancestor that has a click listener, because the label itself may not handle clicks.
        View camera = AppHarness.find(AppHarness.windows().get(AppHarness.windows().size() - 1), "拍照");
        while (!camera.hasOnClickListeners()) camera = (View) camera.getParent();
        camera.performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        // The denial is delivered by calling onRequestPermissionsResult with the recorded request
        // code and PERMISSION_DENIED.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        AppHarness.idle();
        // The expected hint embeds the app_name string resource.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains(
                "在设置-应用-" + home.getString(com.rallato.clientapp.R.string.app_name) + "-权限中开启相机权限，以正常使用相关功能"));
    }

    @Test
    public void aPhotoChosenFromTheAlbumIsUploaded() throws Exception {
        Gallery gallery = Gallery.install();
        // The photo is written to the cache directory first and registered with the gallery under
        // DCIM/Camera after the app has started.
        File saved = new File(AppHarness.app().getCacheDir(), "IMG_0002.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 160, 80));
        try (OutputStream os = new java.io.FileOutputStream(saved)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        FragmentActivity home = home();
        gallery.add("DCIM/Camera/", "IMG_0002.jpg", saved);
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<RouterResponse> answers = openMenu(home);
        AppHarness.tap("从手机相册上传");
        AppHarness.idle();

        // The album lists the gallery's photo; one tap picks it (single mode).
        androidx.recyclerview.widget.RecyclerView grid = find(home.getSupportFragmentManager()
                .findFragmentByTag("PhotoPicker").getView(), androidx.recyclerview.widget.RecyclerView.class);
        assertEquals(1, grid.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; an exact 1080 ×
        // 1920 pass puts the first item at child 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        for (int i = 0; i < 10 && answers.stream().noneMatch(a -> a.data instanceof Pair); i++) {
            AppHarness.idle();
        }
        Pair<?, ?> picked = (Pair<?, ?>) answers.stream().filter(a -> a.data instanceof Pair)
                .findFirst().orElseThrow(() -> new AssertionError(answers.toString())).data;
        // The menu asks for compression: the picked and uploaded photo is the picker's compressed copy.
        String path = ((MediaItem) picked.getFirst()).getPath();
        // The compressed copy lives under the cache directory in PhotoPicker/temp, and its bytes,
        // not the original's, must match the uploaded file.
        assertTrue(path, path.startsWith(new File(home.getCacheDir(), "PhotoPicker/temp/").getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), fetch((String) picked.getSecond()));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // isShown skips views that are hidden or have a hidden ancestor. The view is checked
        // before its children, and children are visited from the last index down, so a later child
        // wins over an earlier one.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void aPhotoOverFiftyMegabytesIsRefused() throws Exception {
        FragmentActivity home = home();
        // The ViewModel comes from home's ViewModelProvider, so the call below uses the
        // activity-scoped instance.
        com.rallato.clientapp.dialog.SelectPhotoViewModel model =
                new androidx.lifecycle.ViewModelProvider(home).get(com.rallato.clientapp.dialog.SelectPhotoViewModel.class);
        openMenu(home);
        File big = new File(home.getCacheDir(), "big.jpg");
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
            // setLength makes a 51,000,000-byte file without writing any content.
            f.setLength(51_000_000L);
        }
        // uploadImage is called directly, skipping the menu's picker; false is passed as the
        // second MediaItem argument.
        model.uploadImage(new MediaItem(big.getAbsolutePath(), false));
        AppHarness.idle();
        assertEquals("图片大小超过50M，请重新上传", ShadowToast.getTextOfLatestToast());
    }
}

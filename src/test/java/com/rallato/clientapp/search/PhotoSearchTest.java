package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import clip.ClipItem;
import com.rallato.clientapp.search.photo.PhotoCallback;
import com.rallato.clientapp.search.photo.SearchPhotoActivity;
import com.rallato.clientapp.search.photo.SearchPhotoViewModel;
import com.rallato.clientapp.search.photo.result.ResultFragment;
import com.rallato.clientapp.testing.AppHarness;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/**
 * G11 photo search (qzd://app/search/photo): a photo picked in the album is uploaded, the stand-in
 * finds the objects in it, and the result page lists one thumbnail per object, boxed in the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {

    @Test
    public void aPickedPhotoIsSearchedAndEachObjectInItListed() throws Exception {
        Activity home = AppHarness.startAndAgree();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/photo?type=album")));
        FragmentActivity shown = (FragmentActivity) AppHarness.follow(home);
        assertEquals(SearchPhotoActivity.class, shown.getClass());

        // Two objects on a white ground; the camera page takes the picked photo as the album does.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(20, 30, 120, 130, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 100, 380, 280, paint);
        File file = new File(shown.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoCallback) {
                ((PhotoCallback) f).onPhotoPicked(Uri.fromFile(file));
            }
        }
        SearchPhotoViewModel model = new ViewModelProvider(shown).get(SearchPhotoViewModel.class);
        for (int i = 0; i < 40 && model.getMediaList().getValue() == null; i++) {
            AppHarness.idle();
        }
        AppHarness.idle();

        List<ClipItem> items = model.getMediaList().getValue();
        assertNotNull(items);
        assertEquals(2, items.size());
        assertNear(new Rect(200, 100, 380, 280), items.get(0).getRect());
        assertNear(new Rect(20, 30, 120, 130), items.get(1).getRect());
        ResultFragment result = null;
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultFragment) result = (ResultFragment) f;
        }
        assertNotNull(result);
        RecyclerView thumbnails = AppHarness.find(result.requireView(), RecyclerView.class);
        assertEquals(2, thumbnails.getAdapter().getItemCount());
    }

    private static void assertNear(Rect expected, Rect actual) {
        String s = expected + " ~ " + actual;
        assertEquals(s, expected.left, actual.left, 3);
        assertEquals(s, expected.top, actual.top, 3);
        assertEquals(s, expected.right, actual.right, 3);
        assertEquals(s, expected.bottom, actual.bottom, 3);
    }
}

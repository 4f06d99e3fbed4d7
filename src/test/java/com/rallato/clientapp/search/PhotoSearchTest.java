package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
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
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/**
 * G11 photo search (qzd://app/search/photo): an image picked in the history album is searched, the
 * stand-in finds the objects in it, and the result page lists one thumbnail per object, boxed in the
 * photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {

    @Test
    public void aPickedPhotoIsSearchedAndEachObjectInItListed() throws Exception {
        Activity home = AppHarness.startAndAgree();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/photo")));
        FragmentActivity shown = (FragmentActivity) AppHarness.follow(home);
        assertEquals(SearchPhotoActivity.class, shown.getClass());

        // The history album hands a searched image's link to the camera page, its PhotoCallback. The
        // stand-in's generated image is one colour with a lighter band in its lower third.
        Uri photo = Uri.parse(AppHarness.baseUrl() + "stub/img/photo-search_300x300.png");
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoCallback) {
                ((PhotoCallback) f).onPhotoPicked(photo);
            }
        }
        SearchPhotoViewModel model = new ViewModelProvider(shown).get(SearchPhotoViewModel.class);
        for (int i = 0; i < 40 && model.getMediaList().getValue() == null; i++) {
            AppHarness.idle();
        }
        AppHarness.idle();

        List<ClipItem> items = model.getMediaList().getValue();
        assertNotNull(items);
        assertEquals(1, items.size());
        assertNear(new Rect(0, 201, 300, 300), items.get(0).getRect());
        ResultFragment result = null;
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultFragment) result = (ResultFragment) f;
        }
        assertNotNull(result);
        RecyclerView thumbnails = AppHarness.find(result.requireView(), RecyclerView.class);
        assertEquals(1, thumbnails.getAdapter().getItemCount());
    }

    private static void assertNear(Rect expected, Rect actual) {
        String s = expected + " ~ " + actual;
        assertEquals(s, expected.left, actual.left, 3);
        assertEquals(s, expected.top, actual.top, 3);
        assertEquals(s, expected.right, actual.right, 3);
        assertEquals(s, expected.bottom, actual.bottom, 3);
    }
}

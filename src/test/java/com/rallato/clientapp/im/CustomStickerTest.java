package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import com.rallato.clientapp.im.faceEditor.FaceManageActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** I5: the add cell of the keyboard's custom sticker group opens the sticker manager, which lists the user's stickers. */
@RunWith(RobolectricTestRunner.class)
public class CustomStickerTest {

    @Test
    public void theAddCellOpensTheManagerListingTheUsersStickers() {
        validatedNetwork();
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.tap("表情");
        // The sticker grid sizes its cells from its height on every layout, which asks for another
        // layout: laid out by the window it never settles under Robolectric, so it is laid out once here.
        GridView grid = AppHarness.find(chat.getWindow().getDecorView(), GridView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 240);
        for (ImageView cell : AppHarness.all(grid, ImageView.class)) {
            if (Shadows.shadowOf(cell.getDrawable()).getCreatedFromResId() == com.rallato.clientapp.widget.R.mipmap.emoticon_add) {
                ((View) cell.getParent()).performClick();
            }
        }
        Activity manager = AppHarness.follow(chat);
        assertEquals(FaceManageActivity.class, manager.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("添加的单个表情(2)"));
    }

    /** The network is validated, as a phone's is online: the sticker lists come through WorkManager jobs that wait for it. */
    static void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}

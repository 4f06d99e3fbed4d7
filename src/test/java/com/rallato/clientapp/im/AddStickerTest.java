/*
 * Checks that a sticker a colleague sent can be added to the user's own stickers from its
 * long-press menu. The test first marks the network as validated, then opens the message centre
 * and posts a sticker message from 李四. It opens that chat, long-presses the newest sticker bubble
 * and taps 添加到表情. It passes only if the 添加成功 toast shows and the face manager then holds face f3.
 */
package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import api.QimSdk;
import com.google.gson.JsonObject;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** I5: a sticker a colleague sent, added from its long-press menu (添加到表情), joins the user's own stickers. */
@RunWith(RobolectricTestRunner.class)
public class AddStickerTest {

    @Test
    public void aStickerFromAColleagueIsAddedToTheUsersStickers() {
        CustomStickerTest.validatedNetwork();
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        JsonObject face = new JsonObject();
        face.addProperty("faceId", "f3");
        face.addProperty("name", "");
        face.addProperty("url", AppHarness.baseUrl() + "stub/im/faces/f3.gif");
        face.addProperty("faceGroupId", "fg_custom");
        // The sticker is posted before the chat opens, so the chat's list already holds it when it
        // is laid out.
        ImRoutesTest.messageTo("im_u1002", "c2c_im_u1001", "face/*", face.toString());
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        // Only image views whose parent is a message bubble layout are kept, so avatars and other
        // images in the rows are left out.
        List<ImageView> stickers = AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class).stream()
                .filter(v -> ((View) v.getParent()).getId() == com.rallato.clientapp.im.R.id.msgLayout).collect(Collectors.toList());
        // The last match is the newest bubble, which is the f3 sticker just posted.
        stickers.get(stickers.size() - 1).performLongClick();
        AppHarness.idle();
        // Clearing earlier toasts means the assertion below sees only the toast from adding the
        // sticker.
        ShadowToast.reset();
        AppHarness.tap("添加到表情");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue("the sticker is among the user's own", QimSdk.faceManager.hasFace(null, "f3"));
    }
}

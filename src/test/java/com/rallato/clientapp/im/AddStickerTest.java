package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import api.QimSdk;
import com.google.gson.JsonObject;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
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
        Activity home = ImLoginTest.logIn("13800000001");
        JsonObject face = new JsonObject();
        face.addProperty("faceId", "f3");
        face.addProperty("name", "");
        face.addProperty("url", AppHarness.baseUrl() + "stub/im/faces/f3.gif");
        face.addProperty("faceGroupId", "fg_custom");
        JsonObject content = new JsonObject();
        content.addProperty("content", face.toString());
        content.addProperty("contentType", "face/*");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "qimmsg");
        wrapper.addProperty("data", content.toString());
        V2TIMStandIn.send("im_u1002", "c2c_im_u1001", wrapper.toString());
        AppHarness.idle();
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        AppHarness.showWindow(centre);
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        List<ImageView> stickers = AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class).stream()
                .filter(v -> ((View) v.getParent()).getId() == com.rallato.clientapp.im.R.id.msgLayout).collect(Collectors.toList());
        stickers.get(stickers.size() - 1).performLongClick();
        AppHarness.idle();
        ShadowToast.reset();
        AppHarness.tap("添加到表情");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue("the sticker is among the user's own", QimSdk.faceManager.hasFace(null, "f3"));
    }
}

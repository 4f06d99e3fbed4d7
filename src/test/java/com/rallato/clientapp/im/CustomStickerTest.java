package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.rallato.clientapp.im.faceEditor.FaceManageActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** I5: the add cell of the keyboard's custom sticker group opens the sticker manager, which lists the user's stickers. */
@RunWith(RobolectricTestRunner.class)
public class CustomStickerTest {

    @Test
    public void theAddCellOpensTheManagerListingTheUsersStickers() {
        validatedNetwork();
        Activity manager = openManager(MessageCentreTest.centreWithATextFromLiSi(), "李四");
        assertEquals(FaceManageActivity.class, manager.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("添加的单个表情(2)"));
    }

    /** I5: a sticker tapped in the chat's 表情 panel is sent, and its bubble in the chat draws the sticker. */
    @Test
    public void aStickerSentFromThePanelShowsInTheChat() {
        validatedNetwork();
        Activity chat = ChatTest.openChatWithLiSi();
        List<ImageView> cells = AppHarness.all(stickerPanel(chat), ImageView.class);
        ((View) cells.get(cells.size() - 1).getParent()).performClick();
        AppHarness.tap("表情"); // the panel closes, as the grid laid out by the window never settles
        AppHarness.showWindow(chat);
        ImageView sticker = AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class).stream()
                .filter(v -> ((View) v.getParent()).getId() == com.rallato.clientapp.im.R.id.msgLayout).findFirst().orElseThrow();
        assertNotNull("the sticker is drawn", sticker.getDrawable());
    }

    /** I5: a sticker a colleague sent is saved to the gallery from its preview's long-press menu. */
    @Test
    public void aReceivedStickersPreviewSavesItToTheGallery() throws InterruptedException {
        validatedNetwork();
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        JsonObject face = new JsonObject();
        face.addProperty("faceId", "f3");
        face.addProperty("name", "");
        face.addProperty("url", AppHarness.baseUrl() + "stub/im/faces/f3.gif");
        face.addProperty("faceGroupId", "fg_custom");
        ImRoutesTest.messageTo("im_u1002", "c2c_im_u1001", "face/*", face.toString());
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        ImageView sticker = AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class).stream()
                .filter(v -> ((View) v.getParent()).getId() == com.rallato.clientapp.im.R.id.msgLayout).reduce((a, b) -> b).orElseThrow();
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        sticker.performClick();
        Activity preview = AppHarness.follow(chat);
        ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        AppHarness.idle();
        AppHarness.tap("保存图片");
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * I5: outside 整理 the stickers have no checkbox and are drawn square in their cells; in 整理
     * the bar names its buttons, and a sticker picked and deleted leaves the page.
     */
    @Test
    public void aStickerPickedInArrangingIsDeleted() {
        validatedNetwork();
        Activity home = ImLoginTest.logIn("13900000004");
        ImRoutesTest.textFrom("im_u1001", "im_u1004", "表情发你了");
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        AppHarness.showWindow(centre);
        Activity manager = openManager(centre, "张三");
        AppHarness.showWindow(manager);
        RecyclerView grid = AppHarness.find(manager.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(AppHarness.all(grid, CheckBox.class).stream().noneMatch(View::isShown));
        ImageView sticker = AppHarness.all(grid, ImageView.class).get(1);
        assertEquals(sticker.getWidth(), sticker.getHeight());
        AppHarness.tap("整理");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().containsAll(List.of("移到最前", "删除")));
        AppHarness.all(grid, ImageView.class).get(0).performClick();
        AppHarness.tap("删除(1)");
        AppHarness.tap("删除");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("添加的单个表情(1)"));
    }

    /** Opens the chat of the conversation shown by this name, and from its 表情 panel's add cell the sticker manager. */
    static Activity openManager(Activity centre, String name) {
        AppHarness.tap(name);
        Activity chat = AppHarness.follow(centre);
        for (ImageView cell : AppHarness.all(stickerPanel(chat), ImageView.class)) {
            if (Shadows.shadowOf(cell.getDrawable()).getCreatedFromResId() == com.rallato.clientapp.widget.R.mipmap.emoticon_add) {
                ((View) cell.getParent()).performClick();
            }
        }
        return AppHarness.follow(chat);
    }

    /** Opens the chat's 表情 panel; its sticker grid, laid out. */
    static GridView stickerPanel(Activity chat) {
        AppHarness.tap("表情");
        // The sticker grid sizes its cells from its height on every layout, which asks for another
        // layout: laid out by the window it never settles under Robolectric, so it is laid out once here.
        GridView grid = AppHarness.find(chat.getWindow().getDecorView(), GridView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 240);
        return grid;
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

package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.MediaStore;
import android.view.ViewGroup;
import app.event.ChatFileHelper;
import com.google.gson.JsonObject;
import com.rallato.clientapp.im.chat.CvsFileDownloadActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.imagepreview.PreviewGifActivity;
import com.rallato.readfile.WidgetReadFileActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** I4: a small file another user sent opens its download page from the chat, which fetches it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Test
    public void aReceivedSmallFileIsFetchedAndOpenedFromItsPage() throws InterruptedException {
        Activity chat = chatWithAQuoteFromLiSi();
        onTop(CvsFileDownloadActivity.class); // Robolectric reports no running task on its own
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("报价单.pdf"); // the card has room for the whole name
        Activity reader = AppHarness.follow(chat);
        assertEquals(WidgetReadFileActivity.class, reader.getClass());
        assertTrue(AppHarness.shown(CvsFileDownloadActivity.class).isFinishing());
    }

    @Test
    public void aGifFilesPreviewSavesItToTheGallery() throws Exception {
        Activity home = AppHarness.startAndAgree();
        File gif = new File(home.getCacheDir(), "动图.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
        ChatFileHelper.Companion.openFile(home, gif.getAbsolutePath(), "动图.gif", "6", "m1");
        Activity preview = AppHarness.follow(home);
        assertEquals(PreviewGifActivity.class, preview.getClass());
        ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        AppHarness.idle();
        AppHarness.tap("保存图片");
        List<ShadowContentResolver.InsertStatement> inserts = Shadows.shadowOf(home.getContentResolver()).getInsertStatements();
        assertEquals("image/gif", inserts.isEmpty() ? null : inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    /** A name with a dot inside, as a versioned one has, is typed by its last part: 动图.v2.gif opens the GIF preview. */
    @Test
    public void aGifWithAVersionedNameOpensTheGifPreview() throws Exception {
        Activity home = AppHarness.startAndAgree();
        File gif = new File(home.getCacheDir(), "动图.v2.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
        ChatFileHelper.Companion.openFile(home, gif.getAbsolutePath(), "动图.v2.gif", "6", "m1");
        assertEquals(PreviewGifActivity.class, AppHarness.follow(home).getClass());
    }

    /** The chat with 李四, opened from the message centre once he has sent 报价单.pdf, laid out. */
    static Activity chatWithAQuoteFromLiSi() {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        JsonObject file = new JsonObject();
        file.addProperty("fileUrl", AppHarness.baseUrl() + "stub/im/files/quote.pdf");
        file.addProperty("fileName", "报价单.pdf");
        file.addProperty("fileSize", 14);
        ImRoutesTest.messageTo("im_u1002", "c2c_im_u1001", "file/*", file.toString());
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        return chat;
    }

    /** The device reports a task whose top is this page, as ActivityManager.getRunningTasks does on a phone. */
    static void onTop(Class<? extends Activity> page) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(AppHarness.app(), page);
        Shadows.shadowOf((ActivityManager) AppHarness.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** An old-format Excel file named .xls is typed xls, not doc as its header alone would say. */
    @Test
    public void oldExcelFileIsTypedXls() throws java.io.IOException {
        java.io.File xls = java.io.File.createTempFile("sheet", ".xls");
        java.nio.file.Files.write(xls.toPath(), new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0});
        assertEquals("xls", app.util4.FileUtilsKt.detectFileExtension(xls.getAbsolutePath()));
    }
}

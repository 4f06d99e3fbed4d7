package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.rallato.clientapp.im.chat.CvsFileDownloadActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I4: a file another user sent opens its download page from the chat; downloading it offers to open it. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Test
    public void aReceivedFileIsDownloadedFromItsPage() throws InterruptedException {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        JsonObject file = new JsonObject();
        file.addProperty("fileUrl", AppHarness.baseUrl() + "stub/im/files/报价单.pdf");
        file.addProperty("fileName", "报价单.pdf");
        file.addProperty("fileSize", 16);
        JsonObject content = new JsonObject();
        content.addProperty("content", file.toString());
        content.addProperty("contentType", "file/*");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "qimmsg");
        wrapper.addProperty("data", content.toString());
        V2TIMStandIn.send("im_u2002", "c2c_im_u1001", wrapper.toString());
        AppHarness.idle();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        AppHarness.tap("报价单.pdf");
        Activity page = AppHarness.follow(chat);
        assertEquals(CvsFileDownloadActivity.class, page.getClass());
        AppHarness.showWindow(page);
        AppHarness.tap("下载");
        for (int i = 0; i < 40 && !opens(); i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
        assertTrue(AppHarness.visibleTexts().toString(), opens());
    }

    private static boolean opens() {
        return AppHarness.visibleTexts().contains("打开文件") || AppHarness.visibleTexts().contains("用其他应用打开");
    }
}

package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;
import startup.NetworkInitTask;

/**
 * G4: the common search page (the bridge's search/common with the service container) searches a typed
 * word: the channel tabs of the stand-in show over its results. (The comprehensive tab's rows are
 * not listed yet: it shows only its state row, cause not found.)
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchTest {

    @Test
    public void aTypedWordOpensTheChannelTabs() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/common"
                + "?containerPath=/search/CommonSearchWithServiceFragment&resultPagePath="
                + Uri.encode("/search/globalHome?channelCode=&channelName="))));
        Activity page = AppHarness.follow(home);
        assertEquals(OldCommonSearchActivity.class, page.getClass());

        EditText box = page.findViewById(R.id.cet_search_key);
        box.setText("瑞拉托");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.showWindow(page);

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("综合", "企业", "老板", "政策", "研报", "标准")));
        assertEquals("瑞拉托", box.getText().toString());
    }
}

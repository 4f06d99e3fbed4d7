package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * G4: the common search page (the bridge's search/common with the service container) searches a typed
 * word: the channel tabs of the stand-in show over its results, and the comprehensive tab lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchTest {

    @Test
    public void aTypedWordOpensTheChannelTabs() {
        Activity home = AppHarness.startAndAgree();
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
        assertTrue(texts.toString(), texts.contains("杭州瑞拉托科技有限公司"));
        assertEquals("瑞拉托", box.getText().toString());
    }
}

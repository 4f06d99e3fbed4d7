package com.rallato.clientapp.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import router.RouterDispatcher;
import router.UriRequest;

/** G5: a region picked in the enterprise tab's panel narrows the companies the server answers (own class: it logs in). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRegionFilterTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the panel's rows reach 浙江省
    public void aProvincePickedInThePanelKeepsOnlyItsCompanies() throws InterruptedException {
        Activity page = searchAndTap("有限公司", "搜索", "企业", "全国", "浙江省", "全浙江省");

        List<String> texts = GlobalSearchTest.awaitText(page, "共搜到1个结果");
        assertTrue(texts.toString(), texts.contains("杭州瑞拉托科技有限公司"));
        assertFalse(texts.toString(), texts.contains("深圳梅林新材料股份有限公司"));
    }

    /** From the app's start, logged in: the global search page with the word, each text tapped once it shows. */
    static Activity searchAndTap(String word, String... taps) throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        RouterDispatcher.INSTANCE.execute(new UriRequest(AppHarness.follow(home), Uri.parse("qzd://app/search/global?hintText=" + Uri.encode(word))));
        Activity page = AppHarness.follow(home);
        for (String text : taps) {
            GlobalSearchTest.awaitText(page, text);
            tap(page, text);
        }
        return page;
    }

    /** Taps the last node showing the text through its clickable ancestor, as a finger on it does. */
    static void tap(Activity page, String text) {
        ViewRootForTest compose = AppHarness.find(page.getWindow().getDecorView(), ViewRootForTest.class);
        compose.measureAndLayoutForTest();
        SemanticsNode hit = null;
        List<SemanticsNode> nodes = new ArrayList<>(List.of(compose.getSemanticsOwner().getUnmergedRootSemanticsNode()));
        for (int i = 0; i < nodes.size(); i++) {
            SemanticsNode n = nodes.get(i);
            nodes.addAll(n.getChildren());
            List<AnnotatedString> shown = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (shown != null && shown.stream().anyMatch(s -> s.getText().equals(text))) hit = n;
        }
        while (hit != null && !hit.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) hit = hit.getParent();
        assertNotNull("a tappable " + text, hit);
        hit.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        AppHarness.idle();
    }
}

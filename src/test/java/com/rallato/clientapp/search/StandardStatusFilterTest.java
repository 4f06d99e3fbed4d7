/*
 * Checks that picking a status in the standard tab's status sheet narrows the results. The test
 * opens the sheet through EnterpriseRegionFilterTest.searchAndTap and taps a row and the confirm
 * button by walking the Compose semantics tree. It then polls the page until one standard is shown
 * and another is gone.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** G9: a status picked in the standard tab's 标准状态 sheet keeps only standards of that status (own class: it logs in). */
@RunWith(RobolectricTestRunner.class)
public class StandardStatusFilterTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aStatusPickedInTheSheetKeepsOnlyItsStandards() throws InterruptedException {
        Activity page = EnterpriseRegionFilterTest.searchAndTap("软件", "搜索", "标准", "标准状态");
        tapOnly(page, "废止");
        tapOnly(page, "确定");

        String kept = "SJ/T 11463-2013软件研发成本度量规范";
        String dropped = "GB/T 25000.51-2016信息技术 软件产品质量要求";
        List<String> texts = GlobalSearchTest.composeTexts(page);
        // Stops once the kept standard shows and the dropped one is gone, or after 100 rounds of a
        // 50 ms sleep plus 100 ms of main-looper time. The asserts below then report every text on
        // failure.
        for (int i = 0; i < 100 && !(texts.contains(kept) && !texts.contains(dropped)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = GlobalSearchTest.composeTexts(page);
        }
        assertTrue(texts.toString(), texts.contains(kept));
        assertFalse(texts.toString(), texts.contains(dropped));
    }

    /** Taps, once the page shows it, the clickable whose only text is the given one, as the sheet's rows and buttons are. */
    private static void tapOnly(Activity page, String text) throws InterruptedException {
        // Retries for up to 100 rounds, because the sheet and its rows may not be composed yet.
        for (int i = 0; i < 100; i++) {
            ViewRootForTest compose = AppHarness.find(page.getWindow().getDecorView(), ViewRootForTest.class);
            // Measures and lays out first, so the semantics tree reflects the latest composition.
            compose.measureAndLayoutForTest();
            // Walks the tree breadth first: children are appended to the list while it is being
            // read, so the index loop reaches every node.
            List<SemanticsNode> nodes = new ArrayList<>(List.of(compose.getSemanticsOwner().getRootSemanticsNode()));
            for (int n = 0; n < nodes.size(); n++) {
                SemanticsNode node = nodes.get(n);
                nodes.addAll(node.getChildren());
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                        && String.valueOf(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null)).equals("[" + text + "]")) {
                    // Runs the node's click action directly, then idles so the tap's effects are
                    // applied before returning.
                    node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    AppHarness.idle();
                    return;
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Reached only when no matching clickable appeared in any of the 100 rounds.
        throw new AssertionError("the page shows no tappable " + text);
    }
}

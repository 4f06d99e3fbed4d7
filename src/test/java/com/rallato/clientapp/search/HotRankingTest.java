package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinatesKt;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widgets.VoiceSearchButtonTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import router.RouterDispatcher;
import router.UriRequest;

/** G3: the common search page, opened by its link, shows the server's hot ranking; a hot word searches it. */
@RunWith(RobolectricTestRunner.class)
public class HotRankingTest {

    /** Opens the common search page by its link from this screen, and lays it out. */
    static Activity openCommonSearch(Activity from) {
        RouterDispatcher.INSTANCE.execute(new UriRequest(from, Uri.parse("qzd://app/search/common"
                + "?containerPath=/search/CommonSearchWithServiceFragment&resultPagePath="
                + Uri.encode("/search/globalHome?channelCode=&channelName="))));
        Activity page = AppHarness.follow(from);
        // the ranking comes after the page opens, and is laid out when the page is shown after it
        for (int i = 0; i < 20; i++) AppHarness.idle();
        AppHarness.showWindow(page);
        return page;
    }

    @Test
    public void theSearchPageShowsTheServersHotRanking() {
        Activity page = openCommonSearch(AppHarness.startAndAgree());
        // the ranking arrives after the first layout: its list binds its cards as the next layout does
        List<String> texts = new java.util.ArrayList<>(AppHarness.visibleTexts());
        for (RecyclerView r : AppHarness.all(page.getWindow().getDecorView(), RecyclerView.class)) {
            RecyclerView.Adapter a = r.getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(r, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                for (android.widget.TextView t : AppHarness.all(h.itemView, android.widget.TextView.class)) texts.add(String.valueOf(t.getText()));
            }
        }
        // the card of the server's ranking binds (its background decodes the ranking art) under its title
        assertTrue(texts.toString(), texts.contains("热搜榜"));
        // the search box stands at the top, above the words the page offers
        int[] box = new int[2];
        int[] word = new int[2];
        page.findViewById(R.id.cet_search_key).getLocationInWindow(box);
        AppHarness.find(page.getWindow().getDecorView(), "高新技术企业").getLocationInWindow(word);
        assertTrue(box[1] + " above " + word[1], box[1] < word[1]);
    }

    /** G3/G4: the ranking lays out each of its words across the card, not only its first. */
    @Test
    public void theRankingLaysOutEveryWord() {
        Activity page = openCommonSearch(AppHarness.startAndAgree());
        android.widget.TextView word = AppHarness.find(page.getWindow().getDecorView(), "新材料");
        assertTrue("width " + word.getWidth(), word.getWidth() > 0);
    }

    @Test
    public void tappingAHotWordSearchesIt() {
        Activity home = AppHarness.startAndAgree();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global")));
        Activity search = AppHarness.follow(home);
        SemanticsNode word = null;
        for (int i = 0; i < 50 && word == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            AppHarness.idle();
            ViewRootForTest compose = AppHarness.find(search.getWindow().getDecorView(), ViewRootForTest.class);
            compose.measureAndLayoutForTest();
            word = tappable(compose.getSemanticsOwner().getRootSemanticsNode(), "新材料");
        }
        assertNotNull("the ranking shows 新材料", word);
        // the ranking card's title and subtitle stand centred in the card's title band, the subtitle not below it
        SemanticsNode subtitle = VoiceSearchButtonTest.node(AppHarness.find(search.getWindow().getDecorView(), ViewRootForTest.class)
                .getSemanticsOwner().getUnmergedRootSemanticsNode(), "每小时更新");
        Rect block = LayoutCoordinatesKt.boundsInRoot(subtitle.getLayoutInfo().getParentInfo().getCoordinates());
        Rect band = LayoutCoordinatesKt.boundsInRoot(subtitle.getLayoutInfo().getParentInfo().getParentInfo().getCoordinates());
        assertEquals("gap above vs below the title block", block.getTop() - band.getTop(), band.getBottom() - block.getBottom(), 1f);
        word.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        Activity opened = AppHarness.follow(search);
        // the search container that reads the link's result page and word, showing the word's results
        assertEquals(OldCommonSearchActivity.class, opened.getClass());
        AppHarness.showWindow(opened);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("新材料产业集群"));
        assertTrue("the result is laid out across the screen",
                AppHarness.find(opened.getWindow().getDecorView(), "新材料产业集群").getWidth() > 0);
    }

    /** The tappable merged node that shows this text, or null. */
    static SemanticsNode tappable(SemanticsNode node, String text) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                && node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(s.getText())) {
                    return node;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = tappable(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

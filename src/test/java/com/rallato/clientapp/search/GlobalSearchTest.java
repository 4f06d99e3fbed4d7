/*
 * Opens the app's search routes under Robolectric and reads the Compose screens through their
 * semantics trees rather than through views. home, searchedTab and the AppHarness calls reach a
 * page; clickText, tap and type act on it; composeTexts and awaitText read it back, stepping the
 * main looper and sleeping between rounds so work off the main looper has time to finish. Several
 * of these helpers are package-visible, and the other search test classes call searchedTab and
 * awaitText. The After hook resets state that wordsSaidToTheHomeMicrophoneAreSearched changes, so
 * it does not carry into later tests.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.router3.ResultCode;
import com.iflytek.cloud.SpeechStandIn;
import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy;
import com.melrinex.vendor.http.JsonHttpKt;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.container.search.CommonSearchActivity;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.home.home.top.search.SearchFlipperLayout;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.After;
import org.junit.Test;
import startup.NetworkInitTask;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import router.RouterDispatcher;
import router.UriRequest;

/** G1: the global search opens from its route with what the caller asked for. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * pointAppAtServer runs before the launch so that the launcher activity, reached through the
     * package's launch intent rather than AppHarness.startAndAgree, and the NetworkInitTask run by
     * hand afterwards both start with it in place.
     */
    static Activity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();
        return home;
    }

    /**
     * Runs after every test: clears SpeechStandIn and unpauses the choreographer, which the
     * microphone test pauses, so frames run normally again.
     */
    @After
    public void quiet() {
        SpeechStandIn.clear();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The query parameters arrive in different forms: searchKey and hintText become string extras,
     * while channelCode is only found inside the parcelable resultPagePath, so that one is checked
     * by substring.
     */
    @Test
    public void globalRouteOpensTheSearchScreenWithKeyAndChannel() {
        Activity home = home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home,
                Uri.parse("qzd://app/search/global?searchKey=rallato&channelCode=patent&hintText=find")));
        Activity shown = AppHarness.follow(home);

        assertEquals(CommonSearchActivity.class, shown.getClass());
        Intent i = shown.getIntent();
        assertEquals("rallato", i.getStringExtra("searchKey"));
        assertEquals("find", i.getStringExtra("hintText"));
        assertTrue(i.getParcelableExtra("resultPagePath").toString().contains("channelCode=patent"));
    }

    /**
     * match2 takes a web link rather than a qzd route; the result path is checked for
     * searchModel=8 instead of the channelCode the link carries.
     */
    @Test
    public void homeSearchLinkOpensTheSearchWithItsKey() {
        Activity home = AppHarness.startAndAgree();
        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://m.example.com/qzd-virtual-path/homeSearch?searchKey=abc&channelCode=policy", null, true, null);
        Activity shown = AppHarness.follow(home);

        assertEquals(OldCommonSearchActivity.class, shown.getClass());
        assertEquals("abc", shown.getIntent().getStringExtra("searchKey"));
        assertTrue(shown.getIntent().getParcelableExtra("resultPagePath").toString().contains("searchModel=8"));
    }

    /**
     * The mid route without a result page opens nothing; execute reports the refusal only through
     * the code of its returned result.
     */
    @Test
    public void midSearchWithoutResultPageIsRefused() {
        Activity home = home();
        assertEquals(ResultCode.INVALID_PARAM, RouterDispatcher.INSTANCE.execute(
                new UriRequest(home, Uri.parse("qzd://app/search/mid?searchKey=x"))).code);
    }

    @Test
    public void searchShowsTheMatchingResultsOfTheServer() throws InterruptedException {
        Activity home = home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home,
                Uri.parse("qzd://app/search/global?hintText=" + Uri.encode("瑞拉托"))));
        Activity shown = AppHarness.follow(home);
        // "搜索" with an empty field searches the hint text.
        clickText(shown.getWindow().getDecorView(), "搜索");

        List<String> texts = composeTexts(shown);
        // Up to 100 rounds, each sleeping 50 ms and running 100 ms of main-looper time: about 5 s
        // of wall time and 10 s of looper time before giving up.
        for (int i = 0; i < 100 && !texts.contains("杭州瑞拉托科技有限公司"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = composeTexts(shown);
        }
        assertTrue(texts.toString(), texts.contains("杭州瑞拉托科技有限公司"));
        assertTrue(texts.contains("企业"));
        // The absent name shows the server's answer was narrowed by the word, not listed whole.
        assertFalse(texts.contains("深圳梅林新材料股份有限公司"));
        // The kind's heading counts its hits.
        assertTrue(texts.toString(), texts.contains("找到1个相关企业"));
    }

    /** H2/U18: the home search bar's microphone opens the global search under the voice dialog, whose words it searches. */
    @Test
    // drawn as a device draws, in a sandbox of its own (on legacy graphics, after another search test, the page's voice effect never started)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void wordsSaidToTheHomeMicrophoneAreSearched() {
        Activity home = AppHarness.startAndAgree();
        // Granted before the tap, so the microphone does not stop at a permission request.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowChoreographer.setPaused(true); // the dialog's waves animate while it listens: frames follow the clock
        // The words are set before the microphone is tapped, so they are in place when the dialog
        // starts listening.
        SpeechStandIn.say("梅林");
        View bar = AppHarness.find(home.getWindow().getDecorView(), SearchFlipperLayout.class);
        // Every ImageView in the bar with a click listener is clicked, so the microphone is
        // reached without its id; any other clickable icon there is clicked too.
        for (ImageView v : AppHarness.all(bar, ImageView.class)) if (v.hasOnClickListeners()) v.performClick();
        Activity shown = AppHarness.follow(home);

        assertEquals(CommonSearchActivity.class, shown.getClass());
        List<String> texts = composeTexts(shown);
        // Up to 10 rounds of one second of looper time; AppHarness.idle afterwards runs what those
        // seconds posted.
        for (int i = 0; i < 10 && !texts.contains("深圳梅林新材料股份有限公司"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fade-in, listening, the search
            AppHarness.idle();
            texts = composeTexts(shown);
        }
        assertTrue(texts.toString(), texts.contains("深圳梅林新材料股份有限公司"));
    }

    /** G2: "搜索" with an empty field and the default prompt searches nothing. */
    @Test
    public void anEmptyFieldWithTheDefaultPromptSearchesNothing() throws InterruptedException {
        Activity home = home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global")));
        Activity shown = AppHarness.follow(home);
        clickText(shown.getWindow().getDecorView(), "搜索");

        // the results' channel tabs would show over a search of the prompt
        List<String> texts = awaitText(shown, "综合");
        // The tabs are expected never to show, so awaitText runs all 100 rounds before this
        // assertion checks their absence.
        assertFalse(texts.toString(), texts.contains("综合"));
    }

    /** G1: a project box gives each approved peer company its city and subsidy line, which the peer row shows. */
    @Test
    public void aProjectBoxGivesEachPeerCompanyItsLine() {
        // Decoded with the kotlinx serializer; highLight is called before getShowExtraInfo is
        // read, and the expected line is city and county joined by a dash, four spaces, then
        // subsidyMoney 800 with two decimals.
        BoxPolicy box = JsonHttpKt.decodeFromString("{\"projectBoxPeerVOList\":[{\"companyList\":[{\"cityName\":\"杭州市\",\"countyName\":\"西湖区\",\"subsidyMoney\":800}]}]}",
                BoxPolicy.Companion.serializer());
        box.highLight();
        assertEquals("杭州市-西湖区    补贴金额 800.00万元", box.getProjectBoxPeerVOList().get(0).getCompanyList().get(0).getShowExtraInfo().getText());
    }

    /** From the app's start: the global search page with the word typed and searched, showing the channel's tab. */
    static Activity searchedTab(String word, String tab) throws InterruptedException {
        Activity home = home();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/global?hintText=" + Uri.encode(word))));
        Activity page = AppHarness.follow(home);
        clickText(page.getWindow().getDecorView(), "搜索");
        // clickText does nothing when no node matches at that moment, so the tab's text is awaited
        // first.
        awaitText(page, tab);
        clickText(page.getWindow().getDecorView(), tab);
        return page;
    }

    /** Types the word into the page's search field, as the keyboard does. */
    static void type(Activity page, String word) {
        ViewRootForTest compose = AppHarness.find(page.getWindow().getDecorView(), ViewRootForTest.class);
        compose.measureAndLayoutForTest();
        // Breadth-first over the merged tree: nodes grows while it is walked, so the index loop
        // reaches children appended behind it; a match returns before its own children are added.
        List<SemanticsNode> nodes = new ArrayList<>(List.of(compose.getSemanticsOwner().getRootSemanticsNode()));
        for (int i = 0; i < nodes.size(); i++) {
            SemanticsNode n = nodes.get(i);
            if (n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                // SetText takes an AnnotatedString, built here with empty span and paragraph
                // lists; idle then runs the recomposition the new text causes.
                n.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(word, List.of(), List.of()));
                AppHarness.idle();
                return;
            }
            nodes.addAll(n.getChildren());
        }
        throw new AssertionError("no search field");
    }

    /** Taps what shows the text, once the page shows it (after about ten seconds at most). */
    static void tap(Activity page, String text) throws InterruptedException {
        SemanticsNode node = null;
        // Each round advances the looper 100 ms and lays out again before searching, so nodes
        // composed from the latest answers can be found; the 50 ms sleep happens only while
        // nothing is found.
        for (int i = 0; i < 100 && node == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AppHarness.idle();
            ViewRootForTest compose = AppHarness.find(page.getWindow().getDecorView(), ViewRootForTest.class);
            compose.measureAndLayoutForTest();
            node = HotRankingTest.tappable(compose.getSemanticsOwner().getRootSemanticsNode(), text);
            if (node == null) Thread.sleep(50);
        }
        assertTrue("the page shows " + text, node != null);
        // OnClick is read straight from the node tappable returned and invoked, then idle runs
        // what the click posted.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        AppHarness.idle();
    }

    /** What the page shows once it shows the text, or after about ten seconds. */
    static List<String> awaitText(Activity page, String text) throws InterruptedException {
        // Checks once before any waiting, so a text already shown returns at once; the last
        // snapshot is returned whether or not the text appeared, and callers assert on it
        // themselves.
        List<String> texts = composeTexts(page);
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = composeTexts(page);
        }
        return texts;
    }

    /** The texts the Compose content of the activity shows. */
    static List<String> composeTexts(Activity activity) {
        // Texts from every Compose root under the decor view, in tree order and with repeats kept,
        // so callers can look up the entry that follows a given label.
        List<String> out = new ArrayList<>();
        collectCompose(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectCompose(View v, List<String> out) {
        if (v instanceof ViewRootForTest) {
            // Robolectric lays the window out only when it is shown; what SubcomposeLayout and the
            // pager compose later, during measure, needs another pass.
            ((ViewRootForTest) v).measureAndLayoutForTest();
            // The unmerged tree lists each Text node by itself instead of folding a clickable
            // row's texts into its parent.
            collectNode(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCompose(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Clicks in every Compose root under v and recurses into child views; idle runs at the end of
     * each call, after that view's children, so the clicks' effects settle before returning.
     */
    static void clickText(View v, String text) {
        if (v instanceof ViewRootForTest) {
            clickNode(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
        AppHarness.idle();
    }

    /**
     * A node is clicked only when its own Text list holds the text exactly and it carries OnClick
     * itself; a match returns without searching below it, but sibling branches are still searched,
     * so two matches in separate branches are both clicked.
     */
    private static void clickNode(SemanticsNode node, String text) {
        List<String> own = new ArrayList<>();
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> e : node.getConfig()) {
            // Keys are matched by the name Text rather than by the key object; each list entry is
            // an AnnotatedString whose plain text is kept.
            if (e.getKey().getName().equals("Text") && e.getValue() instanceof List) {
                for (Object s : (List<?>) e.getValue()) own.add(((AnnotatedString) s).getText());
            }
        }
        if (own.contains(text) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return;
        }
        for (SemanticsNode child : node.getChildren()) clickNode(child, text);
    }

    /**
     * Pre-order: a node's own texts are added before its children's, so out keeps the tree's
     * order.
     */
    private static void collectNode(SemanticsNode node, List<String> out) {
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> e : node.getConfig()) {
            if (e.getKey().getName().equals("Text") && e.getValue() instanceof List) {
                for (Object s : (List<?>) e.getValue()) out.add(((AnnotatedString) s).getText());
            }
        }
        for (SemanticsNode child : node.getChildren()) collectNode(child, out);
    }
}

package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder;
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.rallato.clientapp.container.global.home.channel.bean.CollectBid;
import com.rallato.clientapp.container.global.home.channel.bean.CollectStandard;
import com.rallato.clientapp.container.global.home.channel.bean.CollectTreatisBean;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Router;

/** G14: My collections turns saved items into their cards through qzd://app/translate/*. */
@RunWith(RobolectricTestRunner.class)
public class CollectedItemsTest {

    private static Activity home() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        return AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Parses the text into a Gson JsonArray and passes it under the key "data". The route answers
     * with a list of items of the kind's class.
     */
    private static List<?> translate(String kind, String json) {
        JsonArray data = JsonParser.parseString(json).getAsJsonArray();
        return Router.INSTANCE.callRoute(Uri.parse("qzd://app/translate/" + kind), new Pair<>("data", data));
    }

    /** The card the item's own holder shows, bound in a page of the running app. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View card(Activity page, Object item) {
        // The FrameLayout only gives createx a parent to inflate against; it is never attached to
        // a window.
        FrameLayout parent = new FrameLayout(page);
        // The item must implement HolderMetaDataProvider, otherwise the cast throws
        // ClassCastException.
        BaseViewHolder holder = ((HolderMetaDataProvider) item).getHolderMetaData().createx(parent, null);
        View card = holder.rootView(); // what a list does first: take the item view (sets it up)
        // Binds the item with an empty payload list, as a full bind.
        holder.performUpdate(item, new java.util.ArrayList<>());
        return card;
    }

    private static String text(View card, String idName) {
        // Looks the id up by name in the app's package at runtime. An unknown name gives 0,
        // findViewById then returns null, and the cast and getText fail.
        int id = card.getResources().getIdentifier(idName, "id", card.getContext().getPackageName());
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void savedBidsStandardsAndPapersBecomeTheirCollectionCards() {
        Activity page = home();

        // The two purchasers must show after 招采单位： joined by a full-width "；".
        List<?> bids = translate("bid", "[{\"title\":\"智慧园区招标\",\"collectId\":\"c1\",\"publish_time\":\"2024-05-01\","
                + "\"purchaser\":[\"甲公司\",\"乙公司\"]}]");
        assertEquals(CollectBid.class, bids.get(0).getClass());
        View bid = card(page, bids.get(0));
        assertEquals("智慧园区招标", text(bid, "title"));
        assertEquals("招采单位：甲公司；乙公司", text(bid, "tv_journals_name"));

        List<?> standards = translate("standard", "[{\"standard_name\":\"信息安全技术规范\",\"collectId\":\"s1\"}]");
        assertEquals(CollectStandard.class, standards.get(0).getClass());
        assertEquals("信息安全技术规范", text(card(page, standards.get(0)), "title"));

        // A doc_type of 中文期刊 must show as 期刊文章 in tv_kewords.
        List<?> papers = translate("treatis", "[{\"doc_title\":\"复合材料研究\",\"collectId\":\"t1\",\"doc_type\":\"中文期刊\"}]");
        assertEquals(CollectTreatisBean.class, papers.get(0).getClass());
        View paper = card(page, papers.get(0));
        assertEquals("复合材料研究", text(paper, "title"));
        assertEquals("期刊文章", text(paper, "tv_kewords"));

        // The second element is a plain string, not an object, so the route drops it and only one
        // report comes back.
        List<?> reports = translate("report", "[{\"title\":\"新能源行业研究报告\",\"collectId\":\"r1\"},\"not a report\"]");
        assertEquals(1, reports.size()); // an element that is no report is skipped
        assertEquals("新能源行业研究报告", text(card(page, reports.get(0)), "search_report_title_tv"));
    }

    @Test
    public void cancellingASavedBidAsksMyCollectionsToDropItsId() {
        Activity page = home();
        View bid = card(page, translate("bid", "[{\"title\":\"t\",\"collectId\":\"c9\"}]").get(0));
        java.util.List<Object> posted = new java.util.ArrayList<>();
        // observeForever collects every post on the me_event_cancel_me key, without needing a
        // lifecycle owner, so the list can be checked after the click.
        com.jeremyliao.liveeventbus.LiveEventBus.get("me_event_cancel_me").observeForever(posted::add);
        bid.findViewById(bid.getResources().getIdentifier("btn_cancel", "id", page.getPackageName())).performClick();
        AppHarness.idle();
        assertEquals(1, posted.size());
        // The posted value is a Pair whose second part is the request body: collectFlag 0 with the
        // bid's collectId in a list.
        String body = (String) ((Pair<?, ?>) posted.get(0)).getSecond();
        assertEquals("{\"collectFlag\":0,\"collectIds\":[\"c9\"]}", body);
    }

    @Test
    public void aSavedPatentShowsItsHoldersAsCurrentRightHolder() {
        Activity page = home();
        // The patent is built with Gson straight from JSON, not through a translate route. Its two
        // patent_person names must show after 当前权利人 joined by an ASCII ";", while app_person does
        // not appear in that text.
        Object patent = new com.google.gson.Gson().fromJson("{\"patent_name\":\"p\",\"type\":\"1\","
                + "\"app_person\":[\"申请公司\"],\"patent_person\":[\"甲公司\",\"乙公司\"]}",
                com.rallato.clientapp.me.content.bean.PatentFollow.class);
        assertEquals("当前权利人：甲公司;乙公司", text(card(page, patent), "tv_person"));
    }

    @Test
    public void aBidWithoutPublishTimeOrPurchaserShowsDashes() {
        Activity page = home();
        // The bid carries only a title, so both the year and the purchaser texts must end in "--".
        View bid = card(page, translate("bid", "[{\"title\":\"t\"}]").get(0));
        assertTrue(text(bid, "tv_year").endsWith("--"));
        assertTrue(text(bid, "tv_journals_name").endsWith("--"));
    }
}

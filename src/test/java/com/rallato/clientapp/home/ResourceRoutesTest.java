/*
 * Checks two router entries that turn Gson JSON into ResourceManagerVO list items, called with no
 * source activity once the app has started. The single-record route keeps the title and search key
 * and picks the text-image holder for layout "1". It also puts businessSource and searchIcon into
 * the merged detail link. The array route skips an element that is not a record and maps layouts
 * "3" and "2" to the collect holders for style 2. A holder built from such a big-image item must
 * show the bare title.
 */
package com.rallato.clientapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.rallato.clientapp.home.bean.ResourceManagerVO;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Router;

/**
 * The home content routes other screens use: search turns a content record into its list item
 * (qzd://app/rallato/parseResource), my collection turns a page of records into items
 * (qzd://app/rallato/parseArrayResource); the item's holder follows its layout and list style.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRoutesTest {

    /**
     * Launching the app is all the setup these route tests use; the launched activity is
     * discarded.
     */
    private static Context startedApp() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHarness.launch(launcher);
        return app;
    }

    /**
     * The router gets a null activity, so these routes must build their result without a screen;
     * the router's return value is that result.
     */
    @SafeVarargs
    private static Object route(String uri, Pair<String, Object>... params) {
        return Router.INSTANCE.open(Uri.parse(uri), null, params);
    }

    @Test
    public void searchRecordBecomesAnImageTextItemWithItsSourceInTheDetailLink() {
        startedApp();
        // The record's detailUrl carries only id, so businessSource and searchIcon found later in
        // the merged link were added by the route.
        Object item = route("qzd://app/rallato/parseResource",
                new Pair<>("json", JsonParser.parseString(
                        "{\"id\":\"c1\",\"title\":\"专利布局指南\",\"layout\":\"1\",\"resourceType\":0,"
                                + "\"detailUrl\":\"/qzd-virtual-path/content/detail?id=c1\"}")),
                new Pair<>("searchKey", "专利"),
                new Pair<>("businessSource", "资讯"));
        ResourceManagerVO vo = (ResourceManagerVO) item;
        assertEquals("专利布局指南", vo.getTitle());
        assertEquals("专利", vo.getSearchKey());
        // Layout "1" with resourceType 0 selects the text-image holder factory.
        assertEquals(ChannelHolderFactoriesKt.getTextImageHolderFactory(), vo.getHolderMetaData());
        // searchIcon comes out "true" even though the call passed no such parameter, alongside the
        // passed businessSource.
        Uri detail = Uri.parse(vo.mergerDetailUrl());
        assertEquals("资讯", detail.getQueryParameter("businessSource"));
        assertEquals("true", detail.getQueryParameter("searchIcon"));
    }

    @Test
    public void collectionPageSkipsUnreadableRecordsAndUsesTheCollectHolders() {
        startedApp();
        // The middle element is a bare string, so three elements should give two items, in their
        // original order.
        JsonArray records = JsonParser.parseString(
                "[{\"id\":\"a\",\"title\":\"大图\",\"layout\":\"3\"},"
                        + "\"not a record\","
                        + "{\"id\":\"b\",\"title\":\"纯文字\",\"layout\":\"2\"}]").getAsJsonArray();
        // With isSearchModel false and layoutStyle 2, layout "3" maps to the big text-image
        // collect holder and layout "2" to the text collect holder.
        @SuppressWarnings("unchecked")
        List<Object> items = (List<Object>) route("qzd://app/rallato/parseArrayResource",
                new Pair<>("jsonArray", records),
                new Pair<>("businessSource", "我的收藏"),
                new Pair<>("isSearchModel", false),
                new Pair<>("layoutStyle", 2));
        assertEquals(2, items.size());
        ResourceManagerVO big = (ResourceManagerVO) items.get(0);
        ResourceManagerVO text = (ResourceManagerVO) items.get(1);
        assertEquals(ChannelHolderFactoriesKt.getBigTextImageCollectHolderFactory(), big.getHolderMetaData());
        assertEquals(ChannelHolderFactoriesKt.getTextCollectHolderFactory(), text.getHolderMetaData());
        // These records have no detailUrl, so the merged link stays empty rather than holding only
        // added parameters.
        assertTrue(big.mergerDetailUrl().isEmpty());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aCollectedBigImageRecordShowsItsPlainTitle() {
        // Unlike the other tests the launched activity is kept, because the holder's parent
        // FrameLayout needs a context.
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity page = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        List<Object> items = (List<Object>) route("qzd://app/rallato/parseArrayResource",
                new Pair<>("jsonArray", JsonParser.parseString("[{\"id\":\"a\",\"title\":\"大图\",\"layout\":\"3\"}]").getAsJsonArray()),
                new Pair<>("businessSource", "我的收藏"),
                new Pair<>("isSearchModel", false),
                new Pair<>("layoutStyle", 2));
        ResourceManagerVO big = (ResourceManagerVO) items.get(0);
        // createx builds the holder inside a FrameLayout parent; performUpdate then binds the item
        // with an empty payload list.
        BaseViewHolder holder = big.getHolderMetaData().createx(new FrameLayout(page), null);
        View card = holder.rootView();
        holder.performUpdate(big, new java.util.ArrayList<>());
        // The title is read back after binding and compared exactly with the record's title.
        TextView title = card.findViewById(R.id.tvChannelTitle);
        assertEquals("大图", title.getText().toString()); // no special-resource badge before it
    }
}

/*
 * Checks the test server's search rules through the app's own network layer: a keyword filter, a
 * field filter and paging. The app is launched and its network setup run first, because get goes
 * through the app's API service. get blocks on the first response, parses the body and returns its
 * data object, whose total and records the assertions read.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallato.clientapp.testing.AppHarness;
import java.util.HashMap;
import java.util.Map;
import network2.HttpClientKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.NetworkInitTask;

/** The searches' rule on the stand-in, through the app's own network layer: keyword, filter, page. */
@RunWith(RobolectricTestRunner.class)
public class SearchBackendTest {

    private static JsonObject get(String path, Map<String, String> query) {
        // blockingFirst waits on the caller's thread for the first emitted body, so the test needs
        // no polling.
        String body = HttpClientKt.getApiService().get(path, query).blockingFirst();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void listSearchesFilterByKeywordAndFieldsAndAnswerOnePage() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The network setup is run by hand here, since it is normally started by consent, which
        // this test skips.
        new NetworkInitTask(AppHarness.app()).execute(); // what consent starts (the consent flow is login's)

        Map<String, String> q = new HashMap<>();
        q.put("content", "质量");
        JsonObject journals = get("/qzd-bff-ips/qzd/v1/journal/zhichan/journalList", q);
        assertEquals(1, journals.get("total").getAsInt());
        assertEquals("jn101", journals.getAsJsonArray("records").get(0).getAsJsonObject().get("jid").getAsString());

        q.clear();
        q.put("legalStatus", "有效");
        assertEquals(2, get("/qzd-bff-ips/patent/search/list", q).get("total").getAsInt());

        q.clear();
        // With three experts in all and a page size of 2, page 2 holds only the one left over: 3 −
        // 2 = 1 record, while total still counts all three.
        q.put("current", "2");
        q.put("pageSize", "2");
        JsonObject experts = get("/qzd-bff-app/qzd/v1/qxb/everybody/search", q);
        assertEquals(3, experts.get("total").getAsInt());
        assertEquals(1, experts.getAsJsonArray("records").size());
    }
}

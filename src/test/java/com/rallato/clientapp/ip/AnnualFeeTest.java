/*
 * Starts the app against the test server, agrees to the privacy terms, and sends the
 * payingAnnualPatentFee route with a JSON array of fee records. It records whatever the route
 * hands back. With an unpaid and a paid fee, the caller is answered at once with the payable code,
 * and the paid one is named on screen. With only a paid fee, the answer waits until the user
 * dismisses the notice.
 */
package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import router.RouterDispatcher;
import router.RouterResponse;
import router.UriCallback;
import router.UriRequest;

/** P9: paying patent annual fees starts with the server's check, whose outcome the user sees. */
@RunWith(RobolectricTestRunner.class)
public class AnnualFeeTest {

    /**
     * The tests expect the server to treat UNPAID's application code as payable and PAID's as
     * already paid or not due.
     */
    private static final String UNPAID = "{\"applyCode\":\"CN202310001234.5\",\"annualFeeId\":\"af-2024-01\"}";
    private static final String PAID = "{\"applyCode\":\"CN202210098765.1\",\"annualFeeId\":\"af-2023-07\"}";

    /** Routes the pay request from the started app; returns the answer the route's caller gets. */
    private static RouterResponse[] pay(String... fees) {
        // The app is pointed at the server before launch so that the started app's requests go
        // there.
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The privacy terms are agreed first, as on a first run; that starts the network.
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        // Joining the JSON objects with commas gives an array: pay(UNPAID, PAID) gives
        // [UNPAID,PAID]. That array is URI-encoded into the params query.
        String params = "[" + String.join(",", fees) + "]";
        // A one-element array lets the anonymous callback store the response, because a captured
        // local must be effectively final. It stays null until a callback runs.
        RouterResponse[] answer = {null};
        RouterDispatcher.INSTANCE.start(new UriRequest(home,
                Uri.parse("qzd://app/rallato/payingAnnualPatentFee?params=" + Uri.encode(params))), new UriCallback() {
                    @Override
                    public void onResult(RouterResponse result) {
                        answer[0] = result;
                    }

                    // All four callbacks funnel into onResult, so the test sees the answer
                    // whichever one the dispatcher calls. A later call overwrites an earlier one.
                    @Override
                    public void onComplete(RouterResponse result) {
                        onResult(result);
                    }

                    @Override
                    public void onResponse(RouterResponse result) {
                        onResult(result);
                    }

                    @Override
                    public void onCallback(RouterResponse result) {
                        onResult(result);
                    }
                });
        // idle() runs the queued route and request work before the answer is returned.
        AppHarness.idle();
        return answer;
    }

    @Test
    public void aPaidFeeIsNamedAndTheUnpaidOneGoesOnToPayment() {
        RouterResponse[] answer = pay(UNPAID, PAID);

        assertNotNull("the caller hears which fees go on", answer[0]);
        assertEquals(List.of("CN202310001234.5"), answer[0].data);
        assertTrue(AppHarness.visibleTexts().toString(),
                AppHarness.visibleTexts().contains("以下专利的年费无需缴纳或已缴纳：CN202210098765.1"));
        assertTrue(AppHarness.visibleTexts().contains("继续缴费"));
    }

    @Test
    public void whenNothingIsPayableTheUserIsToldAndTheCallerGetsNoCodes() {
        RouterResponse[] answer = pay(PAID);

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("以下专利的年费无需缴纳或已缴纳：CN202210098765.1"));
        // answer[0] is still null here because the caller is only answered once the notice's 知道了
        // button is tapped.
        assertEquals("the caller waits for the user", null, answer[0]);
        AppHarness.tap("知道了");
        // After the tap the response carries an empty list, since no fee in the request was
        // payable.
        assertEquals(List.of(), answer[0].data);
    }

}

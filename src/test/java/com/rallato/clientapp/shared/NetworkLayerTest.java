/*
 * Exercises the network layer's error path. The first test starts the app, agrees to the privacy
 * terms so the network layer is set up, calls the user-info path with no session, and expects an
 * ApiException with code 103. The second test decodes a login-expired JSON body straight into
 * WrapInt.
 */
package com.rallato.clientapp.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import app.debug.UrlConfig;
import com.melrinex.vendor.http.JsonHttpKt;
import com.melrinex.vendor.http.respond.WrapInt;
import com.rallato.clientapp.R;
import com.rallato.clientapp.common.common.api.bean.StringBean;
import com.rallato.clientapp.testing.AppHarness;
import java.util.Collections;
import net.ApiException;
import network2.HttpClientKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The network layer's error path: a call without a session meets "login expired" (code 103). */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void loginExpiredAnswerReachesTheCallerAsApiException103() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        // Agreeing to the privacy terms runs the module start, which sets up the network layer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Starts the screen the agreement asked for and lets the start's work finish.
        AppHarness.follow(home);

        // materialize turns the failure into a notification, so blockingFirst returns it instead
        // of throwing. A success would leave getError null, and the assert below would then print
        // "error: null".
        Throwable error = HttpClientKt.parseJsonSafe(
                        HttpClientKt.getApiService().get(
                                UrlConfig.buildBffPath("qzd/v1/userinfo/getUserInfo"), Collections.emptyMap()),
                        StringBean.class, false)
                .materialize().blockingFirst().getError();

        assertTrue("error: " + error, error instanceof ApiException);
        assertEquals(103, ((ApiException) error).getCode());
    }

    @Test
    public void errorAnswerDecodedAsWrapIntKeepsItsCodeAndMessage() {
        // Needs no app start: this only decodes the JSON text.
        WrapInt wrap = JsonHttpKt.decodeFromString(
                "{\"code\":103,\"status\":103,\"msg\":\"登录过期\",\"data\":null}", WrapInt.Companion.serializer());
        assertEquals(103, wrap.getCode());
        assertEquals("登录过期", wrap.getMsg());
    }
}

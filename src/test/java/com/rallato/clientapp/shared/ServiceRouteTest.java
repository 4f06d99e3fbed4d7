package com.rallato.clientapp.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.router3.ResultCode;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.newlogin.impl.LoginApiProviderImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.RouterResponse;
import router.UriRequest;

/** A qzd://app/ service route, registered by the app's start, answered by its handler class. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRouteTest {

    /**
     * Sends the link with the application as the request's context and returns the response that
     * execute gives back.
     */
    private static RouterResponse call(String link) {
        return RouterDispatcher.INSTANCE.execute(new UriRequest(AppHarness.app(), Uri.parse(link)));
    }

    @Test
    public void registeredRouteAnswersThroughItsHandlerAndUnknownOneIsNotFound() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHarness.launch(launcher);

        RouterResponse provider = call("qzd://app/login/getLoginApiProvider");
        assertEquals(ResultCode.SUCCESS, provider.code);
        // assertSame requires the very singleton instance as the route's data.
        assertSame(LoginApiProviderImpl.INSTANCE, provider.data);

        assertEquals(ResultCode.NOT_FOUND, call("qzd://app/no/such/route").code);
    }
}

package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.LoginProvider;
import com.google.gson.JsonObject;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** I17: the IM's silent business pushes (system account sys_0001) reach ImPushHandler once the IM is logged in. */
@RunWith(RobolectricTestRunner.class)
public class SilentPushTest {

    /** The backend's silent push: a custom message {type: "busipush", data: the push as JSON} from sys_0001. */
    private static void silentPush(String json) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "busipush");
        wrapper.addProperty("data", json);
        V2TIMStandIn.send("sys_0001", "c2c_im_u1001", wrapper.toString());
        AppHarness.idle();
    }

    @Test
    public void removalFromTheCompanyLogsTheUserOutWithTheReason() {
        ImLoginTest.logIn("13800000001");
        silentPush("{\"type\":6812,\"companyId\":\"c2001\",\"content\":\"\"}");
        assertEquals("您已被星海通科技有限公司的管理员移除团队，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
    }

    @Test
    public void removalFromAnotherCompanyIsIgnored() {
        ImLoginTest.logIn("13800000001");
        ShadowToast.reset();
        silentPush("{\"type\":6812,\"companyId\":\"c9999\",\"content\":\"\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}

package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.rallato.clientapp.common.common.bean.CustomerH5Param;
import com.rallato.clientapp.qiyukf.bean.CustomerImInfo;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import router.RouterResponse;
import unnamed.Router;

/** I18: customer service (qzd://app/qiyukefu/...), reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private static Activity home() {
        return AppHarness.startAndAgree();
    }

    /**
     * The extra goes in as a one-element array of pairs. Idling lets answers delivered later on
     * the main looper reach the list before it is returned.
     */
    private static List<RouterResponse> route(Activity from, String uri, Pair<String, Object> extra) {
        List<RouterResponse> answers = new ArrayList<>();
        Router.INSTANCE.start(Uri.parse(uri), from, null, new Pair[] {extra}, AppHarness.collect(answers));
        AppHarness.idle();
        return answers;
    }

    @Test
    public void consultingFetchesTheServiceOfTheBusinessAndOpensTheChat() {
        CustomerH5Param param = new CustomerH5Param();
        param.setBusinessCode("PY0002");
        // The backend answers business code PY0002 with a service whose group id is 264001.
        List<RouterResponse> answers = route(home(), "qzd://app/qiyukefu/reqCustomerInfoAndSendMsg",
                new Pair<>("params", param));
        // Exactly one answer is expected, so a route that answers twice, or not at all, fails here
        // and prints the answers.
        assertEquals(answers.toString(), 1, answers.size());
        assertEquals(app.router3.ResultCode.SUCCESS, answers.get(0).code);
        assertEquals("264001", ((CustomerImInfo) answers.get(0).data).getGroupId());
        // The Qiyu stand-in never starts its service, so the app says so instead of opening the chat.
        assertEquals("客服未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBusinessWithoutServiceAnswersAnError() {
        CustomerH5Param param = new CustomerH5Param();
        param.setBusinessCode("NO_SUCH");
        List<RouterResponse> answers = route(home(), "qzd://app/qiyukefu/reqCustomerInfoAndSendMsg",
                new Pair<>("params", param));
        assertEquals(answers.toString(), 1, answers.size());
        assertEquals(app.router3.ResultCode.ERROR, answers.get(0).code);
        // A null latest toast means the error path showed no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingAnExpertDialsItsNumberAndExtension() {
        Activity home = home();
        List<RouterResponse> answers = route(home, "qzd://app/qiyukefu/callPhone",
                new Pair<>("params", "{\"cusTelephone\":\"4008001234\",\"extensionNo\":\"8021\"}"));
        assertEquals(app.router3.ResultCode.SUCCESS, answers.get(0).code);
        Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The extension follows the number after a comma, which dialers treat as a pause before
        // dialing it.
        assertEquals("tel:4008001234,8021", dial.getDataString());
    }
}

package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import app.router3.ResultCode;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterResponse;
import unnamed.Router;

/** C11: the face check route (qzd://app/faceBody/open) fetches a face id and runs the face verification. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {

    private static final String ID_NO = "110101199003070011";

    private static RouterResponse faceCheck(Activity from, String idNo, boolean withVerification) {
        List<RouterResponse> answers = new ArrayList<>();
        Router.INSTANCE.start(Uri.parse("qzd://app/faceBody/open"), from, null, new Pair[] {
                new Pair<>("idNo", idNo), new Pair<>("name", "张三"),
                new Pair<>("frontImg", "https://img.example/front.png"),
                new Pair<>("isNeedFaceCore", withVerification)}, AppHarness.collect(answers));
        AppHarness.idle();
        assertFalse("the route answered", answers.isEmpty());
        return answers.get(answers.size() - 1);
    }

    /** Without the face screen the caller gets the face id the backend issued for this identity. */
    @Test
    public void faceIdForTheIdentity() {
        Activity home = CertFlows.logIn();
        RouterResponse answer = faceCheck(home, ID_NO, false);
        assertEquals(ResultCode.SUCCESS, answer.code);
        Pair<?, ?> ids = (Pair<?, ?>) answer.data;
        assertTrue(String.valueOf(ids.getFirst()).startsWith("face"));
        assertEquals("", ids.getSecond());
        // The same identity gets the same face id again.
        assertEquals(ids.getFirst(), ((Pair<?, ?>) faceCheck(home, ID_NO, false).data).getFirst());
    }

    /** The face screen cannot run here: the SDK's failure reaches the caller with its code and text. */
    @Test
    public void verificationFailureIsReported() {
        RouterResponse answer = faceCheck(CertFlows.logIn(), ID_NO, true);
        assertEquals(ResultCode.FAIL, answer.code);
        assertEquals(new Pair<>("-1", "人脸核身服务不可用"), answer.data);
    }

    /** A malformed ID number is refused by the backend and no face id comes back. */
    @Test
    public void malformedIdNumberIsRefused() {
        RouterResponse answer = faceCheck(CertFlows.logIn(), "12345", false);
        assertEquals(ResultCode.FAIL, answer.code);
        assertEquals("身份证号格式不正确", ((Pair<?, ?>) answer.data).getSecond());
    }
}

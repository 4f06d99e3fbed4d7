/*
 * Opens the all-services screen by its virtual path after first launch and checks its content and
 * how first-screen services are saved. openAllServices agrees to the terms dialog, pauses frame
 * callbacks, matches the path and runs the main looper. myFirstScreen reads the stored
 * first-screen application codes straight from the harness server over HTTP. The save test takes
 * the view model's current state and rebuilds it with edit types. It expects only the fixed app
 * and the app placed before the first WAIT entry to be stored.
 */
package com.rallato.clientapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.home.newservices.ServicesActivity;
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean;
import com.rallato.clientapp.home.newservices.preview.ServicesViewModel;
import com.rallato.clientapp.testing.AppHarness;
import home.services.model.ServicesContainerBean;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** H14: all services and my first-screen services, reached by their link from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static Activity openAllServices() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        // the privacy terms come first on a fresh install; agreeing starts the modules
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        // the two anchored lists are nudged back into place on every frame; frames follow the clock
        ShadowChoreographer.setPaused(true);
        // The path is matched with the home activity as the starting screen; follow then returns
        // the screen it opened.
        QZDRouterSchemeParser.SchemeParserHelper.match(home, "/qzd-virtual-path/home/allServices", null, true, null);
        Activity shown = AppHarness.follow(home);
        // Advancing the clock 100 ms runs the delayed work queued on opening while frames stay
        // paused, and idle drains what remains.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppHarness.idle();
        return shown;
    }

    private static List<String> myFirstScreen() throws Exception {
        // The server is queried directly, not through the app, so the assertion sees what the save
        // stored.
        URL url = new URL(AppHarness.baseUrl() + "qzd-bff-app/qzd/v1/recommend/findMyHomeApplicationNew");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            JsonElement answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> codes = new ArrayList<>();
            // A missing data or firstScreenListNew key, or an element that is not an object,
            // throws and fails the test.
            for (JsonElement e : answer.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("firstScreenListNew")) {
                codes.add(e.getAsJsonObject().get("applicationCode").getAsString());
            }
            return codes;
        }
    }

    /**
     * copy keeps every field of from and replaces only the edit type, its last argument.
     */
    private static ServicesItemBean item(ServicesItemBean from, ServicesItemBean.EditType type) {
        return from.copy(from.getApplicationCode(), from.getApplicationLogo(), from.getApplicationName(),
                from.getApplicationUrl(), from.getGroupId(), from.getId(), from.isCollectFirst(),
                from.isLogin(), from.getLabelType(), type);
    }

    @Test
    public void linkOpensAllServicesWithMyFirstScreenAndTheCatalogue() {
        Activity shown = openAllServices();
        assertEquals(ServicesActivity.class, shown.getClass());
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("全部服务"));
        assertTrue(texts.toString(), texts.contains("首屏应用"));
        assertTrue(texts.toString(), texts.contains("知识产权"));
        assertTrue(texts.toString(), texts.contains("版权服务"));
    }

    @Test
    public void savingKeepsTheFixedAppsAndStopsAtTheFirstEmptySlot() throws Exception {
        Activity shown = openAllServices();
        // With the activity as owner, the provider returns the model the screen already holds, so
        // its state is the loaded one.
        ServicesViewModel model = new ViewModelProvider((FragmentActivity) shown).get(ServicesViewModel.class);
        ServicesContainerBean mine = model.getContainerStateFlow().getValue();
        // The fixture has one fixed app, and the indexes below need at least four entries in its
        // list.
        assertEquals(1, mine.getFixedNum());
        List<ServicesItemBean> list = new ArrayList<>(mine.getList());
        // keep the fixed app, move the last app forward, leave an empty slot, then one more app
        List<ServicesItemBean> edited = new ArrayList<>();
        edited.add(list.get(0));
        edited.add(item(list.get(3), ServicesItemBean.EditType.REMOVE));
        // WAIT marks the empty slot; list(2) after it is REMOVE like list(3) but is still expected
        // to be dropped.
        edited.add(item(list.get(1), ServicesItemBean.EditType.WAIT));
        edited.add(item(list.get(2), ServicesItemBean.EditType.REMOVE));
        model.saveEditServices(new ServicesContainerBean(edited, null, 1, false));
        // Idling lets the save request complete before the server is read back.
        AppHarness.idle();

        List<String> saved = myFirstScreen();
        // Expected are the fixed list(0), then list(3) moved forward; list(1) at the slot and
        // list(2) after it are absent.
        assertEquals(List.of(list.get(0).getApplicationCode(), list.get(3).getApplicationCode()), saved);
    }
}

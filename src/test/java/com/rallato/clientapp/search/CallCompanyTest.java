/*
 * Checks that a company search result offers a 电话 button and that the button's number list comes
 * from the harness's server. The app is pointed at that server and launched, and NetworkInitTask
 * runs, before EnterpriseVM is built and driven directly with search and resume. firstCompany
 * polls the view model's items for an Enterprise. The phone button is taken from
 * buildBottomButtons, and its number fetch runs in MainScope while the test polls for the result.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import builder.SearchListItem;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.content.enterprise.EnterpriseVM;
import com.melrinex.feature.search.content.channel.tab.enterprise.BottomButtonsKtKt;
import com.melrinex.feature.search.content.channel.tab.enterprise.Enterprise;
import com.melrinex.feature.search.content.channel.tab.enterprise.EnterprisePhoneButton;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import kotlinx.coroutines.CoroutineScopeKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.NetworkInitTask;

/** G6: a company result with phone numbers offers "电话", and its call list holds the company's numbers from the server. */
@RunWith(RobolectricTestRunner.class)
public class CallCompanyTest {

    /**
     * Tries up to 100 times, idling the main looper and then sleeping 50 ms, so it waits about 5
     * seconds in all. It returns the first Enterprise among the items, or null when none arrives.
     */
    private static Enterprise firstCompany(EnterpriseVM vm) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            AppHarness.idle();
            for (SearchListItem item : vm.getItems()) {
                if (item instanceof Enterprise) return (Enterprise) item;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void thePhoneButtonListsTheCompanysNumbers() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        EnterpriseVM vm = new EnterpriseVM(new SearchChannel(1, "企业", "ENTERPRISE", "enterprise"));
        vm.search("瑞拉托");
        vm.resume();
        Enterprise company = firstCompany(vm);
        assertNotNull(company);

        EnterprisePhoneButton phone = null;
        // When several buttons report isPhone, the last one is kept.
        for (EnterprisePhoneButton b : BottomButtonsKtKt.buildBottomButtons(company)) {
            if (b.isPhone()) phone = b;
        }
        assertNotNull(phone);
        assertEquals("电话", phone.getText());

        phone.fetchEnterprisePhoneList(CoroutineScopeKt.MainScope(), company.getEid(), company.getName());
        // Waits the same way (100 tries of 50 ms) until the fetch has set getPhoneBean.
        for (int i = 0; i < 100 && phone.getPhoneBean() == null; i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
        // The company must have exactly this one number.
        assertEquals(List.of("0571-88880001"), phone.getPhoneBean().getPhoneList());
    }
}

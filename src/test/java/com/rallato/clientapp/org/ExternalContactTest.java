/*
 * Tests the add-external-contact page, started directly with an ExtUserSimpleInfoModel extra as
 * its search row would start it. openForm logs in and opens the page for one person. The first
 * test types a job, saves, then checks the toast, that the page finishes, and the harness server's
 * stored contacts. The second picks a label on the label list and hands that list's result back by
 * hand before saving. The third binds a LabelListAdapter directly to check how a preselected key
 * string marks labels.
 */
package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.label2.ParentLabelVo;
import com.rallato.clientapp.org.ixvelio.AddOrUpdateIxveLioActivity;
import com.rallato.clientapp.org.ixvelio.GetLabelListActivity;
import com.rallato.clientapp.org.ixvelio.adapter.LabelListAdapter;
import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;
import com.rallato.clientapp.org.ixvelio.bean.ExtUserSimpleInfoModel;
import com.rallato.clientapp.testing.AppHarness;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * O5: add an external contact. No screen opens the page (the ext-person search that would list
 * ExtUserSimpleInfoModel rows has no screen; UserDetailActivity hides an external contact's menu),
 * so the test opens it as the search row (SearchExtPersonViewHolder) does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactTest {

    /** Logs in as 13800000001 and opens the page for 周九 as the search row does. */
    private static Activity openForm() {
        Activity home = JoinRequestTest.logIn("13800000001");
        ExtUserSimpleInfoModel person = new ExtUserSimpleInfoModel();
        person.setName("周九");
        person.setPhone("13600000009");
        person.setCompanyName("远山贸易有限公司");
        person.setIdentifier("im_u9009");
        person.setCompanyId("c9009");
        // The person travels only in this extra under the key extUserSimpleInfoModelObj, and the
        // phone the first test finds on screen comes from this model.
        home.startActivity(new Intent(home, AddOrUpdateIxveLioActivity.class).putExtra("extUserSimpleInfoModelObj", person));
        Activity page = AppHarness.follow(home);
        assertEquals(AddOrUpdateIxveLioActivity.class, page.getClass());
        return page;
    }

    @Test
    public void addAnExternalContactFromASearchRow() {
        Activity page = openForm();
        // The 11-digit phone is shown in groups of 3, 4 and 4 digits separated by spaces, not as
        // typed into the model.
        assertTrue(AppHarness.visibleTexts().contains("136 0000 0009"));

        ((EditText) page.findViewById(R.id.edit_contact_job)).setText("采购经理");
        AppHarness.tap("保存");

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // orgJson returns the server's stored external contacts as JSON. The substring checks show
        // that the save sent the model's name, phone and identifier along with the typed job as
        // position.
        String saved = AppHarness.server().orgJson("extContacts");
        assertTrue(saved, saved.contains("\"name\":\"周九\"") && saved.contains("\"phone\":\"13600000009\"")
                && saved.contains("\"position\":\"采购经理\"") && saved.contains("\"identifier\":\"im_u9009\""));
    }

    @Test
    public void aPickedLabelIsSavedWithTheContact() {
        // 标签 lists the labels; the one picked shows on the form and is saved with the contact
        Activity page = openForm();
        AppHarness.tap("标签");
        Activity labels = AppHarness.follow(page);
        assertEquals(GetLabelListActivity.class, labels.getClass());
        AppHarness.tap("意向客户");
        AppHarness.tap("确定");
        // Robolectric does not pass results between activities itself. The intent the page started
        // for a result is taken, the label list's result code and intent are delivered to the
        // page, and idling lets the form show the label.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(page).getNextStartedActivityForResult();
        Shadows.shadowOf(page).receiveResult(asked.intent, Shadows.shadowOf(labels).getResultCode(), Shadows.shadowOf(labels).getResultIntent());
        AppHarness.idle();
        assertTrue(AppHarness.find(page.getWindow().getDecorView(), "意向客户") != null);

        AppHarness.tap("保存");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String saved = AppHarness.server().orgJson("extContacts");
        // The picked label is sent as its key followed by a comma, so one label yields a single
        // comma-terminated entry.
        assertTrue(saved, saved.contains("\"labelCodes\":\"CT02,\""));
    }

    /** A preselected key marks only its own label, not one whose shorter key its text contains. */
    @Test
    public void aLongerSelectedKeyDoesNotMarkTheLabelWhoseKeyItContains() {
        Activity home = AppHarness.startAndAgree();
        LabelVoListBean shorter = new LabelVoListBean();
        shorter.keyCode = "CT01";
        LabelVoListBean longer = new LabelVoListBean();
        longer.keyCode = "CT012";
        ParentLabelVo group = new ParentLabelVo();
        group.parentName = "客户类型";
        group.labelVoList = Arrays.asList(shorter, longer);
        LabelListAdapter adapter = new LabelListAdapter(home, Collections.singletonList(group));
        // "CT012," contains "CT01" as a substring, so matching keys by plain containment would
        // also mark the shorter label. The assertions require only the exact entry to be selected.
        adapter.setSelectedKeys("CT012,");
        // View type 0 and position 0 bind the single group, and binding is what sets each label's
        // isSelect from the selected keys.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(longer.isSelect());
        assertFalse(shorter.isSelect());
    }
}

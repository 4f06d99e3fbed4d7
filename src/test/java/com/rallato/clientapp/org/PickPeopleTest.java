package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.rallato.clientapp.org.groupSelect.GroupSelectMemberActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O4: pick people or departments, from the address book's add button (GroupSelectMemberActivity). */
@RunWith(RobolectricTestRunner.class)
public class PickPeopleTest {

    /** Clicks the row that shows exactly this text. */
    public static void clickRow(View root, String text) {
        View row = AppHarness.find(root, text);
        if (row == null) throw new AssertionError("no row " + text + " in " + AppHarness.visibleTexts());
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHarness.idle();
    }

    /** The list row (a RecyclerView's child) that shows exactly this text. */
    public static View rowOf(View root, String text) {
        View row = AppHarness.find(root, text);
        if (row == null) throw new AssertionError("no row " + text + " in " + AppHarness.visibleTexts());
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether a shown TextView under root has exactly this text. */
    static boolean shows(View root, String text) {
        return AppHarness.find(root, text) != null;
    }

    /** The address book's add button opens the people picker. */
    public static Activity openPicker(Activity home) {
        Activity book = AddressBookTest.openAddressBook(home);
        book.findViewById(com.rallato.clientapp.org.R.id.iv_actionbar_right).performClick();
        return AppHarness.follow(book);
    }

    /** From the recent-contacts start the user opens the company structure and walks down a level. */
    @Test
    public void walkDownTheCompanyStructure() {
        Activity picker = openPicker(JoinRequestTest.logIn("13800000001"));
        assertEquals(GroupSelectMemberActivity.class, picker.getClass());
        AppHarness.idle();
        View root = picker.getWindow().getDecorView();

        clickRow(root, "从通讯录中选择");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通科技有限公司"));

        clickRow(root, "组织架构");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("研发中心(3)"));
        assertTrue(texts.toString(), texts.contains("市场部(1)"));

        clickRow(root, "研发中心(3)");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("移动开发组(2)"));
        assertFalse(texts.toString(), texts.contains("市场部(1)"));
        // The people placed directly in the department are rows of their own.
        assertTrue(texts.toString(), texts.contains("陈晓明"));
    }
}

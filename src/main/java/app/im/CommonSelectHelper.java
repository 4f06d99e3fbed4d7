/*
 * Keeps the shared selection list ChatContact.mCommonPersonSelectedBean and on-screen person lists
 * in step, matching people only by equal commonidentifier() values. updateSelected adds or removes
 * an item in the shared list according to its selected flag. syncSelectedState then copies each
 * shared entry's flag onto the matching display item, while applyPresetState marks display items
 * disabled or unused from preset lists. Entries that are not CommonSelectPersonBean are skipped in
 * every list.
 */
package app.im;

import com.rallato.greendao.temp_org.CommonSelect;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.library.bean.org.ChatContact;

import java.util.List;
import java.util.Objects;

/**
 * 常用选人的选中态和置灰态辅助方法。
 */
public class CommonSelectHelper {
    /**
     * Scans the shared list linearly and returns the first position whose entry has the same
     * identifier, or -1. Entries of other types are passed over but still count toward the index,
     * so the result can go straight to remove(index).
     */
    private static int indexOfSelected(CommonSelectPersonBean item) {
        for (int i = 0; i < ChatContact.mCommonPersonSelectedBean.size(); i++) {
            Object object = ChatContact.mCommonPersonSelectedBean.get(i);
            if (object instanceof CommonSelectPersonBean && isSameCommonPerson((CommonSelectPersonBean) object, item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Objects.equals treats two null identifiers as equal, so all beans without an identifier
     * match one another.
     */
    private static boolean isSameCommonPerson(CommonSelectPersonBean left, CommonSelectPersonBean right) {
        return Objects.equals(left.commonidentifier(), right.commonidentifier());
    }

    /**
     * Maps 1 to "share" and 2 to "all"; any other value, including 0 or negatives, falls back to
     * "own".
     */
    public static String getContactType(int type) {
        switch (type) {
            case 1:
                return "share";
            case 2:
                return "all";
            default:
                return "own";
        }
    }

    /**
     * Works on the bean already stored in the shared list, not necessarily the one passed in. For
     * example, a deselected item whose identifier matches entry 3 removes entry 3 and clears the
     * flag on that stored bean. An unselected item with no match changes nothing.
     */
    public static void updateSelected(CommonSelectPersonBean item) {
        int index = indexOfSelected(item);
        CommonSelect selected = index == -1
            ? null
            : (CommonSelectPersonBean) ChatContact.mCommonPersonSelectedBean.get(index);
        if (selected != null) {
            if (!item.getCommonSelected()) {
                ChatContact.mCommonPersonSelectedBean.remove(index);
                // The flag is cleared on the removed bean too, so any other reference to it reads
                // as unselected.
                selected.setCommonSelected(false);
            } else {
                selected.setCommonSelected(true);
            }
        } else if (item.getCommonSelected()) {
            // The passed item itself is stored, so later changes to its flag show through the
            // shared list.
            ChatContact.mCommonPersonSelectedBean.add(item);
        }
    }

    /**
     * Only pushes selected state outward. Display items with no matching shared entry keep
     * whatever flag they already had.
     */
    public static void syncSelectedState(List<Object> personList) {
        if (personList == null) {
            return;
        }
        for (Object object : ChatContact.mCommonPersonSelectedBean) {
            if (object instanceof CommonSelectPersonBean) {
                syncPerson(personList, (CommonSelectPersonBean) object);
            }
        }
    }

    /**
     * Disabling runs before unused marking. Only personList is null-checked, so disabledData and
     * unusedData must be non-null.
     */
    public static void applyPresetState(List<Object> personList, List<Object> disabledData, List<Object> unusedData) {
        if (personList == null) {
            return;
        }
        for (Object object : disabledData) {
            if (object instanceof CommonSelectPersonBean) {
                disableMatching(personList, (CommonSelectPersonBean) object);
            }
        }
        for (Object object : unusedData) {
            if (object instanceof CommonSelectPersonBean) {
                markUnused(personList, (CommonSelectPersonBean) object);
            }
        }
    }

    /**
     * Scans from the end and stops at the first match, so when identifiers repeat, only the last
     * enabled matching entry is updated. Items flagged commonUnEnable are skipped, so a disabled
     * person's flag is never changed here.
     */
    public static void syncPerson(List<Object> personList, CommonSelectPersonBean selectedItem) {
        if (personList == null) {
            return;
        }
        for (int i = personList.size() - 1; i >= 0; --i) {
            Object object = personList.get(i);
            if (object instanceof CommonSelectPersonBean) {
                CommonSelectPersonBean item = (CommonSelectPersonBean) object;
                if (!item.getCommonUnEnable() && isSameCommonPerson(item, selectedItem)) {
                    item.setCommonSelected(selectedItem.getCommonSelected());
                    return;
                }
            }
        }
    }

    /**
     * Uses the same backward first-match scan but without the disabled check, so it marks the last
     * entry with the same identifier.
     */
    public static void disableMatching(List<Object> personList, CommonSelectPersonBean disabledItem) {
        if (personList == null) {
            return;
        }
        for (int i = personList.size() - 1; i >= 0; --i) {
            Object object = personList.get(i);
            if (object instanceof CommonSelectPersonBean) {
                CommonSelectPersonBean item = (CommonSelectPersonBean) object;
                if (isSameCommonPerson(item, disabledItem)) {
                    item.setCommonUnEnable(true);
                    return;
                }
            }
        }
    }

    /**
     * Sets the unused flag on the last matching entry only; an item already disabled is still
     * marked.
     */
    public static void markUnused(List<Object> personList, CommonSelectPersonBean unusedItem) {
        if (personList == null) {
            return;
        }
        for (int i = personList.size() - 1; i >= 0; --i) {
            Object object = personList.get(i);
            if (object instanceof CommonSelectPersonBean) {
                CommonSelectPersonBean item = (CommonSelectPersonBean) object;
                if (isSameCommonPerson(item, unusedItem)) {
                    item.setCommonUnUse(true);
                    return;
                }
            }
        }
    }
}

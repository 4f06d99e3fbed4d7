/*
 * Orders beans by ascending sortNum, so lists of them can be sorted through Comparable.
 */
package com.rallato.library.bean;

import androidx.annotation.NonNull;

/**
 * 描述：排序
 */
public class SortBaseBean extends BaseBean implements Comparable {

    /**
     * 排序
     */
    protected int sortNum;

    @Override
    public int compareTo(@NonNull Object o) {
        // Compares explicitly instead of subtracting, which avoids int overflow at extreme values.
        // For example, 3 against 7 gives -1 and 7 against 7 gives 0. An argument that is not a
        // SortBaseBean throws ClassCastException.
        if (o instanceof SortBaseBean) {
            SortBaseBean bean = (SortBaseBean) o;
            if (sortNum > bean.sortNum) {
                return 1;
            } else if (sortNum == bean.sortNum) {
                return 0;
            }
            return -1;
        } else {
            throw new ClassCastException();
        }
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}

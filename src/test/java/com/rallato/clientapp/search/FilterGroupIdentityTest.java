/*
 * Builds two SimpleFilterViewGroupBean instances that differ only in their name and checks that
 * equality and hashing treat them as one group, so a HashSet of both keeps a single element.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;

import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean;
import filter.nav.FilterHolderFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A filter group is known by its uniqueId: two with the same one, named differently, are one in a set. */
@RunWith(RobolectricTestRunner.class)
public class FilterGroupIdentityTest {

    @Test
    public void groupsWithOneUniqueIdAreOneInASet() {
        SimpleFilterViewGroupBean first = group("申请年份", "year");
        SimpleFilterViewGroupBean renamed = group("公开年份", "year");
        // assertEquals only checks equals; the set size below also needs equal hashCode values,
        // because a HashSet compares by equals only within one hash bucket.
        assertEquals(first, renamed);
        assertEquals(1, new HashSet<>(List.of(first, renamed)).size());
    }

    /**
     * Every argument except name and uniqueId is fixed, so any difference between two groups comes
     * from those strings; name is passed at the first and the last position.
     */
    private static SimpleFilterViewGroupBean group(String name, String uniqueId) {
        return new SimpleFilterViewGroupBean(name, 1, true, FilterHolderFactory.INSTANCE.getGroupFactory(),
                new ArrayList<>(), "", false, false, uniqueId, name);
    }
}

/*
 * Wraps two objects in a fixed-size, raw-typed list via Arrays.asList.
 */
package net.jalvovia;

import java.util.Arrays;
import java.util.List;

public final class ListUtils {

    public static List listOf(Object item1, Object item2) {
        return Arrays.asList(item1, item2);
    }
}

package net.jalvovia;

import androidx.camera.core.l;

import java.util.List;

public final class ListUtils {

    /**
     * Returns a two-element List in argument order; used where the order itself carries meaning.
     */
    public static List listOf(Object item1, Object item2) {
        return l.a(new Object[]{item1, item2});
    }
}

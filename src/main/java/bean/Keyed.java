/*
 * Contract for objects that expose a non-null string key.
 */
package bean;

import androidx.annotation.NonNull;

public interface Keyed {
    @NonNull
    String getKey();
}

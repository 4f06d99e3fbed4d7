package app.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Argument checks.
 */
// Written from its caller, app.signature.ObjectKey.
public final class Checks {

  private Checks() {
  }

  @NonNull
  public static <T> T checkNotNull(@Nullable T arg) {
    if (arg == null) {
      throw new NullPointerException("Argument must not be null");
    }
    return arg;
  }
}

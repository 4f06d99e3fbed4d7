package app.support;

/**
 * Hash code helpers.
 */
// Written from its caller, app.signature.UiModeSignature.
public final class HashUtil {

  private HashUtil() {
  }

  /**
   * Folds the object's hash code (0 for null) into the accumulator.
   */
  public static int hash(Object object, int accumulator) {
    return 31 * accumulator + (object == null ? 0 : object.hashCode());
  }
}

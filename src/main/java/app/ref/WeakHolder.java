/*
 * Holds a value only through a WeakReference, so the holder does not keep it alive; get returns
 * null if nothing was stored, or once the value is cleared or collected.
 */
package app.ref;

import app.util.view.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakHolder<T> {
  private Reference<T> ref = null;

  public T get() {
    if (ViewUtils.isEmptyValue(ref)) {
      return null;
    }
    return ref.get();
  }

  public void set(T value) {
    if (!ViewUtils.isEmptyValue(value)) {
      ref = new WeakReference<>(value);
    }
  }

  public void clear() {
    if (ref != null) {
      ref.clear();
      ref = null;
    }
  }
}

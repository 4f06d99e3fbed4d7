/*
 * Wraps one non-null value as a Glide Resource with a fixed size of 1 and a recycle step that
 * frees nothing.
 */
package app.image.decode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
  protected final T value;

  public SimpleResource(@NonNull T value) {
    this.value = Preconditions.checkNotNull(value);
  }

  @NonNull
  @Override
  public Class<T> getResourceClass() {
    // Reports the value's runtime class, so a subclass instance yields the subclass.
    return (Class<T>) value.getClass();
  }

  @NonNull
  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}

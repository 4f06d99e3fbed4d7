package app.image.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

/**
 * A transformation that does nothing and returns the given resource.
 *
 * @param <T> The type of the {@link Resource} that will be returned from {@link #transform(Context,
 *              Resource, int, int)}.
 */
public final class UnitTransformation<T> implements Transformation<T> {
  /**
   * A single shared instance serves every T, because transform neither reads nor changes the
   * resource.
   */
  private static final Transformation<?> INSTANCE = new UnitTransformation<>();

  @SuppressWarnings("unchecked")
  @NonNull
  public static <T> UnitTransformation<T> getInstance() {
    return (UnitTransformation<T>) INSTANCE;
  }

  @Override
  @NonNull
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth,
                                       int outHeight) {
    return resource;
  }

  /**
   * Adds nothing to the cache key, so cached results stay keyed as if no transformation had been
   * applied.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  /**
   * Private, so getInstance is the only way to obtain one.
   */
  private UnitTransformation() {
    // Do nothing.
  }
}

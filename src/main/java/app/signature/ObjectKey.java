/*
 * Cache key wrapping any non-null object. Equality and hash follow the object's own, while the
 * digest is fed the bytes of its toString in CacheKey.CHARSET.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.support.Checks;

import app.cache.CacheKey;

public final class ObjectKey implements CacheKey {
  private final Object object;

  public ObjectKey(@NonNull Object object) {
    this.object = Checks.checkNotNull(object);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Objects with matching toString output digest alike even when equals tells them apart.
    messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}

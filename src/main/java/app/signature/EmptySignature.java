package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.cache.CacheKey;

/**
 * A signature that adds nothing to the digest.
 */
public final class EmptySignature implements CacheKey {
  private static final EmptySignature instance = new EmptySignature();

  @NonNull
  public static EmptySignature get() {
    return instance;
  }

  private EmptySignature() {
    // Do nothing.
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}

/*
 * Cache key combining the night-mode bits of a context's UI mode with the key from
 * ContextSignature.obtain for that context, so entries differ between night and non-night
 * configurations.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.support.HashUtil;

import app.cache.CacheKey;

public final class UiModeSignature implements CacheKey {
  private final int uiMode;
  private final CacheKey wrapped;

  private UiModeSignature(int uiMode, @NonNull CacheKey wrapped) {
    this.uiMode = uiMode;
    this.wrapped = wrapped;
  }

  @NonNull
  public static CacheKey forContext(@NonNull Context context) {
    // The mask drops the UI mode type bits, so only a change in night mode alters this key.
    return new UiModeSignature(
            context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK,
        ContextSignature.obtain(context));
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    wrapped.updateDigest(messageDigest);
    // The wrapped key's bytes come first, then uiMode as four big-endian bytes.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return uiMode == other.uiMode && wrapped.equals(other.wrapped);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return HashUtil.hash(wrapped, uiMode);
  }
}

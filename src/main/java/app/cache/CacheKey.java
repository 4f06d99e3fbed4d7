package app.cache;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A key whose bytes go into a cache digest.
 */
// Written from its implementations in app/signature.
public interface CacheKey {
  Charset CHARSET = Charset.forName("UTF-8");

  void updateDigest(@NonNull MessageDigest messageDigest);
}

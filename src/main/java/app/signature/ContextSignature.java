package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.cache.CacheKey;

/**
 * The key of the app's package and installed version, so cached entries change with an update.
 */
// Written from its caller, UiModeSignature.forContext.
public final class ContextSignature {

  private ContextSignature() {
  }

  @NonNull
  public static CacheKey obtain(@NonNull Context context) {
    String version;
    try {
      PackageInfo info =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = String.valueOf(info.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      version = "";
    }
    return new ObjectKey(context.getPackageName() + ":" + version);
  }
}

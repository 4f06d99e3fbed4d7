/*
 * Static helpers for an Android client: Base64, URL and HTML text handling, manifest meta-data and
 * process lookups, and network status. They also keep server settings as JSON under
 * "server_config" in the "qim_common" shared preferences. saveServerConfig writes that map, and
 * getServerConfig and getServerConfigValue read it back. findXlogFiles selects .xlog files by a
 * date number taken from their names, and zipFiles packs a list of files into one archive. Several
 * helpers swallow failures and fall back to the input or a built-in default.
 */
package app.util5;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import api.QimManager;

public final class AppUtils {

  @NonNull public static String decodeBase64(@NonNull String src) {
    // Decoding uses Base64.DEFAULT and the platform default charset; malformed input makes decode
    // throw, and the original text is returned unchanged.
    try {
      return new String(Base64.decode(src, Base64.DEFAULT));
    } catch (Exception e) {
      return src;
    }
  }

  /**
   * Reverses escapeHtml; "&amp;" is replaced first, so "&amp;lt;" becomes "<" instead of the
   * literal "&lt;".
   */
  @NonNull
  public static String unescapeHtml(@NonNull String src) {
    return src.replace("&amp;", "&")
      .replace("&gt;", ">")
      .replace("&lt;", "<")
      .replace("&quot;", "\"")
      .replace("&apos;", "'");
  }

  @NonNull
  public static String urlEncode(@NonNull String text) {
    try {
      // URLEncoder applies form encoding, so a space becomes "+"; if the configured charset is
      // unsupported, the raw text is returned.
      return URLEncoder.encode(text, ApiConfig.charset.displayName());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return text;
  }

  @NonNull
  public static String escapeHtml(@NonNull String src) {
    // "&" must go first, or the "&" inside entities added by later steps would be escaped again,
    // so "<" would become "&amp;lt;" instead of "&lt;".
    return src.replace("&", "&amp;")
        .replace(">", "&gt;")
        .replace("<", "&lt;")
        .replace("\"", "&quot;")
        .replace("'", "&apos;");
  }

  /**
   * 获取可用网络信息
   *
   * @param context 上下文
   * @return 可用网络信息
   */
  @SuppressLint("MissingPermission")
  private static NetworkInfo getActiveNetworkInfo(Context context) {
    if (context == null)
      return null;
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    return cm != null ? cm.getActiveNetworkInfo() : null;
  }

  public static String getMetaData(Context context, String key) {
    // The result is "" when there is no package manager or meta-data bundle, or when the lookup
    // throws. It is null when the bundle lacks the key or holds a non-String value, because
    // Bundle.getString returns null then.
    String value = "";
    try {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo = packageManager
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null && applicationInfo.metaData != null) {
          value = applicationInfo.metaData.getString(key);
        }
      }
    } catch (Exception e) {
      // ignore
      e.getMessage();
      e.printStackTrace();
    }

    return value;
  }

  private static long toDateNumber(Long dateTime, String dateFormat) {
    // Non-positive times map to 0, so a non-positive startDate accepts every non-negative name
    // date, and a non-positive endDate rejects every positive one.
    if (dateTime <= 0) {
      return 0L;
    }

    return formatDateGmt8(new Date(dateTime), dateFormat);
  }

  @SuppressLint("SimpleDateFormat")
  private static long formatDateGmt8(Date date, String format) {
    DateFormat formatter = new SimpleDateFormat(format);
    formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
    // The formatted text is parsed as a number, so the pattern must produce digits only;
    // "yyyyMMdd" gives an eight-digit value whose numeric order follows calendar order.
    return Long.parseLong(formatter.format(date));
  }

  public static Map<String, String> getServerConfig() {

    SharedPreferences sp =
        QimManager.getApplication().getSharedPreferences("qim_common", Context.MODE_PRIVATE);
    String json = sp.getString("server_config", "");
    String defValue = "https://chat-api.example";
    String defLinkHost = "chat-link.example";
    String defLinkPorts = "80,8443";
    try {
      // An empty or missing entry makes Gson return null and malformed JSON throws; both cases use
      // the defaults below. A stored map is returned as is, even if it lacks keys.
      Map<String, String> result = new Gson().fromJson(json, Map.class);
      if (result != null) {
        return result;
      }
    } catch (Exception e) {
      // ignore
    }

    Map<String, String> result = new HashMap<>();
    result.put("host", defValue);

    result.put("link_host", defLinkHost);
    result.put("link_ports", defLinkPorts);

    return result;
  }

  static String getServerConfigValue(@NonNull String name, @NonNull String defValue) {
    Map<String, String> config = getServerConfig();
    // A missing key or an empty value falls back to defValue, so the result is null or "" only if
    // defValue is.
    if (config != null && !TextUtils.isEmpty(config.get(name))) {
      return config.get(name);
    }
    return defValue;
  }

  public static List<File> findXlogFiles(File file, Long startDate, Long endDate) {
    List<File> result = new ArrayList<>();
    // listFiles returns null for a non-directory or on an I/O error, which gives an empty result.
    if (file.listFiles() != null) {
      for (File f : file.listFiles()) {
        if (f.isDirectory()) {
          result.addAll(findXlogFiles(f, startDate, endDate));
        } else if (f.isFile() && f.getName().endsWith(".xlog")) {
          // The date is the text between the last "_" and ".xlog", so "app_123.xlog" yields 123.
          // Both bounds are inclusive and are recomputed for each file.
          int indexStart = f.getName().lastIndexOf("_");
          int indexEnd = f.getName().lastIndexOf(".xlog");
          long date = Long.parseLong(f.getName().substring(indexStart + 1, indexEnd));
          if (date >= toDateNumber(startDate, "yyyyMMdd")
              && date <= toDateNumber(endDate, "yyyyMMdd")) {
            result.add(f);
          }
        }
      }
    }
    return result;
  }

  public static String getCurrentProcessName(Context cxt) {
    ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
    String result = null;
    if (am != null) {
      List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
        // The entry whose pid matches this process supplies the name; if none matches, "" is
        // returned rather than null.
        if (runningApp.pid == android.os.Process.myPid()) {
          result = runningApp.processName;
          break;
        }
      }
    }

    return result != null ? result : "";
  }

  public static String randomString(int length) {
    String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    Random random = new Random();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // The alphabet has 62 characters, so every index is reachable. Length 5 yields five
      // characters; zero or a negative length yields "".
      int number = random.nextInt(62);// [0,62)
      sb.append(str.charAt(number));
    }
    return sb.toString();
  }

  public static boolean isNetworkConnected() {
    NetworkInfo info = AppUtils.getActiveNetworkInfo(QimManager.getApplication());
    return info != null && info.isConnected();
  }

  public static @Nullable <T> T firstOrNull(@Nullable List<T> list) {
    if (list == null || list.isEmpty()) {
      return null;
    }

    return list.get(0);
  }

  public static @NonNull <T> T defaultIfEmpty(@Nullable T value, @NonNull T defValue) {
    if (value instanceof String) {
      // Strings fall back when null or zero length; any other type falls back only when null.
      return TextUtils.isEmpty((String) value) ? defValue : value;
    }

    return value != null ? value : defValue;
  }

  static int[] parsePorts(@NonNull String text) {
    try {
      // Each comma-separated item must be a bare integer: "80,443" gives {80, 443}, but "80, 443"
      // fails on the space and, like any parse error, returns {80, 8443}.
      String[] ports = text.split(",");
      int[] result = new int[ports.length];
      for (int i = 0; i < ports.length; i++) {
        result[i] = Integer.parseInt(ports[i]);
      }
      return result;
    } catch (Exception e) {
      //ignore
    }

    String text1 = "80,8443";
    String[] ports = text1.split(",");
    int[] result = new int[ports.length];
    for (int i = 0; i < ports.length; i++) {
      result[i] = Integer.parseInt(ports[i]);
    }
    return result;
  }

  public static void saveServerConfig(@NonNull Map<String, String> config) {
    SharedPreferences sp =
        QimManager.getApplication().getSharedPreferences("qim_common", Context.MODE_PRIVATE);
    String serverConfig = new Gson().toJson(config);
    // apply writes in the background, under the key getServerConfig reads.
    sp.edit().putString("server_config", serverConfig).apply();
  }

  public static boolean zipFiles(List<File> fileList, File zipFile) {
    ZipOutputStream zipOutputStream = null;
    FileInputStream fileInputStream = null;
    FileOutputStream fileOutputStream = null;
    boolean zipped = false;
    try {
      if (!zipFile.exists()) {
        try {
          zipFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      fileOutputStream = new FileOutputStream(zipFile);
      zipOutputStream = new ZipOutputStream(fileOutputStream);
      for (File file : fileList) {
        fileInputStream = new FileInputStream(file);
        // Entries are named by bare file name, so two files sharing a name in different folders
        // collide; ZipOutputStream then throws a ZipException and the method returns false.
        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
        int len;
        byte[] buffer = new byte[1024];
        while ((len = fileInputStream.read(buffer)) > 0) {
          zipOutputStream.write(buffer, 0, len);
        }
        fileInputStream.close();
      }
      zipped = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // streams are only released here when zipping did not complete
      if (!zipped) {
        try {
          if (zipOutputStream != null) {
            zipOutputStream.closeEntry();
            zipOutputStream.close();
          }
          if (fileInputStream != null) {
            fileInputStream.close();
          }
          if (fileOutputStream != null) {
            fileOutputStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    if (!zipped) {
      return false;
    }
    try {
      // Closing the archive here writes the zip's central directory. The last input stream was
      // already closed in the loop, and closing it again has no effect.
      zipOutputStream.closeEntry();
      zipOutputStream.close();
      if (fileInputStream != null) {
        fileInputStream.close();
      }
      fileOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return true;
  }
}

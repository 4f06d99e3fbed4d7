/*
 * Helpers for third-party push that read channel-specific keys and IDs through
 * AppUtils.getMetaData. They also turn JSON push payloads into QPushContent with Gson and hand the
 * result to the listener from QimManager.getImListener(), either to build an Intent or to handle
 * the push. Every lookup but one strips the "qim-" prefix from the value read. Lookups return an
 * empty string, or 0 for numeric IDs, when the channel is not matched or the value is empty. All
 * methods are static and keep no state.
 */
package app.push.third;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallato.clientapp.qim.api.thirdpush.bean.QPushContent;
import com.tencent.mars.xlog.Log;

import api.QimManager;
import app.util5.AppUtils;

/**
 * 消息推送工具
 */

public class QPushUtils {
    /**
     * 解析数据为Intent
     *
     * @param pushStr 推送数据
     * @return Intent
     */
    @Nullable
    public static Intent parseIntent(String pushStr) {
        // Any exception, whether from malformed JSON or from the listener, is swallowed and the
        // caller gets null, so callers must handle a null Intent.
        try {
            Gson gson = new Gson();
            QPushContent pushContent = gson.fromJson(pushStr, QPushContent.class);
            // Every Intent built here passes true as isPopupState.
            return QimManager.getImListener().createIntent(pushContent, true);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取AppKey
     *
     * @param context     上下文
     * @param pushChannel 推送类型
     * @return AppKey
     */
    public static String getAppKey(Context context, String pushChannel) {
        // Switching on a String throws NullPointerException when pushChannel is null; names not
        // listed fall to default and return an empty string.
        switch (pushChannel) {
            case "xiaomi":
                // The prefix is removed before the emptiness check, so a value that is only "qim-"
                // becomes "" and counts as missing, falling through to the final empty return.
                String xiaomiAppKey = AppUtils.getMetaData(context, "com.xiaomi.push.app_key").replace("qim-", "");
                if (!TextUtils.isEmpty(xiaomiAppKey)) {
                    return xiaomiAppKey;
                }
                break;
            case "oppo":
                String oppoAppKey = AppUtils.getMetaData(context, "com.oppo.push.app_key").replace("qim-", "");
                if (!TextUtils.isEmpty(oppoAppKey)) {
                    return oppoAppKey;
                }
                break;
            case "vivo":
                String vivoAppKey = AppUtils.getMetaData(context, "com.vivo.push.app_key").replace("qim-", "");
                if (!TextUtils.isEmpty(vivoAppKey)) {
                    return vivoAppKey;
                }
                break;
            case "meizu":
                String muAppKey = AppUtils.getMetaData(context, "com.mz.push.app_key").replace("qim-", "");
                if (!TextUtils.isEmpty(muAppKey)) {
                    return muAppKey;
                }
                break;
            default:
                return "";
        }
        // Reached when a listed channel has an empty value after prefix removal.
        return "";
    }


    /**
     * 获取AppId
     *
     * @param context     上下文
     * @param pushChannel 推送类型
     * @return AppId
     */
    public static String getAppId(Context context, String pushChannel) {
        // Same lookup scheme as getAppKey, but reading the app_id keys and covering six channel
        // names.
        switch (pushChannel) {
            case "huawei":
                String huaweiAppId = AppUtils.getMetaData(context, "com.hw.push.appid").replace("qim-", "");
                if (!TextUtils.isEmpty(huaweiAppId)) {
                    return huaweiAppId;
                }
                break;
            case "xiaomi":
                String xiaomiAppId = AppUtils.getMetaData(context, "com.xiaomi.push.app_id").replace("qim-", "");
                if (!TextUtils.isEmpty(xiaomiAppId)) {
                    return xiaomiAppId;
                }
                break;
            case "oppo":
                String oppoAppId = AppUtils.getMetaData(context, "com.oppo.push.app_id").replace("qim-", "");
                if (!TextUtils.isEmpty(oppoAppId)) {
                    return oppoAppId;
                }
                break;
            case "vivo":
                String vivoAppId = AppUtils.getMetaData(context, "com.vivo.push.app_id").replace("qim-", "");
                if (!TextUtils.isEmpty(vivoAppId)) {
                    return vivoAppId;
                }
                break;
            case "honor":
                // This value is returned as read; unlike the other cases no prefix is removed.
                String honorAppId = AppUtils.getMetaData(context, "com.hihonor.push.app_id");
                if (!TextUtils.isEmpty(honorAppId)) {
                    return honorAppId;
                }
                break;
            case "meizu":
                String muAppId = AppUtils.getMetaData(context, "com.mz.push.app_id").replace("qim-", "");
                if (!TextUtils.isEmpty(muAppId)) {
                    return muAppId;
                }
                break;
            default:
                return "";
        }
        return "";
    }

    /**
     * 获取Tim 控制台提供的推送设置数字
     *
     * @param context     上下文
     * @param pushChannel 推送类型
     * @return Tim 控制台的推送设置数字Id
     */
    public static long getBusinessId(Context context, int pushChannel) {
        // Channels here are the integers 0 to 5 rather than names, each mapped to its own key; any
        // other number, or an empty value, yields 0L.
        switch (pushChannel) {
            case 0:
                String xiaomiBusinessId = AppUtils.getMetaData(context, "com.tim.xiaomi.businessid");
                String newMiBusinessId = xiaomiBusinessId.replace("qim-", "");
                // Only this branch logs, writing both the raw and the prefix-stripped value.
                Log.i("QPushUtils", "reportPushTokenToTim businessXiaoMiId: " + xiaomiBusinessId + " newMiBusinessId:" + newMiBusinessId);
                if (!TextUtils.isEmpty(newMiBusinessId)) {
                    // For example "qim-12345" becomes 12345; a non-numeric value makes
                    // Long.parseLong throw NumberFormatException, which this method does not
                    // catch.
                    return Long.parseLong(newMiBusinessId);
                }
                break;
            case 1:
                String huaweiBusinessId = AppUtils.getMetaData(context, "com.tim.huawei.businessid").replace("qim-", "");
                if (!TextUtils.isEmpty(huaweiBusinessId)) {
                    return Long.parseLong(huaweiBusinessId);
                }
                break;
            case 3:
                String oppoBusinessId = AppUtils.getMetaData(context, "com.tim.oppo.businessid").replace("qim-", "");
                if (!TextUtils.isEmpty(oppoBusinessId)) {
                    return Long.parseLong(oppoBusinessId);
                }
                break;
            case 2:
                String vivoBusinessId = AppUtils.getMetaData(context, "com.tim.vivo.businessid").replace("qim-", "");
                if (!TextUtils.isEmpty(vivoBusinessId)) {
                    return Long.parseLong(vivoBusinessId);
                }
                break;
            case 4:
                String meizuBusinessId = AppUtils.getMetaData(context, "com.tim.mz.businessid").replace("qim-", "");
                if (!TextUtils.isEmpty(meizuBusinessId)) {
                    return Long.parseLong(meizuBusinessId);
                }
                break;
            case 5:
                String honorBusinessId = AppUtils.getMetaData(context, "com.tim.honor.businessid").replace("qim-", "");
                if (!TextUtils.isEmpty(honorBusinessId)) {
                    return Long.parseLong(honorBusinessId);
                }
                break;
            default:
        }
        return 0L;
    }

    /**
     * 处理扩展数据
     *
     * @param ext 扩展数据json
     */
    public static void handleExtPayload(String ext) {
        // The payload is a JSON object whose "ext" field is itself a JSON string holding the push
        // content, so it is parsed twice. Any failure is logged and otherwise ignored.
        try {
            Gson gson = new Gson();
            JsonObject json = new JsonParser().parse(ext).getAsJsonObject();
            // JsonObject.get returns null when there is no "ext" field, so this call then throws
            // and the catch below logs it.
            String extStr = json.get("ext").getAsString();
            QPushContent pushContent = gson.fromJson(extStr, QPushContent.class);
            // Gson's fromJson returns null for an empty string, in which case nothing is handled.
            if (pushContent != null) {
                QimManager.getImListener().handlePush(pushContent);
            }
        } catch (Exception e) {
            Log.e("QPushUtils", "handleExtPayload failed: " + e);
        }
    }
}

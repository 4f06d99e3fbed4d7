/*
 * Wraps the Unicorn customer-service SDK in static helpers that share one set of options, one UI
 * customization and two registration maps. config() builds the options lazily and passes them,
 * with the app key and a Glide image loader, to Unicorn.config, which is what makes
 * setUiCustomization() effective later. init() starts the SDK and installs a factory that asks
 * each CommonQiyuAttachment message for its own view holder. View holders registered before the
 * SDK is ready are parked and flushed on the next toUnicorn(). toUnicorn() refreshes the avatar,
 * flushes parked holders, builds a ConsultSource, optionally sends a product card, and then opens
 * QiyuKfActivity.
 */
package com.rallato.clientapp.qiyukf;

import app.config.LoginProvider;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.qiyukf.nimlib.sdk.ysf.YsfService;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.customization.msg_list.MsgCustomizationRegistry;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.rallato.clientapp.qiyukf.event.ConnectionResultEvent;
import com.rallato.clientapp.qiyukf.imageloader.GlideImageLoader;
import com.rallato.clientapp.qiyukf.message.CommonQiyuAttachment;
import com.rallato.clientapp.qiyukf.message.CommonQiyuViewHolder;
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo;
import com.rallato.clientapp.qiyukf.message.MessageParse;
import com.rallato.clientapp.qiyukf.permission.RequestPermissionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.route.RouteBuilder;

import app.util4.ToastUtils;
import app.util4.ShareUtilsKt;
import app.util4.JsonUtils;
import app.util4.StringHelper;
import app.util4.LogUtils;

public class QyfkUnicornManager {

    /**
     * 页面的原始ui，用于同步用户头像
     */
    public static YSFOptions ysfOptions = null;
    /**
     * Number dialled for the "callPhone" message action; while it is null the
     * R.string.common_service_tel resource is dialled instead.
     */
    public static String customerServicePhone;

    /**
     * 存放初始化前注册的附件与holder，初始化后再注册
     */
    private static HashMap<Integer, Pair<Class<? extends CommonQiyuAttachment>, Class<? extends CommonQiyuViewHolder>>> unRegisterMap = null;

    /**
     * Built once by uiCustomization() and then reused; later calls only rewrite rightAvatar.
     */
    private static UICustomization customization;

    /**
     * Maps a title type code to its attachment class. It stays null until the first
     * registerAttachmentWithType call, and until then findAttachmentByTitleType returns null for
     * every code.
     */
    private static HashMap<Integer, Class<? extends CommonQiyuAttachment>> registerAttachmentMap = null;

    public static void clearCache() {
        Unicorn.clearCache();
    }

    public static void config(Context context) {
        Unicorn.config(context, QiyuKfConfig.Companion.getAppKey(), options(), new GlideImageLoader(context));
    }

    /**
     * 根据标题类型查找对应的附件类型
     */
    public static Class<? extends CommonQiyuAttachment> findAttachmentByTitleType(int typeCode) {
        if (registerAttachmentMap == null) {
            return null;
        }
        return registerAttachmentMap.get(typeCode);
    }

    private static String getQiyUserInfoName(LoginProvider loginProvider) {
        // Joins the session id and real name with a dash, so "s1" and "Wang" give "s1-Wang".
        return loginProvider.getSessionIdValue() + "-" + loginProvider.getUserRealName2();
    }

    public static void init(Context context) {
        // The message-handler factory is registered only after initSdk, in the same call.
        Unicorn.initSdk();
        registerMsgCustomizationFactory();
    }

    public static void initUserInfoData(Context context) {
        LoginProvider loginProvider = LoginProvider.LoginProviderHelper.getProvider();
        // The empty check runs before isLoggedIn so a missing provider is skipped. User info is
        // pushed only for a logged-in user, with no consult id and no callback.
        if (!StringHelper.isEmptyValue(loginProvider) && loginProvider.isLoggedIn()) {
            setUnicornUserInfo(context, loginProvider, null);
        }

    }

    public static void logout() {
        Unicorn.logout();
    }

    private static YSFOptions options() {
        if (ysfOptions == null) {
            ysfOptions = new YSFOptions();
            // Only the exact string "callPhone" dials a number. Any other action string is passed
            // as the "url" extra to the open-web-view route.
            ysfOptions.onMessageItemClickListener = (context, action) -> {
                if (action.equals("callPhone")) {
                    ShareUtilsKt.dialPhone(context, customerServicePhone == null ? context.getResources().getString(R.string.common_service_tel) : customerServicePhone);
                } else {
                    new RouteBuilder("qzd://app/bs/open")
                            .putTitle("openWebView")
                            .setContext(context)
                            .putExtra("url", action)
                            .startWithCallback(null);
                }
            };
            ysfOptions.sdkEvents = new SDKEvents();
            // Case 2 has a side effect and falls through to return null. Case 1 reuses one
            // singleton, case 5 creates a new event on each call, and any other code returns null.
            ysfOptions.sdkEvents.eventProcessFactory = eventType -> {
                LogUtils.INSTANCE.log("qiyuTag", "%s", eventType);
                // 1: 连接结果, 2: 注册附件解析器, 5: 请求权限
                switch (eventType) {
                    case 1:
                        return ConnectionResultEvent.INSTANCE;
                    case 2:
                        // Runs each time event 2 arrives, installing MessageParse for app-custom
                        // messages.
                        NIMClient.getService(YsfService.class).registerAttachmentParser(MsgTypeEnum.appCustom.getValue(), MessageParse.INSTANCE);
                        break;
                    case 5:
                        return new RequestPermissionEvent();
                }
                return null;
            };
        }
        return ysfOptions;
    }

    /**
     * 注册类型对应的附件，当前的附件可以和不同类型绑定
     */
    public static void registerAttachmentWithType(Integer[] type, Class<? extends CommonQiyuAttachment> holder) {
        // A null array or class is ignored, and the map is left unchanged.
        if (holder == null || type == null) {
            return;
        }
        if (registerAttachmentMap == null) {
            registerAttachmentMap = new HashMap<>();
        }
        // Each code in the array is bound to the same class. A code that was registered before is
        // overwritten, so the last registration wins. A null element throws NullPointerException
        // on unboxing.
        for (int i : type) {
            registerAttachmentMap.put(i, holder);

        }
    }

    public static void registerMessageViewHolder(Class<? extends CommonQiyuAttachment> attachment, Class<? extends CommonQiyuViewHolder> holder) {
        if (attachment == null || holder == null) {
            return;
        }
        // Once the SDK is initialized the pair is registered immediately; before that it is only
        // stored.
        if (Unicorn.isInit()) {
            MsgCustomizationRegistry.registerMessageViewHolder(attachment, holder);
        } else {
            if (unRegisterMap == null) {
                unRegisterMap = new HashMap<>();
            }
            // The key is computed in int arithmetic and may wrap around. Registering the same pair
            // twice produces the same key, so it replaces the earlier entry instead of being
            // queued twice.
            unRegisterMap.put(attachment.hashCode() + holder.hashCode() * 10, new Pair<>(attachment, holder));
        }
    }

    private static void registerMsgCustomizationFactory() {
        // Messages whose attachment is not a CommonQiyuAttachment get null from this factory.
        MsgCustomizationRegistry.registerMessageHandlerFactory(message -> {
            // 返回自定义消息的holder类的classType
            if (message.getAttachment() instanceof CommonQiyuAttachment) {
                return ((CommonQiyuAttachment) message.getAttachment()).createViewHolder();
            }

            return null;
        });
    }

    public static void registerUnInitRegisterMessageWithMessageHolder() {
        // The map is cleared after the flush, so each parked pair is registered once. When the SDK
        // is not initialized the map is kept for a later call.
        if (Unicorn.isInit()) {
            if (unRegisterMap != null && !unRegisterMap.isEmpty()) {
                for (Pair<Class<? extends CommonQiyuAttachment>, Class<? extends CommonQiyuViewHolder>> holder : unRegisterMap.values()) {
                    MsgCustomizationRegistry.registerMessageViewHolder(holder.first, holder.second);
                }
                unRegisterMap.clear();
            }
        }
    }

    public static void setUiCustomization() {
        // Does nothing until options() has created ysfOptions, which config() triggers.
        if (ysfOptions != null) {
            ysfOptions.uiCustomization = uiCustomization();
        }
    }

    private static void setUnicornUserInfo(Context context, LoginProvider loginProvider, String consultId) {
        setUnicornUserInfo(context, loginProvider, consultId, null);
    }

    private static UICustomization uiCustomization() {
        if (customization == null) {
            customization = new UICustomization();
            customization.titleBackgroundResId = R.color.color_base_wihte;
            customization.titleBarStyle = 0;
            customization.titleCenter = true;
            customization.hideKeyboardOnEnterConsult = true;
            customization.inputTextColor = Color.parseColor("#000000");
        }
        final LoginProvider loginProvider = LoginProvider.LoginProviderHelper.getProvider();
        // getProvider() is expected to return non-null here. The avatar is refreshed on every
        // call, so logging out between consultations resets it to null.
        if (loginProvider.isLoggedIn()) {
            customization.rightAvatar = loginProvider.getUserRole();
        } else {
            customization.rightAvatar = null;
        }
        return customization;
    }

    private static String userInfoData(Context context, LoginProvider loginProvider, String consultId) {
        // Builds a JSON array of three crm_param entries: the tenant id as company_credit_code,
        // the real name as company_name and consultId as consultCode. consultId is null when
        // called from initUserInfoData.
        List<QykfUserInfo> list = new ArrayList<>();
        list.add(new QykfUserInfo("crm_param", "company_credit_code", loginProvider.getTenantId()));
        list.add(new QykfUserInfo("crm_param", "company_name", loginProvider.getUserRealName2()));
        list.add(new QykfUserInfo("crm_param", "consultCode", consultId));
        return JsonUtils.Companion.toJson(list);
    }

    public static void setUnicornUserInfo(Context context, LoginProvider loginProvider, String consultId, RequestCallback<Void> requestCallback) {
        YSFUserInfo user = new YSFUserInfo();
        // requestCallback may be null, as it is when the call comes through the three-argument
        // overload.
        user.userId = loginProvider.getIdentifier();
        user.data = userInfoData(context, loginProvider, consultId);
        Unicorn.setUserInfo(user, requestCallback);
    }

    public static void toUnicorn(Context context, CommonQiyuAttachment reportAttachment) {
        toUnicorn(context, reportAttachment, null);
    }

    public static void toUnicorn(Context context, CommonQiyuAttachment reportAttachment, IQiyuCustomInfo customData) {
        // When the SDK is not ready the method only shows a toast, and nothing else runs.
        if (Unicorn.isInit()) {
            // Both steps run before the activity starts, so the chat page gets the current avatar
            // and can render attachments registered before init.
            setUiCustomization();
            registerUnInitRegisterMessageWithMessageHolder();
            // Without an attachment the consult title is an empty string.
            String title = reportAttachment != null ? reportAttachment.getQiyuTitle() : "";
            ConsultSource consultSource = new ConsultSource("", title, null);
            if (!StringHelper.isEmptyValue(customData) && !StringHelper.isBlank(customData.getStaffId())) {
                // A non-blank id that is not numeric makes Long.parseLong throw
                // NumberFormatException. A blank id leaves staffId unset.
                consultSource.staffId = Long.parseLong(customData.getStaffId());
            }
            if (!StringHelper.isEmptyValue(customData) && !StringHelper.isBlank(customData.getCusGroupId())) {
                consultSource.groupId = Long.parseLong(customData.getCusGroupId());
            }
            // The product card is sent before the chat activity is launched.
            if (reportAttachment != null && reportAttachment.getQiyuProductDetail() != null) {
                ProductDetail productDetail = reportAttachment.getQiyuProductDetail();
                if (productDetail != null) {
                    MessageService.sendProductMessage(productDetail);
                }
            }
            // Uses R.string.qykf_title_str when there is no custom data or the custom name is
            // blank.
            final String customName = (StringHelper.isEmptyValue(customData) || StringHelper.isBlank(customData.getCustomName())) ? context.getResources().getString(R.string.qykf_title_str) : customData.getCustomName();
            QiyuKfActivity.Companion.startQiyuKfAtivity(context, customName, consultSource);
        } else {
            ToastUtils.showShortToast(context, "客服未初始化");
        }
    }
}

/*
 * Turns a message template with ${key} placeholders, plus a list of custom items, into display
 * text and a styled Spannable. parseContentInternal fills each placeholder with its item's value
 * and writes the resulting character ranges back into the items. parseContent then hands each
 * located item to a caller-supplied SpanApplier and caches the result. buildContent serializes the
 * wrapper to JSON, optionally dropping the bookkeeping fields that only the local parse uses.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.account.AccountCache;

public class QMsgContentCustomInfoWrapper implements QIApiBean{

    /**
     * Raw text with placeholders. It is listed in LOCAL_FIELDS, so it leaves the JSON when local
     * fields are excluded.
     */
    private String template;
    /**
     * Set once placeholders have been resolved, so a later parseContent does not substitute again.
     * It is not transient, so it is serialized unless excluded.
     */
    public boolean hasProcessed = false;
    /**
     * Transient, so Gson never writes it. It is filled by parseContentInternal or setContent.
     */
    private transient String content;
    /**
     * Cache for parseContent. Once it is set, later changes to content or items are not reflected.
     */
    private transient SpannableStringBuilder resultContent;
    private @Nullable
    List<QMsgContentCustomItem> info;
    /**
     * Field names matched by name alone, so a field with one of these names in any class in the
     * serialized graph is affected.
     */
    private static final String[] LOCAL_FIELDS = {"template", "hasProcessed"};

    public QMsgContentCustomInfoWrapper(@Nullable List<QMsgContentCustomItem> items) {
        this.info = items;
    }

    public QMsgContentCustomInfoWrapper() {
    }

    static String[] getLocalFields() {
        return LOCAL_FIELDS;
    }

    /**
     * 本地字段只作为中间处理标识，网络上传时需过滤掉，不仅是自定义item，这里用到的template/hasProcessed也要过滤
     */
    public String buildContent(final boolean includeLocalFields) {
        // Builds a fresh Gson each call. The strategy checks both the item's local field names and
        // this wrapper's. When includeLocalFields is false, template, hasProcessed, replaceStart
        // and replaceEnd are left out; every other field is kept.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes attributes) {
                if (Arrays.asList(QMsgContentCustomItem.LOCAL_FIELDS).contains(attributes.getName()) ||
                        Arrays.asList(QMsgContentCustomInfoWrapper.getLocalFields()).contains(attributes.getName())) {
                    return !includeLocalFields;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(final Class<?> aClass) {
                return false;
            }
        }).create().toJson(this);
    }

    public boolean hasAtMeInfo () {
        if (info == null || info.isEmpty()) {
            return false;
        }
        for (QMsgContentCustomItem item : info) {
            QMsgContentCustomItem.ItemType itemType = item.getTypeEnum();
            if (itemType.equals(QMsgContentCustomItem.ItemType.AtAll)) {
                return true;
            }
            if (itemType.equals(QMsgContentCustomItem.ItemType.At) &&
                    item.getKey().equals(new QUserIdPart(AccountCache.getIdentifier()).joinUserId7CompanyId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached Spannable if present. Otherwise it makes sure placeholders are resolved,
     * then lets the applier style each item that has a valid range, feeding each returned builder
     * into the next call.
     */
    public Spannable parseContent(@NonNull SpanApplier applier) {
        if (this.resultContent != null) {
            return this.resultContent;
        }
        // When hasProcessed is already true, this relies on content already holding the display
        // text.
        if (!hasProcessed) {
            parseContentInternal();
        }
        SpannableStringBuilder result = new SpannableStringBuilder(content);
        if (info != null && !info.isEmpty()) {
            for (QMsgContentCustomItem item : info) {
                if (!item.isValid()) {
                    continue;
                }
                result = applier.applySpan(result, item);
            }
        }
        this.resultContent = result;
        return this.resultContent;
    }

    /**
     * 解析得到可显示的正文
     */
    public String parseContentInternal() {
        if (info != null && !info.isEmpty() && template != null) {
            int cursor = 0;
            StringBuilder sb = new StringBuilder(template);
            for (QMsgContentCustomItem item : info) {
                String key = item.key2Template();
                // The first pass records each placeholder's position in the raw template. The
                // search starts past the previous match and falls back to the start of the
                // template, so items listed out of template order are still found.
                int index = sb.indexOf(key, cursor);
                if (index == -1) {
                    index = sb.indexOf(key);
                }
                if (index == -1) {
                    continue;
                }
                item.replaceStart = index;
                item.replaceEnd = item.replaceStart + key.length();
                cursor = item.replaceEnd;
            }
            // Orders items by their position in the raw template so the second pass walks left to
            // right. Overlapping ranges compare as equal.
            Collections.sort(info, (o1, o2) -> {
                if (o1.replaceStart >= o2.replaceEnd) {
                    return 1;
                }
                if (o1.replaceEnd <= o2.replaceStart) {
                    return -1;
                }
                return 0;
            });
            // Second pass, on the now-sorted items. Each placeholder is searched from the end of
            // the previous replacement, because every replacement shifts later text. Example:
            // template "Hi ${u1} and ${u2}" with values "Ann" and "Bob". ${u1} at 3 becomes "Ann",
            // giving range 3 to 6. ${u2} is then found at 11, not its raw 13, and gets range 11 to
            // 14, giving "Hi Ann and Bob".
            cursor = 0;
            for (QMsgContentCustomItem item : info) {
                // Skips items whose placeholder was not found in the first pass; they keep range
                // -1.
                if (!item.isValid()) {
                    continue;
                }
                String key = item.key2Template();
                int index = sb.indexOf(key, cursor);
                if (index == -1) {
                    continue;
                }
                sb.replace(index, index + key.length(), item.getValue());
                item.replaceStart = index;
                // From here on, the range covers the inserted value in the final text, not the
                // placeholder in the template.
                item.replaceEnd = item.replaceStart + item.getValue().length();
                cursor = item.replaceEnd;
            }
            this.content = sb.toString();
        }
        this.hasProcessed = true;
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Called once per located item; the builder it returns is passed to the next call.
     */
    public interface SpanApplier {
        SpannableStringBuilder applySpan(@NonNull SpannableStringBuilder builder, @NonNull QMsgContentCustomItem item);
    }
}

package ui.themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils {
    /**
     * Index order matters: slot 0 is read as android:theme and slot 1 as app:theme, so reordering
     * this array swaps which one wins.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    @StyleRes
    private static int readThemeResId(@NonNull Context context, AttributeSet attrs) {
        // No defStyleAttr or defStyleRes here, so only a theme set directly in the attribute set
        // is found, never one from a default style.
        final TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        // 获取以“android_theme”命名的属性（以 android:theme 属性形式声明为此视图类的组成部分）
        final int androidThemeId = a.getResourceId(0,  0);
        // 获取以“theme”命名的属性（以 app:theme 属性形式声明为此视图类的组成部分）
        final int appCompatThemeId = a.getResourceId(1,  0);
        // The TypedArray is recycled before returning, so the ids must be read out into locals
        // first.
        a.recycle();
        // 以 android:theme 属性优先。
        return androidThemeId != 0 ? androidThemeId : appCompatThemeId;
    }

    @StyleRes
    private static int readOverlayResId(@NonNull Context context,
                                        @Nullable AttributeSet attrs,
                                        @AttrRes int defStyleAttr,
                                        @StyleRes int defStyleRes) {
        // Unlike the theme read, this lookup honours defStyleAttr and defStyleRes, so an overlay
        // can come from a default style as well as from the XML.
        final TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr,
                defStyleRes);
        // 获取以“materialThemeOverlay”命名的属性（以 app:materialThemeOverlay 属性形式声明为此视图类的组成部分）。
        final int materialThemeOverlayResId = a.getResourceId(0, 0);
        a.recycle();
        return materialThemeOverlayResId;
    }

    /**
     * 将给定上下文封装在 {@link ContextThemeWrapper} 中，这将根据给定的属性集的定义应用主题叠加层。
     *
     * @param context   The Context which to derive the {@link Context#getTheme} theme from
     * @param set       The attribute set to obtain styling resources from
     * @param defStyleAttr  An attribute in the current theme that contains a
     *                      reference to a style resource that supplies default values for
     *                      the view. Can be 0 to not look for defaults.
     * @param defStyleRes   A resource identifier of a style resource that
     *                      supplies default values for the view, used only if
     *                      defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                      to not look for defaults.
     * @return 一个 {@link ContextThemeWrapper}，其主题叠加了属性集中定义的主题；或者如果此方法找不到主题覆盖，则为原始上下文。
     */
    @NonNull
    public static Context wrapWithThemeOverlay(
            @NonNull Context context,
            @Nullable AttributeSet set,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        final int overlayThemeResId = readOverlayResId(context, set, defStyleAttr, defStyleRes);

        // If the context already wraps this same overlay, wrapping again would add a needless
        // layer; the original context is returned instead.
        final boolean sameOverlayThemeResId = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId;
        // Zero means no overlay was declared anywhere, so the caller gets its own context back
        // unchanged.
        if (overlayThemeResId == 0 || sameOverlayThemeResId) {
            return context;
        }

        // Context中的主题包装。这只是 Context 上的一个包装器，它提供了一个样式主题以用于在视图中使用。
        final Context wrappedContext = new ContextThemeWrapper(context, overlayThemeResId);

        // 获取属性集中声明的主题。
        final int widgetThemeResId = readThemeResId(context, set);
        if (widgetThemeResId != 0) {
            // 对新包装上下文的主题“应用样式”。
            wrappedContext.getTheme().applyStyle(widgetThemeResId, /* force= */ true);
        }
        return wrappedContext;
    }

}

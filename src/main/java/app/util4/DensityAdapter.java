/*
 * Makes layouts scale to a fixed design width by overwriting the xdpi of the display metrics,
 * which Android uses to convert pt units, so that one pt becomes one design unit scaled to the
 * screen. The constructor stores the design width and edge choice in static fields and builds
 * lifecycle callbacks. register applies the value to the Application and then reapplies it to the
 * Application and each Activity whenever an Activity is created, started or resumed. computeXdpi
 * caches its result in the static xdpi, so the first value it computes is reused by every later
 * call.
 */
package app.util4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DensityAdapter {

    private Application application;
    /**
     * Width of the design in design units, 750 by default; every constructor call replaces it, and
     * the static getters read it.
     */
    private static float designWidth = 750;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * When true, the longer screen edge is mapped to designWidth; otherwise the shorter edge is.
     */
    private static boolean useMaxEdge = false;

    /**
     * Cached result of computeXdpi; 0 means it has not been computed yet, and once set this class
     * never recomputes it.
     */
    public static float xdpi = 0;

    public DensityAdapter(Application application, float designWidth) {
        this(application, designWidth, false);
    }

    public DensityAdapter(Application application, float designWidth, boolean useMaxEdge) {
        this.application = application;
        this.designWidth = designWidth;
        this.useMaxEdge = useMaxEdge;

        // Only the create, start and resume events reapply xdpi, and each does so to both the
        // Application's and the Activity's Resources.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                applyXdpi(application,getDesignWidth());
                applyXdpi(activity,getDesignWidth());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                applyXdpi(application,getDesignWidth());
                applyXdpi(activity,getDesignWidth());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                applyXdpi(application,getDesignWidth());
                applyXdpi(activity,getDesignWidth());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    static float getDesignWidthValue(){
        return designWidth;
    }

    public static float getDesignWidth(){
        return designWidth;
    }

    /**
     * Reads the private mTmpMetrics object by reflection, but only when the Resources class has
     * one of the two simple names checked below; any other class, or any reflection failure,
     * yields null.
     */
    private static DisplayMetrics getTmpMetrics(Resources resources) {
        String resourcesImplClassName = resources.getClass().getSimpleName();
        if ("MiuiResources".equals(resourcesImplClassName) || "XResources".equals(resourcesImplClassName)) {
            try {
                Field mTmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
                mTmpMetricsField.setAccessible(true);
                return (DisplayMetrics) mTmpMetricsField.get(resources);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 计算此设备idpi的值
     */
    public static float computeXdpi(Context context, float designWidth) {
        // Only the first call that reaches a WindowManager computes the value. Example: a short
        // edge of 1080 px with designWidth 750 gives 1080 / 750 * 72 = 103.68. applyDimension then
        // turns 750 pt into 750 * 103.68 / 72 = 1080 px, the full width.
        if (xdpi == 0) {
            //此处单位变为pt，所以乘以72
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the cached value, still 0, is returned, and the next call
            // tries again.
            if (wm == null) {
                return xdpi;
            }
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            // point holds the display size in pixels, and taking the min or max keeps the result
            // the same in either rotation.
            int screenWidth = useMaxEdge ? Math.max(point.x, point.y) : Math.min(point.x, point.y);
            xdpi = screenWidth / designWidth * 72f;
        }
        return xdpi;
    }

    /**
     * pt单位换算成px
     */
    public static float ptToPx(Context context, float pt) {

        // Converts with whatever xdpi the context's metrics hold, so the result is design-scaled
        // only after applyXdpi has run on that context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置设备的xdpi
     */
    public static void applyXdpi(Context context, float designWidth) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        context.getResources().getDisplayMetrics().xdpi = computeXdpi(context, designWidth);
        // The temporary metrics object gets the same xdpi, so conversions that go through it give
        // the same result.
        DisplayMetrics tmpMetrics = getTmpMetrics(context.getResources());
        if (tmpMetrics != null) {
            tmpMetrics.xdpi = computeXdpi(context, designWidth);
        }
    }

    /**
     * 注册后在整个Application生命周期范围内有效
     */
    public void register() {
        // Applying once before registering covers the Application's own Resources right away,
        // before any Activity is created.
        applyXdpi(application, designWidth);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}

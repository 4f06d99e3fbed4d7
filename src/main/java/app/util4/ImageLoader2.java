package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.engine.q_2;
import com.bumptech.glide.load.resource.bitmap.e0_2;
import com.bumptech.glide.load.resource.bitmap.l;
import com.bumptech.glide.load.resource.bitmap.v_2;
import com.bumptech.glide.request.a_2;
import com.bumptech.glide.request.h_2;
import com.bumptech.glide.request.i;
import com.rallato.clientapp.vendor.utils.alias.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import u0.m;

public class ImageLoader2 {

    public interface BitmapCallback {
        void onResourceReady4(Bitmap resource, k1.d_2 dataSource);
    }

    public interface DrawableCallback {
        void onResourceReady2(Drawable resource, k1.d_2 dataSource);
        void onLoadFailed(@Nullable Drawable errorDrawable);
    }

    public interface LoadListener {
        boolean onLoadFailed2(@Nullable q_2 e, Object model, j1.k<? extends Drawable> target, boolean isFirstResource);
        boolean onResourceReady3(Drawable resource, Object model, j1.k<? extends Drawable> target, u0.a_2 dataSource, boolean isFirstResource);
    }





    /**
     * The radius comes from the dimen_size_8 resource, resolved to pixels for the device density
     * on each call.
     */
    private static e0_2 createCornerTransform(Context context) {
        return new e0_2(context.getResources().getDimensionPixelSize(
                R.dimen.dimen_size_8
        ));
    }


    /**
     * radiusDimen must be a dimension resource id; an unknown id throws from
     * getDimensionPixelSize.
     */
    private static e0_2 createRadiusTransform(Context context, @DimenRes int radiusDimen) {
        return new e0_2(context.getResources().getDimensionPixelSize(radiusDimen));
    }

    /**
     * Same as createCornerTransform but reads dimen_size_4, giving the smaller corner used by the
     * center-crop loaders.
     */
    private static e0_2 createSmallCornerTransform(Context context) {
        return new e0_2(context.getResources().getDimensionPixelSize(
                R.dimen.dimen_size_4
        ));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .i(j.a)
                )
                .E0(imageView);
    }


        /**
         * Loads as a Bitmap through b() and N0, so animated sources show only a still frame,
         * unlike the p(url) loaders.
         */
        public static void loadImageWithPlaceholder(Context context, String url, int placeholderRes, ImageView imageView) {
            c_2.u(context)
            .b()
            .N0(url)
            .a(
                    new i()
                            .l(placeholderRes)
                            .b0(placeholderRes)
                            .i(j.c)
            )
            .E0(imageView);
}

    public static void loadImageDiskCached(Context context, String url, ImageView imageView) {
        c_2.u(context)
                .b()
                .N0(url)
                .a(
                        new i()
                                .i(j.c)
                )
                .E0(imageView);
    }
    /**
     * placeholder and error are boxed Integers passed straight to b0 and l, so callers should not
     * pass null.
     */
    public static void loadImageWithPlaceholderAndError(Context context,
                                                        String url,
                                                        Integer placeholder,
                                                        Integer error,
                                                        ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .b0(placeholder)  // 占位图
                                .l(error)        // 错误图
                                .i(j.c)
                )
                .E0(imageView);
    }

    public static void loadResourceResized(Context context, int resId, int width, int height, ImageView imageView) {
        c_2.u(context)
                .o(resId)
                .a(
                        new i()
                                .a0(width, height)
                                .i(j.c)
                )
                .E0(imageView);
    }

    public static void loadImageResized(Context context, String url, int width, int height, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .a0(width, height)
                                .i(j.c)
                )
                .E0(imageView);
    }

    public static void loadCenterCropImageWithPlaceholder(Context context,
                                                          String url,
                                                          Integer placeholder,
                                                          ImageView imageView) {
        // Center crop is applied before the small corner so the rounding follows the cropped
        // bounds; the same image is used as placeholder and error.
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createSmallCornerTransform(context)
                                )
                                .b0(placeholder)
                                .l(placeholder)
                )
                .E0(imageView);
    }

    @SuppressLint("CheckResult")
    private static void applyOptionsAndLoad(Context context,
                                            ImageView view,
                                            String model,
                                            int resId,
                                            CropMode cropMode,
                                            int cornerRadiusDimen,
                                            int placeholderRes,
                                            int errorRes) {
        // Options are built first and then changed in place; the CheckResult suppression covers
        // the ignored return values of b0, l and i, which assumes these calls modify and return
        // the same options object.
        a_2<?> options = buildRequestOptions(context, cropMode, cornerRadiusDimen);
        // Zero or negative ids mean "not given", so no placeholder or error image is set for them.
        if (placeholderRes > 0) {
            options.b0(placeholderRes);
        }
        if (errorRes > 0) {
            options.l(errorRes);
        }
        options.i(j.c);

        // 资源 id 有效时加载资源图，否则加载 model
        if (resId > 0) {
            c_2.u(context)
                    .o(resId)
                    .a(options)
                    .E0(view);
        } else {
            c_2.u(context)
                    .p(model)
                    .a(options)
                    .E0(view);
        }
    }

    /**
     * Builds the transformation chain in order: the crop step first, then the rounded corner, so
     * the corners are cut from the already cropped bitmap. Swapping them would round the source
     * edges before cropping.
     */
    private static i buildRequestOptions(Context context,
                                         CropMode cropMode,
                                         int cornerRadiusDimen) {
        List<m> transformations = new ArrayList<>();

        // Any mode not listed adds no crop step; with no corner either, r0 receives an empty
        // array.
        switch (cropMode) {
            case CENTERCROP:
                transformations.add(new com.bumptech.glide.load.resource.bitmap.j());
                break;
            case CIRCLECROP:
                transformations.add(new l());
                break;
            case FITCENTER:
                transformations.add(new v_2());
                break;
            default:
                break;
        }

        // cornerRadiusDimen is a dimension resource id, not a pixel count; a positive id is
        // resolved to pixels for the current density, and 0 or less skips rounding.
        if (cornerRadiusDimen > 0) {
            int radius = context.getResources().getDimensionPixelSize(cornerRadiusDimen);
            transformations.add(new e0_2(radius));
        }

        return new i()
                .r0(transformations.toArray(new m[transformations.size()]));
    }
    public static void loadUriImage(Context context, Uri uri, ImageView imageView) {
        c_2.u(context) // Context 对象
                .n(uri) // 图片 URI
                .a(
                        new i()
                                .i(j.c)
                )
                .E0(imageView);
    }
    public static void loadCroppedImage(Context context,
                                        String url,
                                        ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createSmallCornerTransform(context)
                                )
                                .i(j.c)
                )
                .E0(imageView);
    }
    public static void loadCroppedImageWithPlaceholders(Context context,
                                                        String url,
                                                        Integer placeholder,
                                                        Integer error,
                                                        ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createSmallCornerTransform(context)
                                )
                                .i(j.c)
                                .b0(placeholder)
                                .l(error)
                )
                .E0(imageView);
    }

    public static void loadImageWithPlaceholderRes(Context context,
                                                   String url,
                                                   @DrawableRes int placeholderRes,
                                                   ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .b0(placeholderRes)
                                .l(placeholderRes)
                                .i(j.c)
                )
                .E0(imageView);
    }

    public static void loadImageWithPlaceholderAndListener(Context context,
                                                           String url,
                                                           int placeholderRes,
                                                           ImageView imageView,
                                                           final LoadListener  listener ) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .b0(placeholderRes)
                )
                .G0(new h_2<Drawable>() {
                    @Override
                    public boolean a(@Nullable q_2 e, Object model, j1.k<Drawable> target,
                                             boolean isFirstResource) {
                        // The listener's return value is discarded and false is always returned,
                        // so Glide still applies the error or result to the ImageView whatever the
                        // listener decides.
                        listener.onLoadFailed2(e, model, target, isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean b(Drawable resource, Object model, j1.k<Drawable> target,
                                                 u0.a_2 dataSource, boolean isFirstResource) {
                        listener.onResourceReady3(resource, model, target, dataSource, isFirstResource);
                        return false;
                    }
                })
                .E0(imageView);
    }

    public static void loadImageWithListener(Context context,
                                             String url,
                                             ImageView imageView,
                                             final LoadListener listener) {
        c_2.u(context)
                .p(url)
                .G0(new h_2<Drawable>() {
                    @Override
                    public boolean a(@Nullable q_2 e, Object model, j1.k<Drawable> target,
                                                 boolean isFirstResource) {
                        // As in loadImageWithPlaceholderAndListener, the listener only observes;
                        // returning false leaves normal target handling to Glide.
                        listener.onLoadFailed2(e, model, target, isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean b(Drawable resource, Object model, j1.k<Drawable> target,
                                     u0.a_2 dataSource, boolean isFirstResource) {
                        listener.onResourceReady3(resource, model, target, dataSource, isFirstResource);
                        return false;
                    }
                })
                .E0(imageView);
    }

    public static void loadCenterCropImage(Context context,
                                           String url,
                                           ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createSmallCornerTransform(context)
                                )
                )
                .E0(imageView);
    }
    public static void loadImageResizedCenterCrop(Context context,
                                                  String url,
                                                  int width,
                                                  int height,
                                                  ImageView imageView) {
        // Size override and crop are combined: the image is fitted to width by height before being
        // cropped and rounded.
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .a0(width, height)
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createSmallCornerTransform(context)
                                )
                )
                .E0(imageView);
    }
    public static void loadResourceWithOptions(Context context,
                                               ImageView imageView,
                                               int resId,
                                               CropMode cropMode,
                                               int cornerRadiusDimen,
                                               int placeholderRes,
                                               int errorRes) {
        applyOptionsAndLoad(context, imageView, "", resId, cropMode, cornerRadiusDimen, placeholderRes, errorRes);
    }

    public static void loadImageWithOptions(Context context,
                                            ImageView imageView,
                                            String url,
                                            CropMode cropMode,
                                            int cornerRadiusDimen,
                                            int placeholderRes,
                                            int errorRes) {
        applyOptionsAndLoad(context, imageView, url, 0, cropMode, cornerRadiusDimen, placeholderRes, errorRes);
    }

    public static void loadImageWithSize(Context context,
                                         String url,
                                         int width,
                                         int height,
                                         ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .a0(width, height)
                )
                .E0(imageView);
    }
    public static void loadImageWithPlaceholderInteger(Context context, String url, Integer placeholderRes, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .b0(placeholderRes)
                                .l(placeholderRes)
                                .i(j.c)
                )
                .E0(imageView);
    }
    /**
     * Same placeholder for loading and error, but uses strategy j.a rather than the j.c used by
     * loadImageWithPlaceholder.
     */
    public static void loadImageWithPlaceholderAll(Context context, String url, int placeholderRes, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .l(placeholderRes)
                                .b0(placeholderRes)
                                .i(j.a)
                )
                .E0(imageView);
    }

    /**
     * Avatars use the u0 preset with the default head image as both placeholder and error.
     */
    public static void loadAvatarImage(Context context, String url, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        i
                                .u0()
                                .b0(R.mipmap.glide_ic_default_head)
                                .l(R.mipmap.glide_ic_default_head)
                                .i(j.c)
                )
                .E0(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithCorner(Context context, String url, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        i.t0(createCornerTransform(context))
                                .i(j.c)
                )
                .E0(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadCommonAvatarImage(Context context, String url, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        i.t0(createCornerTransform(context))
                                .b0(R.mipmap.common_icon_head_defult)
                                .l(R.mipmap.common_icon_head_defult)
                                .i(j.c)
                )
                .E0(imageView);
    }

    /**
     * 加圆角,带占位图
     */
    public static void loadRoundedImageWithPlaceholder(Context context, String url, Integer placeholderRes, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        i.t0(createCornerTransform(context))
                                .b0(placeholderRes)
                                .l(placeholderRes)
                                .i(j.c)
                )
                .E0(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithDimenCorner(Context context, String url, ImageView imageView, @DimenRes int radius) {
        c_2.u(context)
                .p(url)
                .a(
                        i.t0(createRadiusTransform(context, radius))
                                .i(j.c)
                )
                .E0(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithCornerAndPlaceholder(Context context, String url, int placeHolder, ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createCornerTransform(context)
                                )
                                .i(j.c)
                                .b0(placeHolder)
                                .l(placeHolder)

                )
                .E0(imageView);
    }
    /**
     * Shorthand that uses the shared placeholder icon for both the loading and error states.
     */
    public static void loadImageWithDefaultPlaceholder(Context context, String url, ImageView imageView ) {
        loadImageWithPlaceholderRes(context, url, R.mipmap.common_image_placeholder_icon, imageView);
    }

    /**
     * Loads the url as a Bitmap into a custom target instead of a view and returns that target so
     * the caller can hold or clear it.
     */
    public static j1.i<Bitmap> loadBitmapTarget(Context context,
                                                boolean isSize,
                                                int reqWidth,
                                                int reqHeight,
                                                String url,
                                                BitmapCallback callback) {
        i options = new i()
                .b0(R.mipmap.common_image_placeholder_icon) // 占位图
                .l(R.mipmap.common_image_error_icon)   // 错误图
                .j();
        // With isSize false the requested width and height are ignored and no downsampling
        // strategy is set.
        if (isSize) {
            options = options.a0(reqWidth, reqHeight)
                    .k(com.bumptech.glide.load.resource.bitmap.n.d);
        }
        return c_2.u(context)
                .b() // 指定加载为 Bitmap 资源
                .N0(url)
                .a(options) // 应用加载配置
                .B0(new j1.i<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable k1.d_2<? super Bitmap> transition) {
                        // callback is used without a null check here, unlike
                        // loadDrawableWithCallback, so callers must pass a non-null callback.
                        callback.onResourceReady4(resource, transition);
                    }
                });
    }
    /**
     * Unlike loadBitmapTarget, the target is not returned, and no placeholder is set; only the
     * error image is configured.
     */
    public static void loadDrawableWithCallback(Context context,
                                                boolean isSize,
                                                int reqWidth,
                                                int reqHeight,
                                                String url,
                                                DrawableCallback callback) {
        i options = new i()
                .l(R.mipmap.common_icon_image_error);
        if (isSize) {
            options = options.a0(reqWidth, reqHeight)
                    .k(com.bumptech.glide.load.resource.bitmap.n.d);
        }

        c_2.u(context)
                .c() // 加载为 Drawable（关键点）
                .N0(url)
                .a(options)
                .B0(new j1.i<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable k1.d_2<? super Drawable> transition) {
                        // A null callback is allowed; the load still runs and the result is simply
                        // dropped.
                        if (callback != null) callback.onResourceReady2(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The super call is kept ahead of the callback so the target's own failure
                        // handling still runs before the caller is notified.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) callback.onLoadFailed(errorDrawable);
                    }
                });
    }

    public static void loadResourceCenterCropped(Context context,
                                                 int resId,
                                                 ImageView imageView) {
        c_2.u(context)
                .o(resId)
                .a(
                        i.t0(createSmallCornerTransform(context))
                )
                .E0(imageView);
    }
    public static void loadImageCenterCropped(Context context,
                                              String url,
                                              ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        i.t0(createSmallCornerTransform(context))
                )
                .E0(imageView);
    }

    /** 圆角裁剪 - 资源*/
    public static void loadResourceWithCornerTransform(Context context,
                                                       int resId,
                                                       ImageView imageView) {
        c_2.u(context)
                .o(resId)
                .a(
                        i.t0(createCornerTransform(context))
                                .i(j.c)
                )
                .E0(imageView);
    }
    public static void loadResourceAllCache(Context context, Integer resId, ImageView imageView) {
        c_2.u(context)
                .o(resId)
                .a(
                        new i()
                                .i(j.c)
                )
                .E0(imageView);
    }
    /** 圆角裁剪 - 网络图片*/
    public static void loadImageFitCenter(Context context,
                                          String url,
                                          ImageView imageView) {
        // Fit-center runs before rounding, so the corners are cut on the fitted image rather than
        // the view bounds.
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new v_2(),
                                        createCornerTransform(context)
                                )
                                .i(j.c)
                )
                .E0(imageView);
    }

    /** 圆角裁剪 - 资源*/
    public static void loadResourceWithCorner(Context context,
                                              Integer resIdr,
                                              ImageView imageView) {
        c_2.u(context)
                .o(resIdr)
                .a(
                        i.t0(createCornerTransform(context))
                                .p()
                                .i(j.c)
                )
                .E0(imageView);
    }

    /** 圆角裁剪 - 资源 指定Dimen*/
    public static void loadResourceWithDimenCorner(Context context,
                                                   Integer resIdr,
                                                   ImageView imageView, @DimenRes int radius) {
        c_2.u(context)
                .o(resIdr)
                .a(
                        i.t0(createRadiusTransform(context, radius))
                                .i(j.c)
                )
                .E0(imageView);
    }
    public static Observable<File> fetchImageFile(Context context, String url) {
        // Unlike fetchImagePath, an exception thrown by get() is not caught here and arrives as
        // onError on the main thread.
        return Observable.fromCallable(() ->
                        c_2.u(context)
                                .g(url)
                                .S0()
                                .get() // 同步获取文件
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public static Observable<String> fetchImagePath(Context context, String url) {
        // Download failures never reach onError: the stream emits an empty string instead, so
        // callers must treat "" as failure rather than as a path.
        return Observable.fromCallable(() -> {
                    try {
                        return c_2.u(context)
                                .h()
                                .N0(url)
                                .S0()
                                .get()
                                .getAbsolutePath(); // 获取本地路径
                    } catch (Exception e) {
                        return ""; // 忽略下载失败
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    // 检查缓存方法
    public static Observable<Boolean> checkImageCached(Context context, String url) {
        // A url that already names an existing local file counts as cached without touching Glide;
        // only other values go through the cache lookup below.
        if (new File(url).exists()) {
            return Observable.just(true);
        }
        // Any exception from the lookup becomes an empty-path File, so the map step reports false
        // instead of the stream erroring; a failed lookup and a cache miss look the same to the
        // subscriber.
        return Observable.fromCallable(() -> {
                    try {
                        return c_2.u(context)
                                .h()
                                .N0(url)
                                .a(new i().U(true))
                                .S0()
                                .get(); // 同步获取文件
                    } catch (Exception e) {
                        return new File("");
                    }
                })
                .map(file -> file != null && file.exists())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 圆角裁剪 - 网络图片*/
    public static void loadImageWithCornerTransform(Context context,
                                                    String url,
                                                    ImageView imageView) {
        c_2.u(context)
                .p(url)
                .a(
                        new i()
                                .r0(
                                        new com.bumptech.glide.load.resource.bitmap.j(),
                                        createCornerTransform(context)
                                )
                                .i(j.c)
                )
                .E0(imageView);
    }



}

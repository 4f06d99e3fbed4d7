/*
 * Wraps Glide in static helpers that load a URL string, a Uri or a drawable resource id into an
 * ImageView, or into a callback target. Each helper fixes one mix of crop step, corner rounding,
 * override size, placeholder and error drawables, and disk cache strategy. Corner radii come from
 * dimension resources, which the create...Transform helpers convert to pixels. applyOptionsAndLoad
 * and buildRequestOptions form the one configurable path, turning a CropMode and a dimen id into a
 * transformation list. The class has no fields, so calls share no state; the Observable methods
 * run blocking Glide downloads on the io scheduler and deliver results on the main thread.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.rallato.clientapp.vendor.utils.alias.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class ImageLoader {

    /**
     * Receives the decoded bitmap and Glide's transition from loadBitmapTarget. It has no failure
     * method, so a caller is not told when that load fails.
     */
    public interface BitmapCallback {
        void onResourceReady4(Bitmap resource, Transition dataSource);
    }

    /**
     * Used by loadDrawableWithCallback. onLoadFailed receives the error drawable set in that
     * method's options, and onResourceReady2 receives the loaded drawable with its transition.
     */
    public interface DrawableCallback {
        void onResourceReady2(Drawable resource, Transition dataSource);
        void onLoadFailed(@Nullable Drawable errorDrawable);
    }

    /**
     * Mirrors Glide's RequestListener with the same arguments. The wrapping listeners return false
     * themselves after calling it, so the boolean returned here does not change what Glide shows
     * in the view.
     */
    public interface LoadListener {
        boolean onLoadFailed2(@Nullable GlideException e, Object model, Target<? extends Drawable> target, boolean isFirstResource);
        boolean onResourceReady3(Drawable resource, Object model, Target<? extends Drawable> target, DataSource dataSource, boolean isFirstResource);
    }





    /**
     * getDimensionPixelSize converts the dimen to whole pixels for the current screen. For
     * example, a dimen of 6dp on a density-2.0 screen gives a 12 px radius. The lookup runs on
     * every call, so the radius follows the context's current resources.
     */
    private static RoundedCorners createCornerTransform(Context context) {
        return new RoundedCorners(context.getResources().getDimensionPixelSize(
                R.dimen.dimen_size_8
        ));
    }


    /**
     * radiusDimen must be a dimension resource id, not a pixel count. Resources throws
     * NotFoundException when the id does not resolve, and the load never starts.
     */
    private static RoundedCorners createRadiusTransform(Context context, @DimenRes int radiusDimen) {
        return new RoundedCorners(context.getResources().getDimensionPixelSize(radiusDimen));
    }

    /**
     * Same conversion as createCornerTransform but reads dimen_size_4. It backs the loaders that
     * combine CenterCrop with the smaller rounding, and the two bitmapTransform-only
     * "CenterCropped" loaders.
     */
    private static RoundedCorners createSmallCornerTransform(Context context) {
        return new RoundedCorners(context.getResources().getDimensionPixelSize(
                R.dimen.dimen_size_4
        ));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.ALL stores both the fetched source bytes and the transformed result,
        // so a later load at the same size can skip decoding. into(imageView) also cancels any
        // earlier Glide request on that view, so rapid rebinding in a list shows only the last
        // URL.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView);
    }


        /**
         * Loads as a Bitmap through asBitmap() and load, so animated sources show only a still frame,
         * unlike the p(url) loaders.
         */
        public static void loadImageWithPlaceholder(Context context, String url, int placeholderRes, ImageView imageView) {
            // The same drawable serves as placeholder and error image. DATA keeps only the
            // original downloaded bytes on disk, so every new target size decodes again from that
            // cached file rather than hitting the network.
            Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(
                    new RequestOptions()
                            .error(placeholderRes)
                            .placeholder(placeholderRes)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
            )
            .into(imageView);
}

    public static void loadImageDiskCached(Context context, String url, ImageView imageView) {
        // Like loadImageWithPlaceholder but without any placeholder or error drawable. asBitmap
        // again forces a still bitmap, and DATA caches the original bytes only.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    /**
     * placeholder and error are boxed Integers passed straight to placeholder and error, so callers should not
     * pass null.
     */
    public static void loadImageWithPlaceholderAndError(Context context,
                                                        String url,
                                                        Integer placeholder,
                                                        Integer error,
                                                        ImageView imageView) {
        // No transformation is set, so Glide derives its crop from the ImageView's scaleType when
        // into(imageView) runs.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholder)  // 占位图
                                .error(error)        // 错误图
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    public static void loadResourceResized(Context context, int resId, int width, int height, ImageView imageView) {
        // override fixes the decode size in pixels, ignoring the view's measured size. For
        // example, override(200, 100) asks Glide to size the resource for a 200x100 target even if
        // the view is larger.
        Glide.with(context)
                .load(resId)
                .apply(
                        new RequestOptions()
                                .override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    public static void loadImageResized(Context context, String url, int width, int height, ImageView imageView) {
        // URL counterpart of loadResourceResized, with the same pixel override and DATA caching.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    public static void loadCenterCropImageWithPlaceholder(Context context,
                                                          String url,
                                                          Integer placeholder,
                                                          ImageView imageView) {
        // CenterCrop runs before the small-corner rounding, so the corners are cut on the final
        // visible rectangle; the reverse order could crop the rounded corners away. No
        // diskCacheStrategy is set, so Glide's default AUTOMATIC strategy applies.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createSmallCornerTransform(context)
                                )
                                .placeholder(placeholder)
                                .error(placeholder)
                )
                .into(imageView);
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
        // the ignored return values of placeholder, error and diskCacheStrategy, which assumes these calls modify and return
        // the same options object.
        BaseRequestOptions<?> options = buildRequestOptions(context, cropMode, cornerRadiusDimen);
        // A value of 0 or below means "no placeholder", because a valid resource id is positive.
        // The same rule gates errorRes below.
        if (placeholderRes > 0) {
            options.placeholder(placeholderRes);
        }
        if (errorRes > 0) {
            options.error(errorRes);
        }
        // Every load through this path uses DATA caching, whatever the crop mode or radius.
        options.diskCacheStrategy(DiskCacheStrategy.DATA);

        // 资源 id 有效时加载资源图，否则加载 model
        if (resId > 0) {
            // A positive resId wins over model, so the resource is loaded and the string is
            // ignored. loadResourceWithOptions relies on this.
            Glide.with(context)
                    .load(resId)
                    .apply(options)
                    .into(view);
        } else {
            // Reached when resId is 0 or below; loadImageWithOptions always passes 0, so URL loads
            // always land here.
            Glide.with(context)
                    .load(model)
                    .apply(options)
                    .into(view);
        }
    }

    /**
     * Builds the transformation chain from a crop mode and a dimen resource id. The returned
     * options carry no placeholder, error image or cache strategy; applyOptionsAndLoad adds those
     * afterwards.
     */
    private static RequestOptions buildRequestOptions(Context context,
                                         CropMode cropMode,
                                         int cornerRadiusDimen) {
        // The list order is the application order: the crop step is added first and the rounding
        // step last.
        List<Transformation> transformations = new ArrayList<>();

        // Any mode not listed adds no crop step; with no corner either, transform receives an empty
        // array.
        switch (cropMode) {
            // Only CENTERCROP, CIRCLECROP and FITCENTER add a crop step. For example, CIRCLECROP
            // with a corner dimen yields [CircleCrop, RoundedCorners].
            case CENTERCROP:
                transformations.add(new CenterCrop());
                break;
            case CIRCLECROP:
                transformations.add(new CircleCrop());
                break;
            case FITCENTER:
                transformations.add(new FitCenter());
                break;
            default:
                break;
        }

        // cornerRadiusDimen is a resource id, not pixels. A positive id is resolved to a pixel
        // radius and appended after any crop, so rounding applies to the cropped image.
        if (cornerRadiusDimen > 0) {
            int radius = context.getResources().getDimensionPixelSize(cornerRadiusDimen);
            transformations.add(new RoundedCorners(radius));
        }

        // Passing several transformations combines them and applies them in array order. Because a
        // transform is now set, into(ImageView) no longer adds its own scaleType-based crop.
        return new RequestOptions()
                .transform(transformations.toArray(new Transformation[transformations.size()]));
    }
    public static void loadUriImage(Context context, Uri uri, ImageView imageView) {
        // Loads a content or file Uri with DATA caching and no transformation, so the view's
        // scaleType drives cropping.
        Glide.with(context) // Context 对象
                .load(uri) // 图片 URI
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    public static void loadCroppedImage(Context context,
                                        String url,
                                        ImageView imageView) {
        // Same transform pair as loadCenterCropImage, but with DATA caching instead of Glide's
        // default strategy.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createSmallCornerTransform(context)
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    public static void loadCroppedImageWithPlaceholders(Context context,
                                                        String url,
                                                        Integer placeholder,
                                                        Integer error,
                                                        ImageView imageView) {
        // Adds separate boxed placeholder and error drawables to the CenterCrop plus small-corner
        // chain. A null Integer fails when it is unboxed for placeholder or error.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createSmallCornerTransform(context)
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(placeholder)
                                .error(error)
                )
                .into(imageView);
    }

    public static void loadImageWithPlaceholderRes(Context context,
                                                   String url,
                                                   @DrawableRes int placeholderRes,
                                                   ImageView imageView) {
        // The primitive int parameter means no unboxing can fail here. One drawable covers both
        // loading and failure.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholderRes)
                                .error(placeholderRes)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    public static void loadImageWithPlaceholderAndListener(Context context,
                                                           String url,
                                                           int placeholderRes,
                                                           ImageView imageView,
                                                           final LoadListener  listener ) {
        // Sets a placeholder but no error drawable, and leaves the cache strategy at Glide's
        // default.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholderRes)
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                             boolean isFirstResource) {
                        // The caller's listener runs first; returning false then lets Glide clear
                        // or fill the view as it normally would.
                        listener.onLoadFailed2(e, model, target, isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                 DataSource dataSource, boolean isFirstResource) {
                        // Returning false hands the drawable back to Glide, which sets it on the
                        // ImageView after the callback returns.
                        listener.onResourceReady3(resource, model, target, dataSource, isFirstResource);
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadImageWithListener(Context context,
                                             String url,
                                             ImageView imageView,
                                             final LoadListener listener) {
        // Same listener bridging as loadImageWithPlaceholderAndListener, but without a
        // placeholder.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                 boolean isFirstResource) {
                        listener.onLoadFailed2(e, model, target, isFirstResource);
                        // false keeps Glide's default failure handling on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        listener.onResourceReady3(resource, model, target, dataSource, isFirstResource);
                        // false lets Glide put the resource into the view.
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadCenterCropImage(Context context,
                                           String url,
                                           ImageView imageView) {
        // CenterCrop followed by small-corner rounding, with no cache strategy and no placeholder.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createSmallCornerTransform(context)
                                )
                )
                .into(imageView);
    }
    public static void loadImageResizedCenterCrop(Context context,
                                                  String url,
                                                  int width,
                                                  int height,
                                                  ImageView imageView) {
        // CenterCrop fills exactly the override size before rounding. For example, override(300,
        // 200) gives a 300x200 image whose corners are then rounded.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .override(width, height)
                                .transform(
                                        new CenterCrop(),
                                        createSmallCornerTransform(context)
                                )
                )
                .into(imageView);
    }
    public static void loadResourceWithOptions(Context context,
                                               ImageView imageView,
                                               int resId,
                                               CropMode cropMode,
                                               int cornerRadiusDimen,
                                               int placeholderRes,
                                               int errorRes) {
        // Routes to the shared option builder with a positive resId expected, so
        // applyOptionsAndLoad takes the resource branch.
        applyOptionsAndLoad(context, imageView, "", resId, cropMode, cornerRadiusDimen, placeholderRes, errorRes);
    }

    public static void loadImageWithOptions(Context context,
                                            ImageView imageView,
                                            String url,
                                            CropMode cropMode,
                                            int cornerRadiusDimen,
                                            int placeholderRes,
                                            int errorRes) {
        // resId 0 forces the URL branch of applyOptionsAndLoad.
        applyOptionsAndLoad(context, imageView, url, 0, cropMode, cornerRadiusDimen, placeholderRes, errorRes);
    }

    public static void loadImageWithSize(Context context,
                                         String url,
                                         int width,
                                         int height,
                                         ImageView imageView) {
        // Pixel override with no transform and Glide's default cache strategy.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .override(width, height)
                )
                .into(imageView);
    }
    public static void loadImageWithPlaceholderInteger(Context context, String url, Integer placeholderRes, ImageView imageView) {
        // Boxed variant of loadImageWithPlaceholderRes. The Integer is unboxed for both
        // placeholder and error, so null throws before the request starts.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholderRes)
                                .error(placeholderRes)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    /**
     * Same placeholder for loading and error, but uses DiskCacheStrategy.ALL rather than the DATA used by
     * loadImageWithPlaceholder.
     */
    public static void loadImageWithPlaceholderAll(Context context, String url, int placeholderRes, ImageView imageView) {
        // The error and placeholder order in the chain does not matter; both are simply stored on
        // the options.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .error(placeholderRes)
                                .placeholder(placeholderRes)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView);
    }

    /**
     * Avatars use the circle-crop preset with the default head image as both placeholder and error.
     */
    public static void loadAvatarImage(Context context, String url, ImageView imageView) {
        // circleCropTransform supplies the circular crop, and placeholder, error and DATA caching
        // are chained onto it.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions
                                .circleCropTransform()
                                .placeholder(R.mipmap.glide_ic_default_head)
                                .error(R.mipmap.glide_ic_default_head)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithCorner(Context context, String url, ImageView imageView) {
        // Only the dimen_size_8 rounding is set, with no crop, so the image keeps its own aspect
        // ratio. The view's scaleType crop is also skipped because a transform exists.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions.bitmapTransform(createCornerTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadCommonAvatarImage(Context context, String url, ImageView imageView) {
        // Same rounding as loadImageWithCorner, plus the common head drawable for both loading and
        // failure.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions.bitmapTransform(createCornerTransform(context))
                                .placeholder(R.mipmap.common_icon_head_defult)
                                .error(R.mipmap.common_icon_head_defult)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /**
     * 加圆角,带占位图
     */
    public static void loadRoundedImageWithPlaceholder(Context context, String url, Integer placeholderRes, ImageView imageView) {
        // Rounded-only variant with a caller-chosen boxed placeholder reused as the error image.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions.bitmapTransform(createCornerTransform(context))
                                .placeholder(placeholderRes)
                                .error(placeholderRes)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithDimenCorner(Context context, String url, ImageView imageView, @DimenRes int radius) {
        // radius is a dimen resource id passed to createRadiusTransform, not a pixel value.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions.bitmapTransform(createRadiusTransform(context, radius))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /**
     * 加圆角
     */
    public static void loadImageWithCornerAndPlaceholder(Context context, String url, int placeHolder, ImageView imageView) {
        // CenterCrop then the dimen_size_8 rounding; placeHolder doubles as the error drawable.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createCornerTransform(context)
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(placeHolder)
                                .error(placeHolder)

                )
                .into(imageView);
    }
    public static void loadImageWithDefaultPlaceholder(Context context, String url, ImageView imageView ) {
        // Delegates with the shared common placeholder, so URL loading, the caching choice and
        // error handling match loadImageWithPlaceholderRes.
        loadImageWithPlaceholderRes(context, url, R.mipmap.common_image_placeholder_icon, imageView);
    }

    public static SimpleTarget<Bitmap> loadBitmapTarget(Context context,
                                                boolean isSize,
                                                int reqWidth,
                                                int reqHeight,
                                                String url,
                                                BitmapCallback callback) {
        // dontAnimate removes any transition animation for this bitmap request.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.common_image_placeholder_icon) // 占位图
                .error(R.mipmap.common_image_error_icon)   // 错误图
                .dontAnimate();
        // When isSize is true, AT_LEAST decodes so the smaller side is between the request and
        // twice the request, without upscaling. For example, a 4000x3000 source with 500x500 is
        // reduced by the power of two 4 to 1000x750. When isSize is false, reqWidth and reqHeight
        // are ignored.
        if (isSize) {
            options = options.override(reqWidth, reqHeight)
                    .downsample(DownsampleStrategy.AT_LEAST);
        }
        // Returns the anonymous target that into produced, so the caller holds the object Glide is
        // loading into, for example to clear it later.
        return Glide.with(context)
                .asBitmap() // 指定加载为 Bitmap 资源
                .load(url)
                .apply(options) // 应用加载配置
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // callback is not null-checked here, unlike loadDrawableWithCallback, so a
                        // null callback throws when the bitmap arrives.
                        callback.onResourceReady4(resource, transition);
                    }
                });
    }
    public static void loadDrawableWithCallback(Context context,
                                                boolean isSize,
                                                int reqWidth,
                                                int reqHeight,
                                                String url,
                                                DrawableCallback callback) {
        // Only an error drawable is set, with no placeholder; that drawable is what the callback's
        // onLoadFailed receives.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.common_icon_image_error);
        if (isSize) {
            // Same AT_LEAST sizing as loadBitmapTarget; the decode keeps its original size when it
            // is already smaller than the request.
            options = options.override(reqWidth, reqHeight)
                    .downsample(DownsampleStrategy.AT_LEAST);
        }

        // asDrawable keeps animated sources as animated drawables instead of flattening them to
        // one bitmap frame.
        Glide.with(context)
                .asDrawable() // 加载为 Drawable（关键点）
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A null callback is tolerated: the drawable is simply dropped.
                        if (callback != null) callback.onResourceReady2(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The parent handling runs before the callback, which then gets the same
                        // error drawable.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) callback.onLoadFailed(errorDrawable);
                    }
                });
    }

    /** Loads a drawable resource, kept in every cache (the result pages' status icon). */
    public static void loadResourceAllCache(Context context, int resId, ImageView imageView) {
        // This int overload uses ALL. Java picks it for a primitive int argument, while an Integer
        // argument selects the later overload, which uses DATA.
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    public static void loadResourceCenterCropped(Context context,
                                                 int resId,
                                                 ImageView imageView) {
        // Applies only the dimen_size_4 rounding through bitmapTransform, with no CenterCrop step,
        // so the resource keeps its aspect ratio.
        Glide.with(context)
                .load(resId)
                .apply(
                        RequestOptions.bitmapTransform(createSmallCornerTransform(context))
                )
                .into(imageView);
    }
    public static void loadImageCenterCropped(Context context,
                                              String url,
                                              ImageView imageView) {
        // URL form of loadResourceCenterCropped: small rounding only, no crop and default caching.
        Glide.with(context)
                .load(url)
                .apply(
                        RequestOptions.bitmapTransform(createSmallCornerTransform(context))
                )
                .into(imageView);
    }

    /** 圆角裁剪 - 资源*/
    public static void loadResourceWithCornerTransform(Context context,
                                                       int resId,
                                                       ImageView imageView) {
        // Resource image rounded with the dimen_size_8 radius and cached as DATA.
        Glide.with(context)
                .load(resId)
                .apply(
                        RequestOptions.bitmapTransform(createCornerTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    public static void loadResourceAllCache(Context context, Integer resId, ImageView imageView) {
        // Chosen by Java for a boxed Integer argument; despite the shared name with the int
        // overload, it caches with DATA.
        Glide.with(context)
                .load(resId)
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    /** 圆角裁剪 - 网络图片*/
    public static void loadImageFitCenter(Context context,
                                          String url,
                                          ImageView imageView) {
        // FitCenter scales the whole image inside the target before rounding, so nothing is
        // cropped and the corners of the fitted image are rounded.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new FitCenter(),
                                        createCornerTransform(context)
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /** 圆角裁剪 - 资源*/
    public static void loadResourceWithCorner(Context context,
                                              Integer resIdr,
                                              ImageView imageView) {
        // dontAnimate shows the rounded resource immediately without Glide's transition.
        Glide.with(context)
                .load(resIdr)
                .apply(
                        RequestOptions.bitmapTransform(createCornerTransform(context))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }

    /** 圆角裁剪 - 资源 指定Dimen*/
    public static void loadResourceWithDimenCorner(Context context,
                                                   Integer resIdr,
                                                   ImageView imageView, @DimenRes int radius) {
        // Resource variant of loadImageWithDimenCorner; radius is again a dimen id.
        Glide.with(context)
                .load(resIdr)
                .apply(
                        RequestOptions.bitmapTransform(createRadiusTransform(context, radius))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }
    public static Observable<File> fetchImageFile(Context context, String url) {
        // submit().get() blocks until the file exists, so subscribeOn(io) keeps it off the main
        // thread. Any exception from get() reaches subscribers as onError.
        return Observable.fromCallable(() ->
                        Glide.with(context)
                                .download(url)
                                .submit()
                                .get() // 同步获取文件
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public static Observable<String> fetchImagePath(Context context, String url) {
        // Unlike fetchImageFile, every exception is caught here, so subscribers never see onError
        // and must test the emitted string instead.
        return Observable.fromCallable(() -> {
                    try {
                        return Glide.with(context)
                                .downloadOnly()
                                .load(url)
                                .submit()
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
        // The url is first treated as a local path; if such a file exists, true is emitted at once
        // on the subscriber's thread, with no scheduler switch.
        if (new File(url).exists()) {
            return Observable.just(true);
        }
        return Observable.fromCallable(() -> {
                    try {
                        // onlyRetrieveFromCache makes the request fail instead of downloading when
                        // the url is not cached, and that failure lands in the catch block.
                        return Glide.with(context)
                                .downloadOnly()
                                .load(url)
                                .apply(new RequestOptions().onlyRetrieveFromCache(true))
                                .submit()
                                .get(); // 同步获取文件
                    } catch (Exception e) {
                        // The substitute File goes through the same exists() check in map, so the
                        // result comes from the file system rather than from the exception.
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
        // CenterCrop then dimen_size_8 rounding with DATA caching, the same chain as
        // loadImageWithCornerAndPlaceholder but without placeholder or error drawables.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .transform(
                                        new CenterCrop(),
                                        createCornerTransform(context)
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView);
    }



}

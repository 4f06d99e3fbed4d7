/*
 * Floats a small recommended-photo thumbnail just above the keyboard near the right edge of the
 * screen. The static show builds the popup, loads the image through Glide with center crop and
 * cross-fade, attaches the tap handler, and places the popup at absolute screen coordinates. The
 * caller then sets the listener on the returned popup. Outside touches don't close it; the back
 * key does, through a key listener on the focusable content view.
 */
package app.chat.bubble;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.rallato.clientapp.im.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 推荐图片弹窗
 */
public class PhotoPopup extends PopupWindow {

    private Context context;
    private ImageView imageView;
    private PhotoClickListener listener;

    public PhotoPopup(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_recommendphoto_pop, null, false);
        imageView = rootView.findViewById(R.id.recommendphoto_img);
        setContentView(rootView);

        setWidth(DensityUtils.dp2px(context, 90));
        setHeight(DensityUtils.dp2px(context, 135));
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
        getContentView().setFocusable(true);
        // The content view must be able to take focus in touch mode to receive key events, so that
        // the back key reaches onKey.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false and propagate.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dismiss();
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onImageClick(View view) {
        if (listener != null)
            listener.onPhotoClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static PhotoPopup show(Context context, View view, int keyboardHeight, String photoUrl) {
        PhotoPopup photoPopup = new PhotoPopup(context);
        photoPopup.loadImage(photoUrl);
        // x is the popup's left edge, and subtracting 92dp leaves 2dp beside the 90dp-wide popup.
        // For example, a 1080px screen at density 3 gives 1080 - 276 = 804.
        int xOffsetInPixels = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 92);
        // y is the popup's top edge. For a 2340px screen, a 900px keyboard and density 3, it is
        // 2340 - 900 - 150 = 1290.
        int yOffsetInPixels = DensityUtils.getScreenHeight(context) - keyboardHeight - DensityUtils.dp2px(context, 50);
        photoPopup.showAtLocation(view, Gravity.NO_GRAVITY, xOffsetInPixels, yOffsetInPixels);
        return photoPopup;
    }

    private void loadImage(String url){
        imageView.setOnClickListener(v -> onImageClick(v));
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public interface PhotoClickListener {
        void onPhotoClick();
    }

}

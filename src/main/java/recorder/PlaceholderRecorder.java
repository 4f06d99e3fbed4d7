/*
 * Implements Recorder with methods that do nothing and return fixed values, so a screen can run
 * without a real camera. Setters, recording and preview calls have no effect. Only
 * getPreviewLayoutParams reads the stored context; the video size getters return constants.
 */
package recorder;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.RecordCallback;

import app.util3.ScreenUtils;

public class PlaceholderRecorder implements Recorder {

    /**
     * Kept only to read the screen width for the preview size.
     */
    private Context context;


    public PlaceholderRecorder(Context context) {
        this.context = context;

        prepare(context);
    }

    private void prepare(Context context) {

    }

    @Override
    public void setAutoFocusEnabled(boolean autoFocus) {

    }

    @Override
    public void setBeautyStatus(boolean enable) {

    }

    @Override
    public void setCamera(CameraType cameraType) {
    }

    @Override
    public void setCameraId(int cameraId) {

    }

    /**
     * Reports 0 without changing any camera.
     */
    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public int getCameraCount() {
        // Reports zero cameras, so callers that list cameras find none.
        return 0;
    }

    @Override
    public void setFocus(float x, float y) {

    }

    @Override
    public void setFrameRate(int i) {

    }

    @Override
    public void setGop(int i) {

    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void takePhoto(boolean shouldTakePhoto) {

    }

    @Override
    public FrameLayout.LayoutParams getPreviewLayoutParams() {
        // Half the screen width with a 9:16 portrait height: a 1080 px screen gives 540 wide and
        // 540*16/9 = 960 high. Multiplying before dividing keeps integer precision.
        int previewWidth = ScreenUtils.getScreenWidth(context) / 2;
        int previewHeight = previewWidth * 16/9;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
        layoutParams.height = previewHeight;
        layoutParams.width = previewWidth;
        return layoutParams;
    }

    @Override
    public void setFocusMode(int focusModeContinues) {

    }

    @Override
    public void setLight(FlashType flashType) {

    }

    @Override
    public void setOutputPath(String outputVideoPath) {

    }

    @Override
    public void setPreviewViews(SurfaceView glSurfaceRecord, SurfaceView glSurfaceVisitor) {

    }

    @Override
    public void setRecordCallback(RecordCallback recordCallback) {

    }

    @Override
    public void setRotation(int i) {

    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {

    }

    @Override
    public void setZoom(float zoom) {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public int finishRecording() {
        // Always returns 0 and produces no output.
        return 0;
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void release() {

    }

    @Override
    public AliyunIClipManager getClipManager() {
        // There is no clip manager, so callers get null and must check for it.
        return null;
    }

    @Override
    public int getVideoWidth() {
        // Fixed width, not taken from any video quality or media info setting.
        return 720;
    }

    @Override
    public int getVideoHeight() {
        // Derived from the width: 720*8/9 = 640.
        return getVideoWidth()*8/9;
    }
}

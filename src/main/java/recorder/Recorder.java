/*
 * Contract for a camera video recorder: camera, focus, flash and zoom control, encoding settings,
 * preview surfaces, the recording lifecycle and the reported video size. PlaceholderRecorder
 * implements every method without touching a camera.
 */
package recorder;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.RecordCallback;

public interface Recorder {
    void setAutoFocusEnabled(boolean autoFocus);

    void setBeautyStatus(boolean enable);

    void setCamera(CameraType cameraType);

    void setCameraId(int cameraId);

    int switchCamera();

    int getCameraCount();

    void setFocus(float x, float y);

    void setFrameRate(int i);

    void setGop(int i);

    void setMediaInfo(MediaInfo mediaInfo);

    void setMute(boolean mute);

    void takePhoto(boolean shouldTakePhoto);

    /**
     * Layout params for the preview container; PlaceholderRecorder derives them from the screen
     * width.
     */
    FrameLayout.LayoutParams getPreviewLayoutParams();

    void setFocusMode(int focusModeContinues);

    void setLight(FlashType flashType);

    void setOutputPath(String outputVideoPath);

    /**
     * Takes two surfaces, one for the recorder's own preview and one for a second view.
     */
    void setPreviewViews(SurfaceView previewView, SurfaceView visitor);

    void setRecordCallback(RecordCallback recordCallback);

    void setRotation(int i);

    void setVideoQuality(VideoQuality videoQuality);

    void setZoom(float zoom);

    void startRecording();

    void stopRecording();

    /**
     * Returns an int status; PlaceholderRecorder always returns 0.
     */
    int finishRecording();

    void startPreview();

    void stopPreview();

    void release();

    /**
     * May return null, as PlaceholderRecorder does.
     */
    AliyunIClipManager getClipManager();

    int getVideoWidth();

    /**
     * Paired with getVideoWidth; PlaceholderRecorder computes it from that width.
     */
    int getVideoHeight();
}

/*
 * Runs a video recorder screen. On create it checks camera, audio and storage permissions; it
 * starts recording if they are held, and otherwise requests them and shows a settings dialog when
 * any is refused. A call-state monitor created in onStart and torn down in onStop mutes recording
 * while a call rings or is off-hook. Each onResume wires the back and completion listeners. A
 * finished clip is either scanned into the gallery in debug mode, or kept in pendingMediaInfo and
 * handed to the editor activity. Events on the "close_activity" bus then decide whether that clip
 * is returned as the result, dropped, or ignored.
 */
package com.rallato.recoder.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.rallato.recoder.R;
import com.rallato.recoder.bean.LocalMediaInfo;
import com.rallato.recoder.view.QzdVideoRecordView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util3.CallStateMonitor;
import util.PermissionHelper;
import app.util3.ToastCompat;
import app.util3.ToastHelper;

import app.video5.CloseType;
import app.video5.VideoConfig;
import app.video5.VideoSdk;

public class AlivcSvideoRecordActivity extends BaseActivity {

    private QzdVideoRecordView recordView;

    /**
     * Set by the call callbacks and read in onRestart. It keeps the value it had when onStop
     * detached the callbacks.
     */
    private boolean mutedByCall = false;
    /**
     * Held so onPause can cancel the call-in-progress toast shown by onRestart.
     */
    private Toast toast;

    /**
     * All four permissions are checked and requested together under request code 1000.
     */
    String[] requiredPermissions;

    private CallStateMonitor phoneStateMonitor;

    public AlivcSvideoRecordActivity() {
        requiredPermissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

    }

    /**
     * Builds the monitor only when none exists; onStop nulls it, so each start/stop cycle gets a
     * fresh monitor.
     */
    private void initPhoneStateListener() {
        if (phoneStateMonitor == null) {
            phoneStateMonitor = new CallStateMonitor(this);
            phoneStateMonitor.start();
            phoneStateMonitor.setCallback(new CallStateMonitor.CallStateCallback() {
                @Override
                public void onOffhook() {
                    // Ringing and off-hook both mute recording; only onIdle turns sound back on.
                    recordView.setRecordMute(true);
                    mutedByCall = true;
                }

                @Override
                public void onRinging() {
                    recordView.setRecordMute(true);
                    mutedByCall = true;
                }

                @Override
                public void onIdle() {
                    recordView.setRecordMute(false);
                    mutedByCall = false;
                }
            });
        }
    }

       @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startRecord() {
        // Reached either straight from onCreate when permissions are already held, or from
        // onRequestPermissionsResult after every permission is granted.
        recordView.beginRecording();
    }


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // attachBaseContext runs before onCreate, so the SDK is initialized before the record view
        // is inflated.
        VideoSdk.Companion.initialize(context);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }


    /**
     * Used by back press and by the ONLY_CLOSE event. It sets no result, so the caller gets
     * whatever result was set earlier, RESULT_CANCELED by default.
     */
    private void closeActivity() {
        recordView.release();
        finish();
    }


    /**
     * 暂存需要传输的数据
     */
    LocalMediaInfo pendingMediaInfo = null;

    /**
     * 构建一个 Intent 返回媒体文件信息
     */
    private void setResultWithMedia() {
        // Does nothing when no clip is pending, leaving any earlier result in place.
        if (pendingMediaInfo != null) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the clip back under the "media_info" key.
            bundle.putParcelable("media_info", pendingMediaInfo);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alivc_recorder_activity_record);
        recordView = (QzdVideoRecordView)findViewById(R.id.alivc_recordView);
        /**
         * 检查是否已经授权
         */
        if (!PermissionHelper.hasPermissions(this, requiredPermissions)) {
            PermissionHelper.requestPermissions(this, requiredPermissions, 1000);
        }else {
            startRecord();
        }

        // 接受以下事件
        LiveEventBus.get("close_activity")
                .observe(this, event -> {
                    CloseType closeType = (CloseType) event;
                    // A null event is ignored.
                    if (closeType == null) return;
                    switch (closeType) {
                    // The result is set before finish() so that it is delivered to the caller.
                    case CLOSE_WITH_SET_RESULT:
                        recordView.release();
                        setResultWithMedia();
                        finish();
                        break;
                    // Drops the pending clip and releases the recorder, but keeps the activity
                    // open.
                    case ONLY_CLEAN_DATA:
                        pendingMediaInfo = null;
                        recordView.release();
                        break;
                    case ONLY_CLOSE:
                        closeActivity();
                        break;
                    }
                });
    }


    @Override
    protected void onDestroy() {
        recordView.destroy();

        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the toast so it does not linger after the screen leaves the foreground.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 matches the request code used in onCreate.
        if (requestCode == 1000) {
            // If grantResults is empty, granted is false and recording does not start.
            boolean granted = grantResults.length > 0;
            // Example: results [GRANTED, DENIED, GRANTED] make granted false at the second entry,
            // the loop stops, and the dialog is shown.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
                if (!granted) break;
            }
            if (granted) {
                // 授权通过，开始预览
                startRecord();
            } else {
                // 告诉用户要授权不然没法拍摄
                showPermissionDialog();
            }
        }
    }
    /**
     * Cached so repeated refusals reuse one dialog; the isShowing check stops it being shown
     * twice.
     */
    private AlertDialog permissionDialog = null;
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is the app name followed by the permission reminder text.
        builder.setMessage(getString(R.string.app_name) + getResources().getString(R.string.alivc_recorder_record_dialog_permission_remind));
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text), (dialog, which) -> {
            // Opens this app's system details page in a new task, kept out of history and recents.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting), (dialog, which) -> {
            // Declining closes the recorder without a result.
            finish();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // Only the first builder is turned into a dialog; builders from later calls are discarded.
        if (permissionDialog == null) {
            permissionDialog = builder.create();
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which detaches the callback and stops the monitor.
        initPhoneStateListener();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows an onStop; if a call had muted recording, the user is told a call is
        // in progress.
        if (mutedByCall) {
            toast = ToastCompat.showToast(this, getResources().getString(R.string.alivc_recorder_record_tip_phone_state_calling));
        }
    }
     @Override
    protected void onResume() {
        super.onResume();
        // Resumes the recorder and re-registers both listeners on every resume.
        recordView.resume();
        // 设置返回按钮的监听
        recordView.setMBackClickListener(() -> finish());

        recordView.setMCompleteListener(mediaInfo -> {

             /*   如果是debug模式，不再进入编辑模式
             * */
            if (VideoConfig.INSTANCE.isDebugEnabled()) {
                //仅用于调试，保存到相册
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                        mediaInfo.filePath}, new String[]{
                        "video/mp4"
                }, null);
                ToastHelper.show(this, "已保存到相册");
                finish();
            } else {
                /*
                 * 执行视频编辑
                 * */
                pendingMediaInfo = mediaInfo;

                // The editor starts only when a surface view exists; otherwise the clip simply
                // stays pending.
                if (recordView.getMRecorderSurfaceView() != null) {
                    AlivcRecordEditorActivity.Companion.start(this, recordView.getMRecorderSurfaceView(), pendingMediaInfo);
                }


            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
         if (phoneStateMonitor != null) {
            // The callback is cleared before stopping, so no mute changes arrive after the screen
            // is stopped.
            phoneStateMonitor.setCallback(null);
            phoneStateMonitor.stop();
            phoneStateMonitor = null;
        }

        if (recordView != null) {
            // Only pauses and stops here; release happens on the close paths and destroy in
            // onDestroy.
            recordView.pause();
            recordView.stop();
        }
    }


}

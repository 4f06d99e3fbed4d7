/*
 * Base activity that turns image requests from a web page into native image picking, camera
 * capture, compression and upload, and leaves the page-facing steps to subclasses. pickImages and
 * takePhoto each parse a JSON ImageParam and store its method name in callbackMethod. Picking ends
 * in onImagesSelected. A capture goes through the camera permission, a FileProvider URI,
 * onActivityResult and Luban compression before it reaches onImageCompressed. Subclasses upload
 * through uploadSingleFile or uploadMultipleFiles and receive results in onUploadSuccess or
 * onUploadsComplete, with disposables created in onBeforeCreate, passed to each upload observer
 * and disposed in onDestroy.
 */
package com.rallato.client.webview;

import app.config.LoginProvider;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import bridge.ImageParam;
import app.debug.AuthorityProvider;
import app.media.picker.MediaItem;
import app.media.picker.PhotoPickerResult;
import app.util4.FileUtilsKt;
import app.util4.JsonUtils;
import app.util4.ShareUtilsKt;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel;
import com.rallato.library.http.ResponseCallback;
import com.rallato.library.http.RequestObserver;
import com.rallato.photopicker.PhotoPickerBuilder;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;

import permission.ui.PermissionRequestsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network2.HttpClient;
import network2.HttpClientKt;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class WebViewFunsActivity extends BaseActivity {

    protected CompositeDisposable disposables;
    /**
     * Capture target written by launchCamera and read back in compressAndUpload, so it must be set
     * before the camera result arrives; the uncompressed file is deleted once compression
     * succeeds.
     */
    protected File photoFile;
    /**
     * Set from the latest ImageParam; each pickImages or takePhoto call overwrites it, and nothing
     * in this class reads it.
     */
    protected String callbackMethod;

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void pickImages(String parameter) {
        ImageParam imageParam = JsonUtils.Companion.fromJson(parameter, ImageParam.class);
        // If StringHelper reports no ImageParam, the request ends here and callbackMethod keeps
        // its earlier value.
        if(StringHelper.isNull(imageParam)) {
            return;
        }
        this.callbackMethod = imageParam.getMethodName();
        // The picker limit is 9 minus the page's count: num 3 allows 6 images, num 0 allows 9.
        openPicker(9 - imageParam.getNum());
    }

    /**
     * compressSize is 500 * 1024 = 512000 bytes; the picker hands its result to onImagesPicked.
     */
    private void openPicker(int picCount) {
        new PhotoPickerBuilder()
                .context(this)
                .singleMode(false)
                .maxPickSize(picCount)
                .needCompress(true)
                .compressSize(500 * 1024)
                .show(this::onImagesPicked);
    }

    /**
     * Turns each picked item's path into a File in picker order; a null media list skips
     * onImagesSelected entirely. It returns Unit because the picker takes a Kotlin function.
     */
    private kotlin.Unit onImagesPicked(PhotoPickerResult photoPickerResult) {
        if(photoPickerResult.getMultiMediaList() != null) {
            List<File> files = new ArrayList<>();
            for(MediaItem item: photoPickerResult.getMultiMediaList()) {
                files.add(new File(item.getPath()));
            }
            this.onImagesSelected(files);
        }
        return kotlin.Unit.INSTANCE;
    }

    protected abstract void onImageCompressed(File file);

    /**
     * 当打开相册选中图片后触发。
     * @param files 选中的图片文件。
     */
    protected abstract void onImagesSelected(List<File> files);

    public void takePhoto(String parameter) {
        ImageParam imageParam = JsonUtils.Companion.fromJson(parameter, ImageParam.class);
        if(StringHelper.isNull(imageParam)) {
            return;
        }
        this.callbackMethod = imageParam.getMethodName();
        requestCameraPermission();
    }

    /**
     * Hands both outcomes to the permission helper: launchCamera opens the camera, and
     * showCameraPermissionDenied shows a toast with the camera permission string.
     */
    private void requestCameraPermission() {
        PermissionRequestsKt.requestPermissionWithRationale(this,
                Manifest.permission.CAMERA,
                this::showCameraPermissionDenied,
                null,
                this::launchCamera);
    }

    private kotlin.Unit showCameraPermissionDenied() {
        ToastUtils.showShortToastIfNotEmpty(this, getResources().getString(com.rallato.clientapp.bs.R.string.common_permission_camera));
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The file name is the current time in milliseconds plus .jpg; mkdirs creates the image folder
     * first, so the FileProvider URI and the camera write have a directory to go into.
     */
    private kotlin.Unit launchCamera() {
        photoFile = FileUtilsKt.getImageFile(this, System.currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();

        ShareUtilsKt.captureImage(this,
                FileProvider.getUriForFile(this,
                        AuthorityProvider.getAuthority(this), photoFile));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Processing continues only for request code 0x0ff02 with RESULT_OK; any other result
        // leaves photoFile as it is and does nothing else.
        if(requestCode == 0x0ff02) {
            if (resultCode == RESULT_OK) {
                this.compressAndUpload();
            }
        }
    }

    /**
     * Compresses the captured photo into the image directory. ignoreBy(100) makes Luban skip
     * images under 100 KB, and setFocusAlpha keeps transparency. Nothing is uploaded here; the
     * compressed file goes to onImageCompressed.
     */
    private void compressAndUpload() {
        Luban.with(this)
                .load(new File(photoFile.getAbsolutePath()))
                .ignoreBy(100)
                .setFocusAlpha(true)
                .setTargetDir(FileUtilsKt.getImageFile(this, "").getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The uncompressed capture is removed once a compressed copy exists.
                        if(photoFile.exists()) {
                            photoFile.delete();
                        }

                        // The compressed file reaches the subclass only when the login provider
                        // has a non-blank identifier; otherwise it stays on disk unused.
                        if(!StringHelper.isBlank(LoginProvider.LoginProviderHelper.getProvider().getIdentifier())) {
                            onImageCompressed(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WebViewFunsActivity.this.showToast(e.getMessage());
                    }
                }).launch();
    }

    protected void uploadSingleFile(File file, String genre) {
        RequestObserver<CommonFileUploadModel> requestObserver = new RequestObserver<>(this, new SingleUploadCallback(
                this), true, false, disposables);
        HttpClient.INSTANCE.uploadFile(file, null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    protected void uploadMultipleFiles(List<File> files, String genre) {
        RequestObserver<Map<String, String>> requestObserver = new RequestObserver<>(this, new MultiUploadCallback(this), true, false, disposables);
        // The upload runs on the io scheduler. Because map comes after observeOn, the URL mapping
        // also runs on the main thread, before the observer gets the result.
        HttpClientKt.uploadFilesForApp(files, genre)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Map<String, CommonFileUploadModel>, Map<String, String>>) map -> {
                    // Keeps each key with its model's download location, so {k: model} becomes {k:
                    // model.getDownloadLocation()}; onUploadsComplete later receives only the
                    // values, in HashMap order rather than upload order.
                    Map<String, String> urls = new HashMap<>();
                    for(String e: map.keySet()) {
                        urls.put(e, map.get(e).getDownloadLocation());
                    }
                    return urls;
                }).subscribe(requestObserver);
    }

    protected abstract void onUploadsComplete(Collection<String> values);

    protected abstract void onUploadSuccess(CommonFileUploadModel e);

    /**
     * Both callbacks hold the activity weakly, so a pending upload does not keep a finished
     * activity reachable; if the activity has been collected, the result or error is dropped.
     */
    static class MultiUploadCallback implements ResponseCallback<Map<String, String>> {
        WeakReference<WebViewFunsActivity> activityRef;

        public MultiUploadCallback(WebViewFunsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNext(Map<String, String> e) {
            WebViewFunsActivity activity = activityRef.get();
            if(activity != null) {
                activity.onUploadsComplete(e.values());
            }
        }

        @Override
        public void onError(String msg) {
            WebViewFunsActivity activity = activityRef.get();
            if(activity != null) {
                WebViewFunsActivity.showError(activity, msg);
            }
        }
    }

    static class SingleUploadCallback implements ResponseCallback<CommonFileUploadModel> {

        WeakReference<WebViewFunsActivity> activityRef;

        public SingleUploadCallback(WebViewFunsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNext(CommonFileUploadModel e) {
            WebViewFunsActivity activity = activityRef.get();
            if(activity != null) {
                activity.onUploadSuccess(e);
            }
        }

        @Override
        public void onError(String msg) {
            WebViewFunsActivity activity = activityRef.get();
            if(activity != null) {
                WebViewFunsActivity.showError(activity, msg);
            }
        }
    }

    static void showError(WebViewFunsActivity activity, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToastIfNotEmpty(this, msg);
    }
}

/*
 * Uploads one file as a series of byte-range chunks and then asks the server to join them. run()
 * drives the work on the task's thread: collectRequest() restores or builds the chunk list (saved
 * as JSON in progress.extra3) and the upload id (progress.extra2), and exeRequest() keeps up to
 * MAX_EXE_COUNT chunk posts in flight. Each post's callback updates that chunk's status, counts
 * down the shared latch and starts the next chunk. When the latch reaches zero, run() checks that
 * every chunk finished and calls exeComplete(). Listeners hear the result on the UI thread, and
 * pause() releases the latch and resets unfinished chunks so a later run can resume.
 */
package com.rallato.clientapp.qim.http.upload;

import android.content.ContentValues;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.rallato.clientapp.qim.http.bean.QIApiBean;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.util5.ApiConfig;
import app.util5.AppUtils;
import app.util5.FileHashUtils;

import api.QimSdk;

import exception.CanceledException;

import app.net3.ApiException;

/**
 * 分包上传文件的任务
 */
public class QUploadPatchTask extends UploadTask<QServerStatusBean<String>> {

    private static final String TAG = "QIM.QUploadPatchTask";


    /**
     * 各单个请求无限重试
     */
    private static final int FILEHUB_SINGLE_RETRY = 3101002;

    /**
     * 整个上传任务无限重试
     */
    private static final int FILEHUB_ALL_RETRY = 3101003;

    /**
     * 最小size,小于它不切分包,单位为字节
     */
    private static final int MIN_PATCH_LENGTH = 500 * 1024;

    /**
     * 最大请求数
     */
    private static final int MAX_PATCH_COUNT = 200;

    /**
     * 同时执行的最大请求数
     */
    private static final int MAX_EXE_COUNT = 3;

    /**
     * 当前正在执行的请求数
     */
    private int exeCount = 0;

    /**
     * Upload category and session, passed unchanged to the upload-id request.
     */
    private String uploadFileType;
    private String sessionId;

    /**
     * Server id for this upload, cached in progress.extra2 so a resumed run reuses it.
     */
    private String uploadId;
    private File file;
    private Gson gson = new Gson();
    private String fileName;
    /**
     * Counts the chunks still unfinished at the start of a run; run() blocks on it, and
     * collectRequest() must create it before exeRequest() or pause() can count it down.
     */
    private CountDownLatch latch;
    private List<PatchRequestWrap> patchRequestWraps = null;


    /**
     * Restoring constructor: the saved Progress keeps its extra2/extra3 values, so
     * collectRequest() can resume instead of starting again.
     */
    QUploadPatchTask(Progress progress, @NonNull String filePath, @NonNull String uploadFileType, @NonNull String sessionId) {
        super(progress);
        init(filePath, uploadFileType, sessionId);
    }

    QUploadPatchTask(@NonNull String tag, @NonNull String filePath, @NonNull String uploadFileType, @NonNull String sessionId) {
        super(tag, OkGo.post(""));
        init(filePath, uploadFileType, sessionId);
        // Only a new task takes totalSize from the file; postLoading divides by it.
        progress.totalSize = file.length();
    }

    private void init(@NonNull String filePath, @NonNull String uploadFileType, @NonNull String sessionId) {
        file = new File(filePath);
        this.uploadFileType = uploadFileType;
        this.sessionId = sessionId;
        fileName = AppUtils.urlEncode(file.getName());
        // If the encoded name is over 120 characters, the raw name is shortened in the middle to a
        // 150-unit measured width, then encoded again.
        if (fileName.length() > 120) {
            fileName = AppUtils.urlEncode(TextUtils.ellipsize(file.getName(), new TextPaint(), 150, TextUtils.TruncateAt.MIDDLE).toString());
        }
    }

    /**
     * 收集请求,并且拿到uploadId
     *
     * @return true 已初始化完成
     */
    private boolean collectRequest() {
        //从本地获取已分包数据
        Log.i(TAG, "get patchInfo");
        String patchInfo = (String) progress.extra3;
        if (!TextUtils.isEmpty(patchInfo)) {
            try {
                // A parse failure is ignored and leaves the list null, so the chunks are rebuilt
                // below.
                patchRequestWraps = gson.fromJson(patchInfo, new TypeToken<List<PatchRequestWrap>>() {
                }.getType());
            } catch (Exception ignored) {
            }
            Log.i(TAG, "get patchInfo,local found=%s", patchRequestWraps);
        }

        //无已分包数据或中途分包终止了
        long fileLength = file.length();
        //需切割多少包
        int requestPatchCount = (int) Math.min((Math.max(fileLength / MIN_PATCH_LENGTH, 1)), MAX_PATCH_COUNT);
        //每包大小
        int eachRequestLength = (int) (file.length() / requestPatchCount);
        if (patchRequestWraps == null || patchRequestWraps.isEmpty()) {
            patchRequestWraps = new ArrayList<>(requestPatchCount);
            for (int i = 0, length = requestPatchCount + 1; i < length; i++) {
                PatchRequestWrap wrap = new PatchRequestWrap();
                wrap.num = i + 1;
                wrap.start = (long) i * eachRequestLength;
                // The slot past requestPatchCount takes whatever integer division left over.
                if (i == requestPatchCount) {
                    wrap.length = fileLength - wrap.start;
                } else {
                    wrap.length = eachRequestLength;
                }
                // Zero-length chunks are never kept, so a zero-byte file gives an empty list, a
                // zero-count latch and a direct call to the complete request.
                if (wrap.length > 0) {
                    patchRequestWraps.add(wrap);
                }
            }
            // The new layout is saved before any upload, so a restart keeps the same offsets and
            // chunk numbers.
            progress.extra3 = gson.toJson(patchRequestWraps);
            Log.i(TAG, "get patchInfo,local not found=%s", patchRequestWraps);
        }

        Log.i(TAG, "get uploadId");
        //若无已上传数据则生成
        uploadId = (String) progress.extra2;
        if (TextUtils.isEmpty(uploadId)) {
            try {
                Log.i(TAG, "get uploadId,local not found");
                Log.i(TAG, "get uploadId,create md5,start %s", System.currentTimeMillis());
                String md5 = "";
                try {
                    // If hashing fails, an empty md5 is sent and an id is still requested.
                    md5 = FileHashUtils.md5(file);
                } catch (Exception e) {
                    Log.e(TAG, "get uploadId,create md5,fail=%s", e);
                }
                Log.i(TAG, "get uploadId,create md5,end %s,result=%s", System.currentTimeMillis(), md5);
                // blockingFirst() blocks this worker thread until the server returns the id.
                uploadId = QimSdk.sessionApi.reqFileGenUploadId(uploadFileType, sessionId,
                        fileName, String.valueOf(eachRequestLength),
                        String.valueOf(fileLength), md5).blockingFirst();
                Log.i(TAG, "get uploadId,server=%s", uploadId);
            } catch (Exception e) {
                // Reports the error and returns false, so run() stops before sending any chunk.
                postOnError(progress, e);
                Log.i(TAG, "get uploadId,fail=%s", e);
                return false;
            }
            progress.extra2 = uploadId;
        } else {
            Log.i(TAG, "get uploadId,local=%s", uploadId);
        }

        //建立有待执行的请求
        int needExeRequestCount = 0;
        for (PatchRequestWrap wrap : patchRequestWraps) {
            // task is transient, so it is not in the saved JSON and must be set again after each
            // restore.
            wrap.task = this;
            // ERROR chunks from an earlier run go back to WAITING and are tried again; FINISH
            // chunks are skipped and not counted in the latch.
            if (wrap.status != Progress.FINISH) {
                needExeRequestCount += 1;
                wrap.status = Progress.WAITING;
            }
        }
        Log.i(TAG, "needExeRequestCount=%s", needExeRequestCount);
        latch = new CountDownLatch(needExeRequestCount);
        UploadManager.getInstance().replace(progress);
        return true;
    }


    /**
     * Fills free request slots with WAITING chunks. Each callback gives back its slot and calls
     * this again, so the slots refill until no WAITING chunk is left.
     */
    private synchronized void exeRequest() {
        // A paused task starts no new chunk; requests already in flight are cancelled by the
        // upload interceptor.
        if (progress.status != Progress.LOADING) {
            Log.i(TAG, "exeRequest pause");
            return;
        }
        final Gson gsonParser = new Gson();
        // At most MAX_EXE_COUNT requests can be in flight at once.
        if (exeCount >= MAX_EXE_COUNT) {
            Log.i(TAG, "exeRequest start,exeCount MAX=%s", exeCount);
            return;
        }
        Log.i(TAG, "exeRequest start,exeCount=%s", exeCount);
        for (PatchRequestWrap patchRequestWrap : patchRequestWraps) {
            if (exeCount >= MAX_EXE_COUNT) {
                continue;
            }
            switch (patchRequestWrap.status) {
                case Progress.FINISH:
                case Progress.LOADING:
                // ERROR chunks are not sent again in this run; they leave allFinish false in
                // run().
                case Progress.ERROR:
                    break;
                default:
                    final PatchRequestWrap wrap = patchRequestWrap;
                    wrap.status = Progress.LOADING;
                    exeCount++;
                    wrap.getRequest().adapt().execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.i(TAG, "exeRequest success，result=%s", result);
                            // A body that cannot be parsed to a bean goes to onError and marks the
                            // chunk ERROR.
                            QServerStatusBean serverStatusBean = gsonParser.fromJson(result, QServerStatusBean.class);
                            if (serverStatusBean == null) {
                                response.setException(new IllegalStateException("patchRequestWrap error"));
                                onError(response);
                                return;
                            }
                            if (serverStatusBean.errorCode == 0) {
                                Log.i(TAG, "exeRequest success=%s", wrap);
                                // Saves the FINISH state at once, so a crash after this point does
                                // not resend the chunk.
                                wrap.setStatus7Save(Progress.FINISH);
                                latch.countDown();
                                synchronized (QUploadPatchTask.this) { exeCount--; }
                                exeRequest();
                            } else if (serverStatusBean.errorCode == FILEHUB_ALL_RETRY) {
                                //整个任务重试
                                wrap.setStatus7Save(Progress.ERROR);
                                // No countdown here: pause() empties the whole latch, and the
                                // saved id and chunks are dropped so the next run starts over.
                                pause7Remove();
                            } else if (serverStatusBean.errorCode == FILEHUB_SINGLE_RETRY) {
                                //该请求重试
                                wrap.setStatus7Save(Progress.WAITING);
                                wrap.currentSize = 0;
                                synchronized (QUploadPatchTask.this) { exeCount--; }
                                exeRequest();
                            } else {
                                response.setException(new ApiException(serverStatusBean.errorCode, serverStatusBean.errorMsg));
                                onError(response);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Log.i(TAG, "exeRequest fail=%s,%s", response.getException(), wrap);
                            //以错误的状态结束
                            wrap.setStatus7Save(Progress.ERROR);
                            // Counts down even on failure, so run() is not left waiting on a chunk
                            // that will not be retried.
                            latch.countDown();
                            synchronized (QUploadPatchTask.this) { exeCount--; }
                            exeRequest();
                        }

                    });
                    break;
            }
        }


    }

    /**
     * 所有分包上传结束后请求完成接口
     *
     * @param retryCount 错误重试次数
     */
    private void exeComplete(int retryCount) {
        // retryCount is the number of extra tries left only for FILEHUB_SINGLE_RETRY: run() passes
        // 2, which allows up to three complete requests (2, 1, 0).
        Log.i(TAG, "upload start complete start,retryCount=%s", retryCount);
        try {
            QServerStatusBean<String> fileComplete = QimSdk.sessionApi.reqFileComplete(uploadId).blockingFirst();
            Log.i(TAG, "upload start complete success,fileComplete=%s", fileComplete);
            postOnFinish(progress, fileComplete);
        } catch (Throwable e) {
            Log.i(TAG, "upload start complete fail=%s", e);
            Throwable error = e;
            // A RuntimeException with a cause is unwrapped, so an ApiException carried inside can
            // be matched by its code.
            if (error instanceof RuntimeException && error.getCause() != null) {
                error = error.getCause();
            }
            if (error instanceof ApiException) {
                ApiException apiException = (ApiException) error;
                if (apiException.code == FILEHUB_ALL_RETRY) {
                    // Clears the saved id and chunk layout, so a new run makes a new id and sends
                    // the whole file again.
                    clearTaskLocal();
                    postOnError(progress, error);
                } else if (apiException.code == FILEHUB_SINGLE_RETRY) {
                    if (retryCount > 0) {
                        exeComplete(retryCount - 1);
                    } else {
                        postOnError(progress, error);
                    }
                } else {
                    postOnError(progress, error);
                }
            } else {
                postOnError(progress, error);
            }
        }
    }

    /**
     * One chunk's state, saved as a list through Gson. start is the byte offset in the file,
     * length is the chunk size, num is the 1-based chunk number and currentSize is the bytes sent
     * in the current attempt.
     */
    private static class PatchRequestWrap implements QIApiBean {
        transient QUploadPatchTask task;
        int status = Progress.WAITING;

        int num;
        long start;
        long currentSize;
        long length;

        /**
         * Builds a multipart post that streams bytes [start, start + length) from the file. The
         * URL is built from the upload id, the chunk length and the chunk number.
         */
        PostRequest<String> getRequest() {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            RequestBody body = new RequestBody() {
                @Override
                public long contentLength() {
                    return length;
                }

                @Nullable
                @Override
                public MediaType contentType() {
                    return MediaType.parse("");
                }

                @Override
                public void writeTo(@NonNull BufferedSink sink) throws IOException {
                    Source source = null;
                    try {
                        // The file is opened again on each write, so a retried request reads the
                        // same range from the start.
                        InputStream inputStream = new FileInputStream(task.file);
                        inputStream.skip(start);
                        source = Okio.source(inputStream);
                        sink.write(source, length);
                    } finally {
                        Util.closeQuietly(source);
                    }
                }
            };
            builder.addFormDataPart("file", task.fileName, body);
            PostRequest<String> request = OkGo.<String>post(String.format(ApiConfig.uploadPatchUrl, task.uploadId, length, num))
                    .upRequestBody(builder.build())
                    .converter(new StringConvert());
            final Call call = request.adapt();
            request.call(call);
            // Records this chunk's sent bytes and republishes total progress; once the task leaves
            // LOADING, the call is cancelled instead.
            request.uploadInterceptor(progress -> {
                if (call.isCanceled()) {
                    return;
                }
                if (task.progress.status == Progress.LOADING) {
                    currentSize = progress.currentSize;
                    task.postLoading(task.progress);
                } else {
                    call.cancel();
                }
            });
            return request;
        }

        /**
         * Saves the whole chunk list, not just this chunk, to extra3 and writes the Progress row.
         */
        void setStatus7Save(int status) {
            this.status = status;
            task.progress.extra3 = task.gson.toJson(task.patchRequestWraps);
            UploadManager.getInstance().replace(task.progress);
        }

        @Override
        public String toString() {
            return "PatchRequestWrap{" +
                    "status=" + status +
                    ", num=" + num +
                    ", start=" + start +
                    ", length=" + length +
                    '}';
        }
    }

    /**
     * 清除该任务的本地存储备份
     */
    private void clearTaskLocal() {
        // With extra2 and extra3 gone, a task restored later from this Progress builds new chunks
        // and asks for a new id.
        progress.extra2 = null;
        progress.extra3 = null;
        if (patchRequestWraps != null) {
            patchRequestWraps.clear();
        }
        UploadManager.getInstance().replace(progress);
        // Drops the live task from OkUpload's map, so the next getOrCreateTask() returns a
        // different instance.
        OkUpload.getInstance().removeTask(progress.tag);
    }

    @Override
    public void run() {
        Log.i(TAG, "upload start,filePath=%s", file.getAbsolutePath());

        progress.status = Progress.LOADING;
        postLoading(progress);
        // Also returns if the task was paused while the md5 or upload id was being fetched.
        if (!collectRequest() || progress.status != Progress.LOADING) {
            return;
        }

        exeRequest();

        try {
            //无限期阻塞,等待分包请求都执行完毕
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean allFinish = true;
        for (PatchRequestWrap wrap : patchRequestWraps) {
            allFinish &= wrap.status == Progress.FINISH;
        }
        Log.i(TAG, "upload start complete,allFinish=%s,task status=%s", allFinish, progress.status);
        // A pause ends as a CanceledException; otherwise only a full set of FINISH chunks leads to
        // the complete request.
        if (progress.status != Progress.PAUSE) {
            if (allFinish) {
                exeComplete(2);
            } else {
                postOnError(progress, new IOException("upload fail"));
            }
        } else {
            postOnError(progress, new CanceledException("Canceled"));
            Log.i(TAG, "upload start complete canceled");
        }
    }

    private void pause7Remove() {
        pause();
        clearTaskLocal();
    }

    @Override
    public void pause() {
        super.pause();
        // Empties the latch so a run() blocked in await() can go on and report the cancel.
        if (latch != null) {
            //清除countDown
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        } else {
            // Before collectRequest() has built the latch, no run() is waiting on it, so the
            // cancel is reported here.
            postOnError(progress, new CanceledException("Canceled"));
        }
        if (patchRequestWraps == null) {
            return;
        }
        for (PatchRequestWrap patchRequestWrap : patchRequestWraps) {
            if (patchRequestWrap.status != Progress.FINISH) {
                // Partly sent chunks go back to WAITING with currentSize 0; a resume sends them
                // whole and progress does not count their partial bytes.
                patchRequestWrap.status = Progress.WAITING;
                patchRequestWrap.currentSize = 0;
            }
        }
        progress.extra3 = gson.toJson(patchRequestWraps);
        UploadManager.getInstance().replace(progress);
    }

    /**
     * Total progress is the sum of currentSize over all chunks, finished ones included. It is
     * written to the database, then listeners are told on the UI thread.
     */
    private void postLoading(final Progress progress) {
        long currentSize = 0;
        if (patchRequestWraps != null) {
            for (PatchRequestWrap wrap : patchRequestWraps) {
                currentSize += wrap.currentSize;
            }
        }
        progress.currentSize = currentSize;
        progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<QServerStatusBean<String>> listener : listeners.values()) {
                listener.onProgress(progress);
            }
        });
    }

    /**
     * Marks the task finished at fraction 1, writes the row, then gives each listener onProgress
     * followed by onFinish with the server's complete response.
     */
    private void postOnFinish(final Progress progress, QServerStatusBean<String> fileComplete) {
        progress.speed = 0;
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<QServerStatusBean<String>> listener : listeners.values()) {
                listener.onProgress(progress);
                listener.onFinish(fileComplete, progress);
            }
        });
    }

    /**
     * Stores the throwable on the Progress and sets ERROR before the listeners' onProgress and
     * onError, so they can read the cause from progress.exception.
     */
    private void postOnError(final Progress progress, final Throwable throwable) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<QServerStatusBean<String>> listener : listeners.values()) {
                listener.onProgress(progress);
                listener.onError(progress);
            }
        });
    }

    /**
     * Writes this Progress's columns to the UploadManager row with the same tag.
     */
    private void updateDatabase(Progress progress) {
        ContentValues contentValues = Progress.buildUpdateContentValues(progress);
        UploadManager.getInstance().update(contentValues, progress.tag);
    }

}

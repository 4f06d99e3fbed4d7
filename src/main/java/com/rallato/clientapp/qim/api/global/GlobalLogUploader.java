/*
 * Uploads an already-zipped log file and reports success as a Boolean. scheduleUpload only hands
 * the time range to QGlobalWorkers, which collects and zips the logs. The package-private
 * uploadNow and uploadAsync take the finished file: uploadNow subscribes and forgets, while
 * uploadAsync returns the observable for the caller to wait on.
 */
package com.rallato.clientapp.qim.api.global;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.http.upload.QUploadPatchTask;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import java.io.File;

import app.net3.QUploadPatchFactory;

import app.util5.QRxTransformers;

public class GlobalLogUploader
{
    private Observable<Boolean> uploadFile(long beginTime, long endTime, @NonNull String filePath)
    {
        String uniqueKey = "";
        // The task key joins the path and the time range; for example "/a/upload_log.zip", 100 and
        // 200 give "/a/upload_log.zip-100-200".
        QUploadPatchTask task = QUploadPatchFactory.createTask(
                filePath + "-" + beginTime + "-" + endTime, filePath, ("4"), uniqueKey);
        Log.i("QIM.QApiGlobal", "upload log start,filePath:%s,uniqueKey:%s", filePath, uniqueKey);
        // Maps each response to true only when its errorCode is 0, so a failure returned by the
        // server arrives as false rather than as an error.
        return new QUploadPatchFactory(task, filePath).map(rsp -> rsp.errorCode == 0);
    }
    
  
    /**
     * 预期会发起一次压缩+上传操作
     */
    public void scheduleUpload(long beginTime, long endTime)
    {
        QGlobalWorkers.scheduleLogUpload(beginTime, endTime);
    }
    
    void uploadNow(long beginTime, long endTime, @NonNull File file)
    {
        // The success value is dropped, so a false result from uploadAsync goes unnoticed here;
        // only a thrown error gets logged.
        uploadAsync(beginTime, endTime, file).compose(QRxTransformers.applySchedulers()).subscribe(
                result -> { },
                throwable -> Log.e("QIM.QApiGlobal", "upload log failed:%s", throwable.toString()));
    }
    
    Observable<Boolean> uploadAsync(long beginTime, long endTime, @NonNull File file)
    {
        return uploadFile(beginTime, endTime, file.getAbsolutePath());
    }
}

/*
 * Gathers the xlog files for a time range, zips them and uploads the archive. scheduleLogUpload
 * flushes the log and adds up the file sizes. A total of at most 5 MiB is zipped and uploaded at
 * once with no waiting, while a larger total is queued as UploadLogWork with an unmetered-network
 * constraint. That worker collects the files again, waits for the upload to finish, and asks for a
 * retry on any exception. LogFileCollector is the shared lookup both paths use, and
 * zipAndUploadLogs is the shared zip-and-send step.
 */
package com.rallato.clientapp.qim.api.global;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkerParameters;

import app.account.QimAccountApi;

import com.rallato.clientapp.qim.api.common.work.QWorkersBase;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.List;

import api.QimSdk;

import app.util5.AppUtils;

public class QGlobalWorkers extends QWorkersBase
{
    /**
     * Forwards to zipAndUploadLogs. The worker passes force = false, which selects the blocking
     * upload that throws on failure.
     */
    static void uploadLogZip(long beginTime, long endTime, File logPath, List<File> files, boolean force)
    {
        {
            zipAndUploadLogs(beginTime, endTime, logPath, files, force);
        }
    }
    
    /**
     * 收集日志并上传,日志总大小超过5M时交给后台任务在非计费网络下上传
     */
    static void scheduleLogUpload(long beginTime, long endTime)
    {
        // Flushes buffered log output first, so the files listed and measured below hold the
        // latest entries.
        Log.appenderFlush();
        
        LogFileCollector logFileCollector = new LogFileCollector(beginTime, endTime).collect();
        File logPath = logFileCollector.getLogDir();
        List<File> logFiles = logFileCollector.getLogFiles();
        
        // 文件总字节数
        long totalLen = 0;
        for (File file : logFiles)
        {
            totalLen += file.length();
        }
        // 5 * 1024 * 1024 = 5242880 bytes. For example, three 2 MiB files total 6291456 and go to
        // the worker, while a total of exactly 5242880 is uploaded right away.
        final long LOG_MAX_SIZE = 5 * 1024 * 1024;
        if (totalLen <= LOG_MAX_SIZE)
        {
            zipAndUploadLogs(beginTime, endTime, logPath, logFiles, true);
            return;
        }
        
        // 执行上传逻辑
        String busiId = String.format("uploadLogWork_%s_%s", beginTime, endTime);
        Data.Builder builder = new Data.Builder();
        // These key names must match the ones UploadLogWork.doWorkImpl reads back, or the worker
        // will see 0 for both times.
        builder.putLong("beginTime", beginTime);
        builder.putLong("endTime", endTime);
        enqueueWithNetwork(busiId, UploadLogWork.class, builder, NetworkType.UNMETERED);
    }
    
    private static void zipAndUploadLogs(long beginTime, long endTime, File logPath, List<File> logFiles, boolean force)
    {
        // An empty list does nothing at all: no zip, no upload and no exception. The worker
        // therefore reports success when there were no logs to send.
        if (logFiles.size() > 0)
        {
            // The archive has a fixed name beside the log directory, so every run overwrites the
            // same file.
            File zipFile = new File(logPath.getParent(), "upload_log.zip");
            // Only marks the file for removal when the process exits; it stays on disk until then.
            zipFile.deleteOnExit();
            // When zipping fails, the method returns with no upload and no exception, so a worker
            // run still ends in success.
            boolean status = AppUtils.zipFiles(logFiles, zipFile);
            if (status)
            {
                if (force)
                {
                    // Returns before the upload finishes; its errors are only logged.
                    QimSdk.globalState.uploadNow(beginTime, endTime, zipFile);
                }
                else
                {
                    // Blocks the worker thread until the upload observable ends, so doWorkImpl
                    // returns only after the upload has finished; an error or false result throws.
                    if (!Boolean.TRUE.equals(QimSdk.globalState.uploadAsync(beginTime, endTime, zipFile).blockingLast(false)))
                    {
                        throw new IllegalStateException("log upload failed");
                    }
                }
            }
        }
    }
    
    /**
     * Holds the log directory and the matching files. collect() must be called before the getters,
     * which return null until then. The instance returns itself so the calls can be chained.
     */
    private static class LogFileCollector
    {
        private long beginTime;
        private long endTime;
    
        // 日志根目录
        private File logDir;
    
        // 符合日志收集条件的日志列表
        private List<File> logFiles;
    
        public LogFileCollector(long beginTime, long endTime)
        {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    
        public File getLogDir()
        {
            return logDir;
        }
    
        public List<File> getLogFiles()
        {
            return logFiles;
        }
    
        public LogFileCollector collect()
        {
        
            // 本地日志存储路径
            logDir = new File(QimAccountApi.getExternalQimPath());
            // Asks AppUtils to pick the xlog files under the directory that fall within the given
            // begin and end times.
            logFiles = AppUtils.findXlogFiles(logDir, this.beginTime, this.endTime);
        
            return this;
        }
    }
    
    /**
     * 日志上传work,根据传入日志时间信息,将日志打包上传
     */
    public static class UploadLogWork extends QWorkerBase
    {
        public UploadLogWork(@NonNull Context context, @NonNull WorkerParameters workerParams)
        {
            super(context, workerParams);
        }
        
        @Override
        @NonNull
        public ListenableWorker.Result doWorkImpl()
        {
            Data inputData = getInputData();
            // A missing key reads as 0.
            final long beginTime = inputData.getLong("beginTime", 0);
            final long endTime = inputData.getLong("endTime", 0);
            
            try
            {
                LogFileCollector logFileCollector = new LogFileCollector(beginTime, endTime).collect();
                QGlobalWorkers.uploadLogZip(beginTime, endTime, logFileCollector.getLogDir(),
                        logFileCollector.getLogFiles(), false);
                
                // Reached after the blocking upload ended with true, or when there was nothing to
                // zip or zipping failed.
                return buildSuccessResult();
            }
            catch (Exception ignore)
            {
                // Any exception, including one from the blocking upload, ends in retry() so the
                // upload runs again later.
                Log.i("QIM.QWorkFactoryBase", "doWorkImpl, fail=%s", ignore);
            }
            
            // Asks WorkManager to run the work again later under its retry policy.
            return ListenableWorker.Result.retry();
        }
    }
}

/*
 * Shared plumbing for background jobs on WorkManager that belong to one account. enqueueWork
 * writes the current user and company ids into each request's input data, adds a network
 * constraint, and can enqueue the request as unique work. QWorkerBase.doWork later compares those
 * stored ids with the logged-in account and calls the subclass's doWorkImpl only when both match.
 * retryOnHttpException is an Rx transformer that workers compose onto their network calls, so
 * timeouts and HTTP errors are retried a few times within a single run.
 */
package com.rallato.clientapp.qim.api.common.work;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tencent.mars.xlog.Log;

import io.reactivex.ObservableTransformer;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

import api.QimManager;

import app.account.AccountCache;

public abstract class QWorkersBase {

    @NonNull
    protected static <T> ObservableTransformer<T, T> retryOnHttpException() {
        // The counter sits in an array so the lambda can change it. It is created once per compose
        // call, so every subscription to the resulting observable shares it.
        return (observable) -> {
            int[] count = {0};

            return observable.retry(throwable -> {
                Log.i("QIM.QWorkFactoryBase", "retryOnHttpCatException, fail=%s,times=%s", throwable, count[0]);
                // The counter grows on every error, retryable or not. Each of the first three
                // errors sleeps one second on the current thread and is retried only if it is a
                // timeout or HTTP error; a fourth error is passed on unchanged.
                if (count[0]++ < 3) {
                    SystemClock.sleep(1000);
                    return throwable instanceof TimeoutException || throwable instanceof HttpException || throwable instanceof SocketTimeoutException;
                }
                return false;
            });
        };
    }

    protected static void enqueueUniqueWork2(@NonNull String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest work) {
        // The application context from QimManager lets this be called from any caller without a
        // Context of its own.
        WorkManager.getInstance(QimManager.getApplication()).enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, work);
    }

    /**
     * With enqueuing false the request is built but not scheduled, and the caller gets it back to
     * enqueue later. The ids must be written here because doWork rejects any request whose stored
     * ids differ from the account at run time. A null network means any connection is required.
     */
    protected static OneTimeWorkRequest enqueueWork(boolean enqueuing, @NonNull String uniqueWorkName, @NonNull Class<? extends ListenableWorker> workerClass, @NonNull Data.Builder data, @NonNull ExistingWorkPolicy existingWorkPolicy, @Nullable NetworkType network) {
        data.putString("global_cur_userId", AccountCache.getIdentifier());
        data.putString("global_cur_companyId", AccountCache.getCompanyId());
        if (network == null) {
            network = NetworkType.CONNECTED;
        }
        Constraints constraints = (new Constraints.Builder()).setRequiredNetworkType(network).build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
        OneTimeWorkRequest work = builder.setConstraints(constraints).setInputData(data.build()).build();
        if (enqueuing) {
            enqueueUniqueWork2(uniqueWorkName, existingWorkPolicy, work);
        }

        return work;
    }

    protected static void enqueueDefault(@NonNull String uniqueWorkName, @NonNull Class<? extends ListenableWorker> workerClass, Data.Builder data) {
        // KEEP leaves an existing pending or running job of the same name in place and drops this
        // new request.
        enqueueWork(true, uniqueWorkName, workerClass, data, ExistingWorkPolicy.KEEP, (NetworkType) null);
    }

    protected static void enqueueWithNetwork(@NonNull String uniqueWorkName, @NonNull Class<? extends ListenableWorker> workerClass, Data.Builder data, @NonNull NetworkType network) {
        enqueueWork(true, uniqueWorkName, workerClass, data, ExistingWorkPolicy.KEEP, network);
    }

    public abstract static class QWorkerBase extends Worker {
        public QWorkerBase(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        // Only runs the work if it was enqueued for the account that is still logged in.
        @Override
        @NonNull
        public final ListenableWorker.Result doWork() {
            Data inputData = this.getInputData();
            String globalCurUserId = inputData.getString("global_cur_userId");
            String globalCurCompanyId = inputData.getString("global_cur_companyId");
            String curAccountIdentifier = AccountCache.getIdentifier();
            String curAccountCompanyId = AccountCache.getCompanyId();
            // A job stamped for another account, or with a missing id, ends as failure, which
            // WorkManager does not retry.
            if (!curAccountIdentifier.equals(globalCurUserId) || !curAccountCompanyId.equals(globalCurCompanyId)) {
                Log.i("QIM.QWorkFactoryBase", "doWork, fail=not match userId or CompanyId,curAccountIdentifier=%s,curAccountCompanyId=%s,globalCurUserId=%s,globalCurCompanyId=%s", curAccountIdentifier, curAccountCompanyId, globalCurUserId, globalCurCompanyId);
                return Result.failure();
            } else {
                return this.doWorkImpl();
            }
        }

        public abstract ListenableWorker.Result doWorkImpl();

        public ListenableWorker.Result buildSuccessResult() {
            // The output data records the completion time in epoch milliseconds under
            // global_complete_time.
            return Result.success((new Data.Builder()).putLong("global_complete_time", System.currentTimeMillis()).build());
        }
    }
}

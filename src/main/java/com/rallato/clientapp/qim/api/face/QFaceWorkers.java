/*
 * WorkManager jobs that refresh face data in the background: FaceGroupList syncs the group list
 * again, and FaceList downloads one group's faces. Both are enqueued as KEEP unique work through
 * QWorkersBase. They run only for the account that scheduled them, and they call back into
 * QimSdk.faceManager with the HTTP retry transformer.
 */
package com.rallato.clientapp.qim.api.face;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.rallato.clientapp.qim.api.common.work.QWorkersBase;
import com.tencent.mars.xlog.Log;

import java.util.Objects;

import api.QimSdk;

public class QFaceWorkers extends QWorkersBase {
    static void enqueueFaceGroupList() {
        enqueueDefault("faceGroupList", FaceGroupList.class, new Data.Builder());
    }

    static void enqueueFaceList(@NonNull String faceGroupId, int version) {
        Data.Builder data = new Data.Builder();
        data.putString("faceGroupId", faceGroupId);
        data.putInt("version", version);
        // The unique name includes the group id, so different groups refresh independently, while
        // a second request for a group that is already queued is dropped along with its version.
        enqueueDefault(String.format("faceGroupId_%s", faceGroupId), FaceList.class, data);
    }

    public static class FaceGroupList extends QWorkersBase.QWorkerBase {
        public FaceGroupList(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWorkImpl() {
            try {
                // blockingSubscribe keeps this worker thread busy until the fetch stream ends.
                QimSdk.faceManager.fetchFaceGroups().compose(QWorkersBase.retryOnHttpException()).blockingSubscribe();
                return buildSuccessResult();
            } catch (Exception e) {
                Log.i("QIM.QFaceWorkers", "doWorkImpl, fail=%s", e);
                return Result.retry();
            }
        }
    }

    public static class FaceList extends QWorkersBase.QWorkerBase {
        public FaceList(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWorkImpl() {
            try {
                String faceGroupId = getInputData().getString("faceGroupId");
                // A missing version reads as 0, which, unlike -1, is still written onto the group.
                int version = getInputData().getInt("version", 0);
                FaceRepository audienceManager = QimSdk.faceManager;
                // A missing group id throws here, and the catch turns it into Result.retry.
                Objects.requireNonNull(faceGroupId);
                audienceManager.fetchFaces(faceGroupId, version).compose(QWorkersBase.retryOnHttpException()).blockingSubscribe();
                return buildSuccessResult();
            } catch (Exception e) {
                Log.i("QIM.QFaceWorkers", "doWorkImpl, fail=%s", e);
                return Result.retry();
            }
        }
    }
}

/*
 * Face and face group operations that combine the server API with the local greenDAO cache. Each
 * remote change first passes RxTransformers.checkStatus, then updates FaceLocalStore inside map,
 * then announces the group through FaceGroupChangeDispatcher, with handleError applied last.
 * Public entry points turn an empty group id into the custom group and add
 * QRxTransformers.applySchedulers. Group sync compares the server's groups with the cached ones
 * and schedules a QFaceWorkers face list job for each new or newer group; those workers call back
 * into fetchFaceGroups and fetchFaces.
 */
package com.rallato.clientapp.qim.api.face;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.face.bean.QFace;
import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo;
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo;
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.net.ApiClient;
import app.util5.QRxTransformers;
import app.net3.RxTransformers;

public class FaceRepository {

    /**
     * The local delete runs only after the server status check passes, so a rejected request
     * leaves the cache untouched. The event is sent only when the group is cached.
     */
    private Observable<Boolean> deleteFacesRemote(@NonNull String faceGroupId, @NonNull List<String> faceIds) {
        return ApiClient.getDefaultApi().deleteCustomFaces(faceGroupId, faceIds).compose(RxTransformers.checkStatus()).map((response) -> {
            FaceLocalStore.deleteLocalFaces(faceGroupId, faceIds);
            QFaceGroupInfo qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceGroupId);
            if (qFaceGroupInfo != null) {
                FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
            }

            return true;
        }).compose(RxTransformers.handleError());
    }

    /**
     * Scheduling goes through unique WorkManager work named after the group, so a repeat call for
     * a group that is already queued is dropped.
     */
    private void enqueueFaceListRefresh(@NonNull String faceGroupId, int version) {
        QFaceWorkers.enqueueFaceList(faceGroupId, version);
    }

    private Observable<Boolean> sortFacesRemote(@NonNull String faceGroupId, @NonNull List<QFaceSortParam> list) {
        Map<String, Object> data = new HashMap();
        // The sort list is sent in the request body under the faceSorts key.
        data.put("faceSorts", list);
        return ApiClient.getDefaultApi().resetFaceSort(faceGroupId, data).compose(RxTransformers.checkStatus()).map((response) -> {
            FaceLocalStore.sortLocalFaces(faceGroupId, list);
            QFaceGroupInfo qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceGroupId);
            if (qFaceGroupInfo != null) {
                FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
            }

            return true;
        }).compose(RxTransformers.handleError());
    }

    // An empty group id falls back to the custom face group.
    @NonNull
    private String resolveGroupId(@Nullable String faceGroupId) {
        if (TextUtils.isEmpty(faceGroupId)) {
            QFaceGroup qFaceGroup = FaceLocalStore.loadCustomFaceGroup();
            // Null also counts as empty. With no custom group cached, the result is the empty
            // string, which later queries and requests use as it is.
            faceGroupId = qFaceGroup != null ? qFaceGroup.getFaceGroupId() : "";
        }

        return faceGroupId;
    }

    /**
     * An empty cache falls through to a network fetch, which also stores the groups; otherwise the
     * cached list is emitted directly.
     */
    private ObservableSource<List<QFaceGroup>> fetchGroupsIfEmpty(List<QFaceGroup> where) throws Exception {
        if (where.isEmpty()) {
            return this.fetchFaceGroups();
        }

        return Observable.just(where);
    }

    private List loadLocalFaces(String faceGroupId) throws Exception {
        return FaceLocalStore.loadLocalFaces(this.resolveGroupId(faceGroupId));
    }

    // Stores the server's groups and schedules a face list refresh for new or newer groups.
    private List<QFaceGroup> syncFaceGroups(QServerStatusBean response) throws Exception {
        List<QFaceGroup> groups = (List) response.content;
        // The previous groups must be read before the replace below, or the comparison would be
        // between the server list and itself.
        List<QFaceGroup> prevGroups = FaceLocalStore.loadLocalFaceGroups();
        FaceLocalStore.replaceLocalFaceGroups(groups);
        List<QFaceGroup> delGroups = new ArrayList(prevGroups);
        List<QFaceGroup> changeGroups = new ArrayList();
        List<QFaceGroup> alreadyUpdate = new ArrayList();

        // For each server group, a cached group with the same id marks it as already known, and it
        // counts as changed only if its version is higher; no match makes it new and changed. For
        // example, cached A v1, B v2 and server A v2, C v1 give changed groups A and C.
        label50:
        for (QFaceGroup updateVo : groups) {
            for (QFaceGroup prevGroup : prevGroups) {
                if (updateVo.getFaceGroupId().equals(prevGroup.getFaceGroupId())) {
                    alreadyUpdate.add(updateVo);
                    if (updateVo.getVersion() > prevGroup.getVersion()) {
                        changeGroups.add(updateVo);
                    }
                    continue label50;
                }
            }
            changeGroups.add(updateVo);
        }

        // Any cached group left after this removal was dropped by the server. The removal relies
        // on QFaceGroup.equals to match server objects with cached ones.
        delGroups.removeAll(alreadyUpdate);
        Log.i("QIM.QApiFace", "handle reqFaceGroupListRaw,delGroups=%s,changeGroups=%s", delGroups, changeGroups);
        if (!delGroups.isEmpty()) {
            // Removals are announced once as a global change rather than one event per group.
            FaceGroupChangeDispatcher.getInstance().dispatchGlobalFaceGroupChange();
        }

        for (QFaceGroup group : changeGroups) {
            this.enqueueFaceListRefresh(group.getFaceGroupId(), group.getVersion());
        }

        return groups;
    }

    private Observable<QFace> uploadFileRemote(@NonNull String faceGroupId, @NonNull String filePath) {
        File file = new File(filePath);
        // A path that is missing or names a directory fails at once with FileNotFoundException and
        // sends no request.
        if (file.exists() && file.isFile()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();

            try {
                // The file name is URL-encoded as UTF-8, which Java always supports, and the part
                // is sent with no media type.
                builder.addFormDataPart("file", URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create((MediaType) null, file));
            } catch (UnsupportedEncodingException e) {
            }

            builder.setType(MultipartBody.FORM);
            return ApiClient.getDefaultApi().addCustomFace(faceGroupId, builder.build()).compose(RxTransformers.checkStatus()).map((response) -> {
                QFace qFace = response.content;
                FaceLocalStore.saveLocalFace(qFace);
                QFaceGroup qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceGroupId);
                if (qFaceGroupInfo != null) {
                    FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
                }

                return qFace;
            }).compose(RxTransformers.handleError());
        } else {
            FileNotFoundException data = new FileNotFoundException(filePath);
            return Observable.error(data);
        }
    }

    private Observable<Boolean> collectFaceRemote(@NonNull String faceGroupId, @NonNull String faceId) {
        return ApiClient.getDefaultApi().collectCustomFace(faceGroupId, faceId).compose(RxTransformers.checkStatus()).map((response) -> {
            QFace qFace = response.content;
            FaceLocalStore.saveLocalFace(qFace);
            QFaceGroup qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceGroupId);
            if (qFaceGroupInfo != null) {
                FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
            }

            return true;
        }).compose(RxTransformers.handleError());
    }

    /**
     * Here faceId holds the face group id passed down from addFaceByUrl; it is used both for the
     * request path and to look up the group to announce.
     */
    private Observable<Boolean> addFaceByUrlRemote(@NonNull String faceId, @NonNull String imgurl) {
        Map<String, String> map = new HashMap();
        map.put("url", imgurl);
        return ApiClient.getDefaultApi().collectImageToFace(faceId, map).compose(RxTransformers.checkStatus()).map((response) -> {
            QFace qFace = response.content;
            FaceLocalStore.saveLocalFace(qFace);
            QFaceGroup qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceId);
            if (qFaceGroupInfo != null) {
                FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
            }

            return true;
        }).compose(RxTransformers.handleError());
    }

    /**
     * Runs the sync as a background job rather than inline; with KEEP, a request made while the
     * job is still queued or running adds nothing.
     */
    public void refreshFaceGroups() {
        QFaceWorkers.enqueueFaceGroupList();
    }

    /**
     * Downloads the group list and hands it to syncFaceGroups, which stores it and schedules face
     * list refreshes. The FaceGroupList worker uses this, and so does getLocalFaceGroups when the
     * cache is empty.
     */
    Observable<List<QFaceGroup>> fetchFaceGroups() {
        return ApiClient.getDefaultApi().getFaceGroupList().compose(RxTransformers.checkStatus()).map(this::syncFaceGroups).compose(RxTransformers.handleError());
    }

    /**
     * Replaces the group's cached faces with the server's list. A version of -1 skips storing the
     * version; any other value is written onto the cached group after the change event is sent.
     */
    Observable<List<QFace>> fetchFaces(@NonNull String faceGroupId, int version) {
        return ApiClient.getDefaultApi().getFaceList(faceGroupId).compose(RxTransformers.checkStatus()).map((response) -> {
            List<QFace> faces = (List) response.content;
            FaceLocalStore.replaceLocalFaces(faceGroupId, faces);
            QFaceGroup qFaceGroupInfo = FaceLocalStore.loadLocalFaceGroup(faceGroupId);
            if (qFaceGroupInfo != null) {
                FaceGroupChangeDispatcher.getInstance().dispatchFaceGroupChange(qFaceGroupInfo);
                if (version != -1) {
                    qFaceGroupInfo.setVersion(version);
                    FaceLocalStore.saveLocalFaceGroup(qFaceGroupInfo);
                }
            }

            return faces;
        }).compose(RxTransformers.handleError());
    }

    public Observable<Boolean> sortFaces(@Nullable String faceGroupId, @NonNull List<QFaceSortParam> faceSortParams) {
        return this.sortFacesRemote(this.resolveGroupId(faceGroupId), faceSortParams).compose(QRxTransformers.applySchedulers());
    }

    public Observable<List<QFaceGroupInfo>> getLocalFaceGroups() {
        // Reads the cached groups and falls back to fetchFaceGroups when none are stored.
        // switchMap swaps in the fetch stream, and the result is copied into a list of
        // QFaceGroupInfo.
        return Observable.fromCallable(FaceLocalStore::loadLocalFaceGroups).switchMap(this::fetchGroupsIfEmpty).map(list -> new ArrayList<QFaceGroupInfo>(list)).compose(QRxTransformers.applySchedulers());
    }

    public List<QFaceInfo> getLocalFaces(@Nullable String faceGroupId) {
        // Runs the database read on the calling thread and blocks until it returns the copied
        // list.
        return (List) Observable.fromCallable(() -> {
            return this.loadLocalFaces(faceGroupId);
        }).map(ArrayList::new).blockingFirst();
    }

    /**
     * This lookup and the next two query the database synchronously on the caller's thread.
     */
    public long getFaceCount(@Nullable String faceGroupId) {
        return FaceLocalStore.countLocalFaces(this.resolveGroupId(faceGroupId));
    }

    public boolean hasFace(@Nullable String faceGroupId, @NonNull String faceId) {
        return FaceLocalStore.loadLocalFace(this.resolveGroupId(faceGroupId), faceId) != null;
    }

    public QFaceGroupInfo getFaceGroupInfo(@Nullable String faceGroupId) {
        return FaceLocalStore.loadLocalFaceGroup(this.resolveGroupId(faceGroupId));
    }

    public Observable<QFaceInfo> uploadFaceFile(@Nullable String faceGroupId, @NonNull String filePath) {
        return this.uploadFileRemote(this.resolveGroupId(faceGroupId), filePath).cast(QFaceInfo.class).compose(QRxTransformers.applySchedulers());
    }

    public Observable<Boolean> collectFace(@Nullable String faceGroupId, @NonNull String faceId) {
        return this.collectFaceRemote(this.resolveGroupId(faceGroupId), faceId).compose(QRxTransformers.applySchedulers());
    }

    public Observable<Boolean> addFaceByUrl(@Nullable String faceGroupId, @NonNull String pictureUrl) {
        return this.addFaceByUrlRemote(this.resolveGroupId(faceGroupId), pictureUrl).compose(QRxTransformers.applySchedulers());
    }

    public Observable<Boolean> deleteFaces(@Nullable String faceGroupId, @NonNull List<String> faceIds) {
        return this.deleteFacesRemote(this.resolveGroupId(faceGroupId), faceIds).compose(QRxTransformers.applySchedulers());
    }
}

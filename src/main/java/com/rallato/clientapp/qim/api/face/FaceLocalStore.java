/*
 * Static greenDAO helpers that read and write cached faces and face groups for FaceRepository.
 * Face lookups, counts and deletes select rows by face group id, alone or together with face ids,
 * and lists come back ordered by the Sort column, lowest first. Every call runs synchronously on
 * the caller's thread through the shared session from QGreenDaoHelper, so callers choose the
 * thread.
 */
package com.rallato.clientapp.qim.api.face;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.face.bean.QFace;
import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam;
import com.rallato.clientapp.qim.db.gen.QFaceDao;
import com.rallato.clientapp.qim.db.gen.QFaceGroupDao;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.List;

import face.FaceGroupType;
import app.database.QGreenDaoHelper;

class FaceLocalStore {


    /**
     * A bulk delete by query: rows outside this group are left alone even if their face id is
     * listed, and entities already loaded into the session stay attached.
     */
    static void deleteLocalFaces(@NonNull String faceGroupId, @NonNull List<String> faceIds) {
        QGreenDaoHelper.getDaoSession().getQFaceDao().queryBuilder()
                .where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId), QFaceDao.Properties.FaceId.in(faceIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    static void saveLocalFace(@NonNull QFace face) {
        QGreenDaoHelper.getDaoSession().getQFaceDao()
                .insertOrReplace(face);
    }

    /**
     * A full replacement: any stored group missing from the list is removed, so an empty list
     * clears the table.
     */
    static void replaceLocalFaceGroups(@NonNull List<QFaceGroup> where) {
        QGreenDaoHelper.getDaoSession().getQFaceGroupDao().deleteAll();
        QGreenDaoHelper.getDaoSession().getQFaceGroupDao().insertOrReplaceInTx(where);
    }

    /**
     * Only this group's rows are deleted before the insert, so faces of other groups survive.
     */
    static void replaceLocalFaces(String faceGroupId, @NonNull List<QFace> faces) {
        QGreenDaoHelper.getDaoSession().getQFaceDao().queryBuilder()
                .where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        QGreenDaoHelper.getDaoSession().getQFaceDao().insertOrReplaceInTx(faces);
    }

    @NonNull
    static List<QFace> loadLocalFaces(@NonNull String faceGroupId) {
        return QGreenDaoHelper.getDaoSession().getQFaceDao()
                .queryBuilder().where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId))
                .orderAsc(QFaceDao.Properties.Sort)
                .list();
    }

    @NonNull
    static List<QFaceGroup> loadLocalFaceGroups() {
        return QGreenDaoHelper.getDaoSession().getQFaceGroupDao().queryBuilder()
                .orderAsc(QFaceGroupDao.Properties.Sort)
                .list();
    }

    @Nullable
    static QFaceGroup loadCustomFaceGroup() {
        return QGreenDaoHelper.getDaoSession().getQFaceGroupDao()
                .queryBuilder().where(QFaceGroupDao.Properties.Type.eq(FaceGroupType.Custom.type))
                .unique();
    }

    @Nullable
    static QFace loadLocalFace(@NonNull String faceGroupId, @NonNull String faceId) {
        return QGreenDaoHelper.getDaoSession().getQFaceDao()
                .queryBuilder()
                .where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId), QFaceDao.Properties.FaceId.eq(faceId))
                .unique();
    }

    @Nullable
    static QFaceGroup loadLocalFaceGroup(@NonNull String faceGroupId) {
        return QGreenDaoHelper.getDaoSession().getQFaceGroupDao()
                .queryBuilder()
                .where(QFaceGroupDao.Properties.FaceGroupId.eq(faceGroupId))
                .unique();
    }

    static long countLocalFaces(@NonNull String faceGroupId) {
        return QGreenDaoHelper.getDaoSession().getQFaceDao()
                .queryBuilder()
                .where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId))
                .count();
    }

    static void saveLocalFaceGroup(QFaceGroup faceGroup) {
        QGreenDaoHelper.getDaoSession().getQFaceGroupDao().insertOrReplace(faceGroup);
    }

    /**
     * Rewrites Sort only for faces that are stored in the group and also named in list; list
     * entries for faces that are not stored are ignored. Each face takes the sort of the first
     * param with the same face id. For example, params (a,2),(b,1) with only face a stored set a's
     * sort to 2 and change nothing else.
     */
    static void sortLocalFaces(String faceGroupId, List<QFaceSortParam> list) {
        List<String> faceIds = Observable.fromIterable(list).map(QFaceSortParam::getFaceId).toList().blockingGet();
        List<QFace> needSort = QGreenDaoHelper.getDaoSession().getQFaceDao()
                .queryBuilder()
                .where(QFaceDao.Properties.FaceGroupId.eq(faceGroupId), QFaceDao.Properties.FaceId.in(faceIds))
                .list();
        Iterator faceIterator = needSort.iterator();

        while (faceIterator.hasNext()) {
            QFace qFace = (QFace) faceIterator.next();
            Iterator paramIterator = list.iterator();

            while (paramIterator.hasNext()) {
                QFaceSortParam param = (QFaceSortParam) paramIterator.next();
                if (qFace.getFaceId().equals(param.getFaceId())) {
                    qFace.setSort(param.getSort());
                    break;
                }
            }
        }

        // Writes the updated rows back in one transaction.
        QGreenDaoHelper.getDaoSession().getQFaceDao().insertOrReplaceInTx(needSort);
    }

}

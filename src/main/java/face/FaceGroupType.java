package face;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;
import com.rallato.clientapp.qim.db.gen.QFaceGroupDao;

import app.database.QGreenDaoHelper;

/**
 * Kind of a sticker group (the "type" of the IM backend's face groups): the user's own
 * (collected / uploaded) stickers, or a group given by the system.
 */
public enum FaceGroupType {
    Custom("custom"),
    System("system");

    public final String type;

    FaceGroupType(String type) {
        this.type = type;
    }

    /** Unknown or missing types count as system groups. */
    public static FaceGroupType valueOfByType(@Nullable String type) {
        for (FaceGroupType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return System;
    }

    /** The type of the stored group with that id (system when it is not stored). */
    public static FaceGroupType valueOfByFaceGroupId(@Nullable String faceGroupId) {
        if (TextUtils.isEmpty(faceGroupId)) {
            return System;
        }
        try {
            QFaceGroup group = QGreenDaoHelper.getDaoSession().getQFaceGroupDao().queryBuilder()
                    .where(QFaceGroupDao.Properties.FaceGroupId.eq(faceGroupId))
                    .unique();
            return group != null ? group.getFaceGroupTypeEnum() : System;
        } catch (Exception e) {
            return System;
        }
    }
}

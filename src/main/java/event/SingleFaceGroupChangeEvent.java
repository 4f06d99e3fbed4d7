/*
 * Adds a non-null group to the parent event. The key and toString are inherited, so the key
 * depends only on the change type and never on which group changed.
 */
package event;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo;

/** One sticker group changed; carries the group. */
public class SingleFaceGroupChangeEvent extends FaceGroupChangeEvent {
    @NonNull
    private final QFaceGroupInfo faceGroupInfo;

    public SingleFaceGroupChangeEvent(@NonNull ChangeType changeType, @NonNull QFaceGroupInfo faceGroupInfo) {
        super(changeType);
        this.faceGroupInfo = faceGroupInfo;
    }

    @NonNull
    public QFaceGroupInfo getFaceGroupInfo() {
        return faceGroupInfo;
    }
}

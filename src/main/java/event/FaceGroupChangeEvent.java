/*
 * Its key is the change type's name, so all events of one type share a key regardless of their
 * payload.
 */
package event;

import androidx.annotation.NonNull;

import bean.Keyed;

/** The custom sticker groups changed: all of them, or one (SingleFaceGroupChangeEvent). */
public class FaceGroupChangeEvent implements Keyed {

    public enum ChangeType {
        FaceGroupChange,
        SingleFaceGroupChange
    }

    @NonNull
    private final ChangeType changeType;

    public FaceGroupChangeEvent(@NonNull ChangeType changeType) {
        this.changeType = changeType;
    }

    @NonNull
    public ChangeType getChangeType() {
        return changeType;
    }

    @NonNull
    @Override
    public String getKey() {
        return changeType.name();
    }

    @NonNull
    @Override
    public String toString() {
        // The class name is taken at runtime, so a subclass prints its own name, for example
        // "SingleFaceGroupChangeEvent{SingleFaceGroupChange}".
        return getClass().getSimpleName() + "{" + changeType + "}";
    }
}

/*
 * Holds a session id with its SessionType and a realId derived from both, and carries it across
 * Android Parcels. Both creation paths, create and the Parcel constructor used by CREATOR, set
 * sessionId and conversationType first and then compute realId from them, so only those two source
 * fields ever go into a parcel.
 */
package com.rallato.clientapp.qim.api.session.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import bean.SessionType;

import java.util.Objects;

public class QSessionIdPart implements Parcelable {
    public static final Parcelable.Creator<QSessionIdPart> CREATOR = new Parcelable.Creator<QSessionIdPart>() {
        @Override
        public QSessionIdPart createFromParcel(Parcel source) {
            return new QSessionIdPart(source);
        }

        @Override
        public QSessionIdPart[] newArray(int size) {
            return new QSessionIdPart[size];
        }
    };
    public String sessionId;
    public String realId;
    public SessionType conversationType;

    public static QSessionIdPart create(@NonNull String sessionId, @NonNull SessionType sessionType) {
        return new QSessionIdPart(sessionId, sessionType);
    }

    // 去掉会话 id 的类型前缀
    private String generateRealId() {
        String realId;
        // Single and assistant ids lose their first 4 characters and group ids their first 6; a
        // 10-character group id keeps its last 4. An id shorter than the cut makes substring throw
        // StringIndexOutOfBoundsException.
        if (conversationType.isSingleSession() || conversationType.isAsstSession()) {
            realId = sessionId.substring(4);
        } else if (conversationType.isGroupSession()) {
            realId = sessionId.substring(6);
        } else {
            realId = sessionId;
        }
        return realId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sessionId and then the numeric type, which the Parcel constructor reads back in
        // the same order; realId is not written because it is recomputed on read.
        dest.writeString(this.sessionId);
        dest.writeInt(this.conversationType.type);
    }

    private QSessionIdPart(@NonNull String sessionId, @NonNull SessionType sessionType) {
        this.sessionId = sessionId;
        this.conversationType = sessionType;
        // Must run after both fields are assigned, since generateRealId reads them.
        this.realId = generateRealId();
    }

    private QSessionIdPart(Parcel in) {
        this.sessionId = in.readString();
        this.conversationType = SessionType.valueOfByType(in.readInt());
        this.realId = generateRealId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QSessionIdPart that = (QSessionIdPart) o;
        // realId is left out because it follows from the two compared fields, which keeps this
        // consistent with hashCode.
        return Objects.equals(sessionId, that.sessionId) && conversationType == that.conversationType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, conversationType);
    }

    @Override
    public String toString() {
        return "QSessionIdPart{" +
                "sessionId='" + sessionId + '\'' +
                ", realId='" + realId + '\'' +
                ", conversationType=" + conversationType +
                '}';
    }
}

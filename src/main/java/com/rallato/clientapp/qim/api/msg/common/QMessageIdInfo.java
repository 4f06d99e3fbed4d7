package com.rallato.clientapp.qim.api.msg.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.Objects;

import bean.SessionType;

/**
 * Identifies one message inside a session. Equality, parceling and the joined string form all
 * depend on the same field set, so a new field must be added to all of them; hashing uses only the
 * session and msgId, which equals always compares.
 */
public class QMessageIdInfo implements Parcelable, Serializable, Comparable<QMessageIdInfo> {

    @NonNull
    public QSessionIdPart qSessionIdPart;
    private String msgId = "";
    public long timestamp = -1;

    private long seq = -1;
    private long rand = -1;
    private boolean isSelf;
    private int pathHash = 0;
    public transient @Nullable
    QMsgInfo qMsgInfoTmp;

    public @Nullable V2TIMMessage mV2TIMMessage;

    private static final long serialVersionUID = -7199647402232391184L;

    public static QMessageIdInfo createByMsgId(@NonNull QSessionIdPart qSessionIdPart, @NonNull String msgId, String path) {
        QMessageIdInfo qMessageIdInfo = new QMessageIdInfo(qSessionIdPart);
        qMessageIdInfo.msgId = msgId;
        // Only the hash of path is kept; path must not be null, or this throws
        // NullPointerException.
        qMessageIdInfo.pathHash = path.hashCode();
        return qMessageIdInfo;
    }

    @NonNull
    public static QMessageIdInfo createByTim(@NonNull QSessionIdPart qSessionIdPart) {
        return new QMessageIdInfo(qSessionIdPart);
    }

    @NonNull
    public static QMessageIdInfo createByTim(@NonNull QSessionIdPart qSessionIdPart,
                                             V2TIMMessage mV2TIMMessage,
                                             @Nullable QMsgInfo qMsgInfoTmp,
                                             String path) {
        QMessageIdInfo queueMessageIdInfo = new QMessageIdInfo(
                qSessionIdPart,
                mV2TIMMessage.getMsgID(),
                mV2TIMMessage.getTimestamp()
        );
        queueMessageIdInfo.qMsgInfoTmp = qMsgInfoTmp;
        queueMessageIdInfo.pathHash = path.hashCode();
        queueMessageIdInfo.mV2TIMMessage = mV2TIMMessage;
        return queueMessageIdInfo;
    }

    @NonNull
    public static QMessageIdInfo createByTim(@NonNull V2TIMMessage mV2TIMMessage,
                                             @Nullable QMsgInfo qMsgInfoTmp,
                                             @Nullable String msgId,
                                             String path) {
        String msSessionIdType;
        int sessionIdType;
        // A non-null user id marks a one-to-one chat; otherwise the message is taken as a group
        // message. The session id becomes, for example, "c2c_" plus the user id.
        if (mV2TIMMessage.getUserID() != null) {
            msSessionIdType = "c2c_" + mV2TIMMessage.getUserID();
            sessionIdType = 1;
        } else {
            msSessionIdType = "group_" + mV2TIMMessage.getGroupID();
            sessionIdType = 2;
        }
        QMessageIdInfo queueMessageIdInfo = new QMessageIdInfo(
                QSessionIdPart.create(msSessionIdType, SessionType.valueOfByTIMConversationType(msSessionIdType, sessionIdType)),
                mV2TIMMessage.getTimestamp(),
                mV2TIMMessage.getSeq(),
                mV2TIMMessage.getRandom(),
                mV2TIMMessage.isSelf()
        );
        queueMessageIdInfo.qMsgInfoTmp = qMsgInfoTmp;
        // msgId may be null here, and then the empty default is kept.
        if (msgId != null) queueMessageIdInfo.msgId = msgId;
        queueMessageIdInfo.pathHash = path.hashCode();
        queueMessageIdInfo.mV2TIMMessage = mV2TIMMessage;
        return queueMessageIdInfo;
    }

    private QMessageIdInfo(@NonNull QSessionIdPart qSessionIdPart) {
        this.qSessionIdPart = qSessionIdPart;
    }

    private QMessageIdInfo(@NonNull QSessionIdPart qSessionIdPart, @NonNull String msgId, long timestamp) {
        this.qSessionIdPart = qSessionIdPart;
        this.msgId = msgId;
        this.timestamp = timestamp;
    }

    private QMessageIdInfo(@NonNull QSessionIdPart qSessionIdPart, long timestamp, long seq, long rand, boolean isSelf) {
        this.qSessionIdPart = qSessionIdPart;
        this.timestamp = timestamp;
        this.seq = seq;
        this.rand = rand;
        this.isSelf = isSelf;
    }

    private QMessageIdInfo(@NonNull QSessionIdPart qSessionIdPart, @NonNull String msgId, long timestamp, long seq, long rand, boolean isSelf, int pathHash) {
        this.qSessionIdPart = qSessionIdPart;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.seq = seq;
        this.rand = rand;
        this.isSelf = isSelf;
        this.pathHash = pathHash;
    }

    public @Nullable
    static QMessageIdInfo createByMessageId(@NonNull String msgUniqueId) {
        // Expects the eight colon-separated fields written by joinMessageId. A session id that
        // itself contains ':' shifts the fields, and a malformed string returns null instead of
        // throwing.
        String[] splits = msgUniqueId.split(":");
        try {
            return new QMessageIdInfo(
                    QSessionIdPart.create(splits[0], SessionType.valueOfByType(Integer.parseInt(splits[1]))),
                    splits[2],
                    Long.parseLong(splits[3]),
                    Long.parseLong(splits[4]),
                    Long.parseLong(splits[5]),
                    Boolean.parseBoolean(splits[6]),
                    Integer.parseInt(splits[7])
            );
        } catch (NumberFormatException | IndexOutOfBoundsException ignored) {
        }
        return null;
    }

    protected QMessageIdInfo(Parcel in) {
        // The read order must match writeToParcel field for field; qMsgInfoTmp and mV2TIMMessage
        // are not parceled.
        qSessionIdPart = in.readParcelable(QSessionIdPart.class.getClassLoader());
        msgId = in.readString();
        timestamp = in.readLong();
        seq = in.readLong();
        rand = in.readLong();
        isSelf = in.readByte() != 0;
        pathHash = in.readInt();
    }

    public static final Creator<QMessageIdInfo> CREATOR = new Creator<QMessageIdInfo>() {
        @Override
        public QMessageIdInfo createFromParcel(Parcel in) {
            return new QMessageIdInfo(in);
        }

        @Override
        public QMessageIdInfo[] newArray(int size) {
            return new QMessageIdInfo[size];
        }
    };

    public boolean isExpMsg() {
        // seq stays -1 when the id was not built from a messaging SDK message that carries a
        // sequence.
        return this.seq < 0;
    }

    @NonNull
    public String joinMessageId() {
        // The field order here is the order createByMessageId parses back, so the two must change
        // together.
        return String.format(
                "%s:%s:%s:%s:%s:%s:%s:%s",
                qSessionIdPart.sessionId,
                qSessionIdPart.conversationType.type,
                msgId,
                timestamp,
                seq,
                rand,
                isSelf,
                pathHash
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(qSessionIdPart, flags);
        dest.writeString(msgId);
        dest.writeLong(timestamp);
        dest.writeLong(seq);
        dest.writeLong(rand);
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeInt(pathHash);
    }

    @Override
    public int compareTo(@NonNull QMessageIdInfo o) {
        // Casts a long difference to int; differences beyond the int range wrap and can flip the
        // sign of the result.
        return (int) (this.timestamp - o.timestamp);
    }

    public String getMsgId() {
        return msgId;
    }

    @NonNull
    @Override
    public String toString() {
        String txt = "null";
        if (mV2TIMMessage != null) txt = mV2TIMMessage.getLocalCustomData();
        return "QMessageIdInfo{" +
                "qSessionIdPart=" + qSessionIdPart +
                ", msgId=" + msgId +
                ", timestamp=" + timestamp +
                ", seq=" + seq +
                ", rand=" + rand +
                ", isSelf=" + isSelf +
                ", contentHash=" + pathHash +
                ", v2Message=" + txt +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QMessageIdInfo that = (QMessageIdInfo) o;
        // When both ids carry a sequence, every field must match. Otherwise only the session and
        // msgId are compared, so hashCode uses only those two fields.
        if (seq >= 0 && that.seq >= 0) {
            return timestamp == that.timestamp &&
                    seq == that.seq &&
                    rand == that.rand &&
                    isSelf == that.isSelf &&
                    Objects.equals(qSessionIdPart, that.qSessionIdPart) &&
                    Objects.equals(msgId, that.msgId) &&
                    Integer.valueOf(pathHash).equals(that.pathHash);
        }
        return Objects.equals(qSessionIdPart, that.qSessionIdPart) &&
                Objects.equals(msgId, that.msgId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(qSessionIdPart, msgId);
    }
}

/*
 * A media file record (path, name, size, mime type, duration, id, date, selection flag, type) that
 * can be passed in a Bundle as a Parcelable. Two records are equal when their mediaId matches, and
 * hashCode returns that id, so hash collections treat them consistently.
 */
package com.rallato.recoder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体文件
 */
public class LocalMediaInfo implements Parcelable {

    public String filePath;
    public String fileName;
    public int width;
    public String mimeType;
    public long duration;
    public int height;
    public int mediaId, type;
    public boolean isSelected;
    public long dateAdded;
    public int sourceWidth;
    public int sourceHeight;

    public LocalMediaInfo(){}

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LocalMediaInfo){
            LocalMediaInfo sl = (LocalMediaInfo) obj;
            if(this.mediaId == sl.mediaId){
                return  true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mediaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads exactly, field for field.
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeInt(this.width);
        dest.writeString(this.mimeType);
        dest.writeLong(this.duration);
        dest.writeInt(this.height);
        dest.writeInt(this.mediaId);
        dest.writeLong(this.dateAdded);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    protected LocalMediaInfo(Parcel in) {
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.width = in.readInt();
        this.mimeType = in.readString();
        this.duration = in.readLong();
        this.height = in.readInt();
        this.mediaId = in.readInt();
        this.dateAdded = in.readLong();
        // Any nonzero byte reads back as true.
        this.isSelected = in.readByte() != 0;
        this.type = in.readInt();
    }

    public static final Creator<LocalMediaInfo> CREATOR = new Creator<LocalMediaInfo>() {
        @Override
        public LocalMediaInfo createFromParcel(Parcel source) {
            return new LocalMediaInfo(source);
        }

        @Override
        public LocalMediaInfo[] newArray(int size) {
            return new LocalMediaInfo[size];
        }
    };

}

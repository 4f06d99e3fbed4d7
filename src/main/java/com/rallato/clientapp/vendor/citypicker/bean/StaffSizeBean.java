/*
 * A picker entry for a staff size whose picker text is staffName. Parceling carries only staffSize
 * and staffName, written and read in that order. The inherited id, name and flags are not carried,
 * so a restored instance has id 0, name null, isSelected false and isEnable true.
 */
package com.rallato.clientapp.vendor.citypicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.picker.PickerViewData;

public class StaffSizeBean extends BaseAreaData implements Parcelable, PickerViewData {

    private int staffSize;
    private String staffName;

    public int getStaffSize() {
        return staffSize;
    }

    public void setStaffSize(int staffSize) {
        this.staffSize = staffSize;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPickerViewText() {
        // The text comes from staffName rather than the inherited name field, which stays null
        // unless it is set separately.
        return staffName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in StaffSizeBean(Parcel) must match these two writes.
        dest.writeInt(this.staffSize);
        dest.writeString(this.staffName);
    }


    public StaffSizeBean() {
    }

    /**
     * Only the display text is set; staffSize stays 0.
     */
    public StaffSizeBean(String staffName) {
        this.staffName = staffName;
    }

    protected StaffSizeBean(Parcel in) {
        this.staffSize = in.readInt();
        this.staffName = in.readString();
    }

    public static final Parcelable.Creator<StaffSizeBean> CREATOR = new Parcelable.Creator<StaffSizeBean>() {
        @Override
        public StaffSizeBean createFromParcel(Parcel source) {
            return new StaffSizeBean(source);
        }

        @Override
        public StaffSizeBean[] newArray(int size) {
            return new StaffSizeBean[size];
        }
    };
}

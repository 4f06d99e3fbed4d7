/*
 * A city entry that carries its list of districts and shows its name both as picker text and from
 * toString. Parceling writes id, name and the district list in that order, and the Parcel
 * constructor reads them back in the same order. The inherited isSelected and isEnable flags are
 * not written, so a restored city starts with isSelected false and isEnable true.
 */
package com.rallato.clientapp.vendor.citypicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.picker.PickerViewData;

public class CityBean extends BaseAreaData implements Parcelable, PickerViewData {


    private ArrayList<DistrictBean> sub ;


    public ArrayList<DistrictBean> getSub () {
        return  sub;
    }

    public void setSub (ArrayList<DistrictBean> sub) {
        this.sub = sub;
    }



    @Override
    public int getItemViewType() {
        // Differs from ProvinceBean's 4105 and the base 0, so a city can be told apart from a
        // province by view type alone.
        return 4112;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeList(this.sub);
    }

    public static final Parcelable.Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
    protected CityBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // readList adds into the list it is given, so a fresh list is made here. The DistrictBean
        // class loader is passed so the elements can be recreated.
        this.sub = new ArrayList<DistrictBean>();
        in.readList(this.sub, DistrictBean.class.getClassLoader());
    }
    public CityBean() {
    }
}

/*
 * A province entry that carries its list of cities and reports item view type 4105. Its Parcel
 * round trip mirrors CityBean: id, name, then the city list, read back in the same order. The
 * selection and enable flags are not carried.
 */
package com.rallato.clientapp.vendor.citypicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import view.ViewTypeItem;

import java.util.ArrayList;

public class ProvinceBean extends BaseAreaData implements Parcelable, ViewTypeItem {

    /**
     * Public, unlike CityBean's district list, so callers can read or replace it without going
     * through the accessors.
     */
    public ArrayList<CityBean> sub;


    public ArrayList<CityBean> getSub () {
        return  sub;
    }

    public void setSub (ArrayList<CityBean> sub) {
        this.sub = sub;
    }

    @Override
    public int getItemViewType() {
        return 4105;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order of id, name, list must stay in step with ProvinceBean(Parcel).
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeList(this.sub);
    }

    public static final Parcelable.Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };

    protected ProvinceBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // A new list receives the appended cities. The CityBean class loader lets readList rebuild
        // each city.
        this.sub = new ArrayList<CityBean>();
        in.readList(this.sub, CityBean.class.getClassLoader());
    }

    public ProvinceBean(){

    }
}

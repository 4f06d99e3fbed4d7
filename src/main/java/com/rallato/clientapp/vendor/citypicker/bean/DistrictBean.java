package com.rallato.clientapp.vendor.citypicker.bean;

import app.picker.PickerViewData;

/**
 * A district (county) of a city in the area code table: the leaf under {@link CityBean#getSub()}.
 */
public class DistrictBean extends BaseAreaData implements PickerViewData {

    /** The district's kind as the area table gives it (0 when the table has none). */
    public int type;

    /** The address picker draws a district row by this type (AddressChooseHolder). */
    @Override
    public int getItemViewType() {
        return 0x183;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

package com.rallato.clientapp.qim.api.group.bean;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * The "ext" custom data of a staff (service) group: who is served and by whom.
 */
public class QGroupExtStaff implements QIApiBean {
    private String customerId;
    private String customerName;
    private String staffId;
    private String staffName;

    /** Parses the ext JSON; null when it doesn't parse. */
    @Nullable
    public static QGroupExtStaff create(@Nullable String json) {
        try {
            return new Gson().fromJson(json, QGroupExtStaff.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }
}

package com.rallato.clientapp.org.ixvelio.bean;

import java.io.Serializable;

/**
 * One label an external contact can carry (key code and shown name), inside a parent label group;
 * isSelect marks it chosen on the label screen.
 */
public class LabelVoListBean implements Serializable {
    public String keyCode;
    public String keyName;
    public String labelCode;
    public boolean isSelect;

    public String getKeyName() {
        return keyName;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

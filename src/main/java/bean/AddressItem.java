package bean;

import java.io.Serializable;

import view.ViewTypeItem;

/**
 * One plain address row of the address picker (view type 0x1024): a name and whether it is the
 * picked one.
 */
public class AddressItem implements Serializable, ViewTypeItem {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getItemViewType() {
        return 0x1024;
    }
}

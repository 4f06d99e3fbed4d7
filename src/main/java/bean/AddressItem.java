package bean;

import ui.adapter.ViewTypeProvider;

/**
 * One address row of the address picker (AddressSelectionAdapter / AddressChooseHolder, view type
 * 0x1024): its name and whether it is the chosen one.
 */
public class AddressItem implements ViewTypeProvider {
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

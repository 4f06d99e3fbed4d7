/*
 * Title row variant reporting view type 769 instead of 768; otherwise identical to TitleItem.
 */
package app.org;

public class SubTitleItem extends TitleItem {

    @Override
    public int getItemViewType() {
        return 769;
    }

    public SubTitleItem() {
    }

    public SubTitleItem(String name) {
        super(name);
    }
}

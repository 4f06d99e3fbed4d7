/*
 * Heading row with a title, an optional extra object and a top-space flag, reporting view type
 * 768. SubTitleItem reuses all of it except the view type.
 */
package app.org;

import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

public class TitleItem extends BaseBean implements ViewTypeProvider {
    private String title;// 描述
    private Object extra;// 扩展属性
    private boolean showTopSpace;// 标题上方是否留空

    @Override
    public int getItemViewType() {
        return 768;
    }

    public TitleItem() {
    }

    public TitleItem(String name) {
        this.title = name;
    }

    public TitleItem(String name, Integer clickType) {
        this.title = name;
        // The click type is stored through the inherited BaseBean setter; no other constructor
        // here sets one.
        setClickType(clickType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isShowTopSpace() {
        return showTopSpace;
    }
}

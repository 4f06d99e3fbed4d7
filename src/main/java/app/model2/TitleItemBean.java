/*
 * A list item holding an optional icon Drawable, a title and a free-form type string, which
 * reports a fixed view type through ViewTypeProvider.
 */
package app.model2;

import android.graphics.drawable.Drawable;

import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

public class TitleItemBean extends BaseBean implements ViewTypeProvider {
    private Drawable mDrawable;
    private String mTitle;
    /**
     * Only set through setType; no constructor fills it, so it stays null until then.
     */
    private String type;

    public TitleItemBean() {
    }

    public TitleItemBean(String title) {
        mTitle = title;
    }

    public TitleItemBean(Drawable mDrawable, String mTitle) {
        this.mDrawable = mDrawable;
        this.mTitle = mTitle;
    }

    @Override
    public int getItemViewType() {
        // The same constant for all instances, whatever their fields hold.
        return 4134;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    /**
     * Returns the same mTitle as getTitle, typed as CharSequence.
     */
    public CharSequence getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

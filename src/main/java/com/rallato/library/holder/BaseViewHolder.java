/*
 * Abstract RecyclerView holder that inflates its item layout against the parent and starts each
 * instance with position -1 and empty text. Subclasses fill in update from IndustryReportState to
 * bind data, and tap handling from View.OnClickListener. Two constructors register the holder as
 * the item view's click listener. The boolean constructor lets a holder skip that, and then its
 * onClick never receives taps on the item view.
 */
package com.rallato.library.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import callback.IndustryReportState;
import callback.ItemClickListener;
import callback.OnLabelClickListener;

/**********************************
 * 基础ViewHolder
 *********************************/
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IndustryReportState, View.OnClickListener {
    /**
     * May be null; SearchTabViewHolder checks it before passing on a tap.
     */
    public ItemClickListener clickListener; //Tab 点击事件监听器
    private String logTag = "BaseViewHolder";
    protected int position;

    protected String text;

    //tab点击事件监听
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    protected boolean enabled;

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself; inflating against
        // the parent still gives the view layout params from that parent.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        position = -1;
        text = "";
        itemView.setOnClickListener(this);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId, boolean isClickable) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        position = -1;
        text = "";
        // With false, no listener is set, so taps on itemView never reach onClick.
        if (isClickable) {
            itemView.setOnClickListener(this);
        }
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        position = -1;
        text = "";
        itemView.setOnClickListener(this);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected OnLabelClickListener dataHolder;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

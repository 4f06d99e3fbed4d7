/*
 * Big emoticon grid that adds a caption under each icon. It reuses the parent's view recycling and
 * updateUI sizing, and replaces only the icon width and bindView. Every non-null, non-delete entry
 * loads its icon through ImageLoader and shows its content as the caption. The delete position
 * shows the delete icon with the caption hidden. Clicks anywhere on the row report the entry with
 * EVENT_TYPE_BIG.
 */
package com.rallato.clientapp.widget.richtextview.adpater;

import android.content.Context;
import android.view.View;

import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.richtextview.data.EmoticonEntity;
import com.rallato.clientapp.widget.richtextview.data.EmoticonPageEntity;
import com.rallato.clientapp.widget.richtextview.interfaces.EmoticonClickListener;
import com.rallato.clientapp.widget.richtextview.utils.imageloader.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;

import emoticon.EmoticonConstants;

public class BigEmoticonsAndTitleAdapter extends BigEmoticonsAdapter {
    /**
     * Hides the parent field of the same name; both are 1.6.
     */
    protected final double DEF_HEIGHTMAXTATIO = 1.6;

    public BigEmoticonsAndTitleAdapter(Context context, EmoticonPageEntity entity, EmoticonClickListener listener) {
        super(context, entity, listener);
        // Replaces the width the parent constructor set, so updateUI sizes icons from
        // item_emoticon_size_big while still subtracting the parent's tempHeight.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;

    }


    @Override
    protected void bindView(int position, ViewHolder holder) {
        final boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticon = mData.get(position);

        if (isDelBtn) {
            holder.iv_emoticon.setImageResource(R.mipmap.icon_del);
            holder.tv_content.setVisibility(View.GONE);
        } else {
            if (emoticon != null) {
                try {
                    // Unlike the parent, there is no add-event check. If this call throws, the
                    // caption lines below are skipped and the old image is not cleared.
                    ImageLoader.getInstance(holder.iv_emoticon.getContext()).displayImage(emoticon.getIconUri(), holder.iv_emoticon, false);
                    // Only this branch makes the text visible. Delete rows hide it; null rows keep
                    // whatever visibility and text the recycled view had.
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(emoticon.getContent());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set on rootView instead of ly_root as the parent does, so the whole item, caption
        // included, takes the click.
        holder.rootView.setOnClickListener((v) -> {
            if (mOnEmoticonClickListener != null) {
                mOnEmoticonClickListener.onEmoticonClick(emoticon, EmoticonConstants.EVENT_TYPE_BIG, isDelBtn);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}

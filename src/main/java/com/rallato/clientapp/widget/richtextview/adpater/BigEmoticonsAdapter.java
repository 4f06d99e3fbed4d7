/*
 * Fills a grid page with big emoticons. getView recycles item views through a tagged ViewHolder,
 * then calls updateUI to resize the icon and bindView to fill it. The delete position shows a
 * delete icon, entries with the add event type show an add icon, and the rest load their icon URI
 * through ImageLoader. A click forwards the entry, EVENT_TYPE_BIG and the delete flag to the
 * inherited listener, then reports the click to Sensors Data. Subclasses override bindView and
 * keep the view recycling and sizing.
 */
package com.rallato.clientapp.widget.richtextview.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.richtextview.data.EmoticonEntity;
import com.rallato.clientapp.widget.richtextview.data.EmoticonPageEntity;
import com.rallato.clientapp.widget.richtextview.interfaces.EmoticonClickListener;
import com.rallato.clientapp.widget.richtextview.utils.imageloader.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;

import emoticon.EmoticonConstants;

public class BigEmoticonsAdapter extends EmoticonsAdapter<EmoticonEntity> {
    /**
     * Copied into the inherited mItemHeightMaxRatio by the constructor.
     */
    protected final double DEF_HEIGHTMAXTATIO = 1.6;
    private int tempHeight;

    public BigEmoticonsAdapter(Context context, EmoticonPageEntity entity, EmoticonClickListener listener) {
        super(context, entity, listener);
        // The pixel total of two dimension resources, taken off the row height in updateUI; e.g.
        // 84px plus 36px gives 120px.
        tempHeight = mContext.getResources().getDimensionPixelSize(R.dimen.common_28) + mContext.getResources().getDimensionPixelSize(R.dimen.common_12);
        // updateUI uses this value as the icon width; getDimension's float is truncated to int.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.common_110);
        mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_emoticon_big, parent, false);
            holder.rootView = convertView;
            holder.ly_root = (RelativeLayout) convertView.findViewById(R.id.ly_root);
            holder.iv_emoticon = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, so a recycled view is resized for the current parent before binding.
        updateUI(holder, parent);
        bindView(position, holder);
        return convertView;
    }

    protected void bindView(int position, ViewHolder holder) {
        // The entry is fetched even for the delete position and may be null; the click listener
        // receives it either way.
        final boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticon = mData.get(position);
        if (isDelBtn) {
            holder.iv_emoticon.setImageResource(R.mipmap.icon_del);
        } else {
            if (emoticon != null) {
                try {
                    if (emoticon.getEventType() == EmoticonConstants.EVENT_TYPE_ADD) {
                        holder.iv_emoticon.setImageResource(R.mipmap.emoticon_add);
                    } else {
                        // If loading fails, the stack trace is printed and the recycled image
                        // view is cleared.
                        ImageLoader.getInstance(holder.iv_emoticon.getContext()).displayImage(emoticon.getIconUri(), holder.iv_emoticon, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.iv_emoticon.setImageDrawable(null);
                }
            }
        }
        // Rebinding replaces the listener, so a recycled view always reports the entry and flag of
        // its current position.
        holder.ly_root.setOnClickListener(((v) -> {
            if (mOnEmoticonClickListener != null) {
                mOnEmoticonClickListener.onEmoticonClick(emoticon, EmoticonConstants.EVENT_TYPE_BIG, isDelBtn);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }));
    }

    protected void updateUI(ViewHolder holder, ViewGroup parent) {
        int height = getRealItemHeight(parent);
        // The 10 matches the top margin set below. E.g. a real height of 300 with tempHeight 120
        // gives 170, so the icon is mItemHeight wide and (int) (170 * 0.9) = 153 tall.
        height = height - 10 - tempHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_emoticon
                .getLayoutParams();
        // New params are made only when the icon has none; otherwise the existing ones are changed
        // in place.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(mItemHeight, (int) (height * 0.9));
        } else {
            params.width = mItemHeight;
            params.height = (int) (height * 0.9);
        }
        params.setMargins(0, 10, 0, 0);
        holder.iv_emoticon.setLayoutParams(params);
    }


    /**
     * Filled once when a view is inflated and stored as the view's tag; tv_content is left to
     * subclasses to bind.
     */
    public static class ViewHolder {
        public View rootView;
        public RelativeLayout ly_root;
        public ImageView iv_emoticon;
        public TextView tv_content;
    }
}

/*
 * Lays out one emoticon grid page for a GridView. The constructor copies the page's emoticons into
 * mData and pads it with nulls so the delete cell lands at mDelbtnPosition. The BaseAdapter
 * methods read mData by position, and subclasses use isDelBtn and getRealItemHeight when they
 * build cells.
 */
package com.rallato.clientapp.widget.richtextview.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallato.clientapp.widget.richtextview.data.EmoticonPageEntity;
import com.rallato.clientapp.widget.richtextview.interfaces.EmoticonClickListener;

import java.util.ArrayList;

/**
 * The grid adapter of one emoticon keyboard page: the page's emoticons, then (when the page shows
 * one) a delete cell in the page's last position. Subclasses make the cells.
 */
public abstract class EmoticonsAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final ArrayList<T> mData = new ArrayList<>();
    protected final EmoticonPageEntity<T> mEmoticonPageEntity;
    protected final EmoticonClickListener mOnEmoticonClickListener;
    protected int mItemHeight;
    protected double mItemHeightMaxRatio = 2;
    /**
     * -1 means no delete cell, so isDelBtn never matches a real position.
     */
    protected int mDelbtnPosition = -1;

    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, EmoticonPageEntity entity, EmoticonClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mEmoticonPageEntity = entity;
        mOnEmoticonClickListener = listener;
        // The fallback cell size is an eighth of the screen width, so a screen 1080 px wide gives
        // 135 px.
        mItemHeight = context.getResources().getDisplayMetrics().widthPixels / 8;
        if (entity != null) {
            mData.addAll(entity.getEmoticonList());
            if (entity.getShowDelBtn()) {
                // The delete cell is the page's last cell. With 2 lines by 4 it is cell 7, so a
                // page of 3 emoticons gets nulls at 3 to 6, then the delete null at 7, for a count
                // of 8.
                mDelbtnPosition = entity.getLine() * entity.getRow() - 1;
                while (mData.size() < mDelbtnPosition) {
                    mData.add(null);
                }
                mData.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected boolean isDelBtn(int position) {
        return position == mDelbtnPosition;
    }

    /** A cell's height: the parent's height shared by the page's rows, at most mItemHeightMaxRatio times the item size. */
    protected int getRealItemHeight(ViewGroup parent) {
        int lines = mEmoticonPageEntity == null ? 1 : Math.max(1, mEmoticonPageEntity.getLine());
        int height = parent.getHeight() / lines;
        int max = (int) (mItemHeight * mItemHeightMaxRatio);
        // The parent's height is 0 before layout, so the fixed size is used then. With mItemHeight
        // 135 and a 200 px parent over 2 lines, the result is min(100, 270) = 100.
        if (height <= 0) {
            return mItemHeight;
        }
        return Math.min(height, max);
    }
}

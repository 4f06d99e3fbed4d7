/*
 * Spaces and draws solid-color dividers between RecyclerView items. getItemOffsets reserves half
 * of each gap on each side of a cell, working out the cell's row and column from its adapter
 * position and the span count. onDrawOver then paints dividers into those gaps, over the item
 * views. Items whose view type is excluded get no space and no line. Grid positions assume that
 * every item spans one column.
 */
package com.rallato.clientapp.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallato.clientapp.common.R;

import java.util.ArrayList;
import java.util.List;

public class DividerLinearItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;          //分割线
    /**
     * The one-argument constructor passes -1, and -1 / 2 is 0 in Java integer division, so grid
     * offsets then add no column spacing.
     */
    private int dividerWidth;               //列之间的间隔/分割线的水平间距
    private int dividerHeight;              //行间隔/分割线的垂直间距
    private List<Integer> excludedViewTypes = new ArrayList<>();   //排除类型 , 项之间不加divider
    private int marginStart = 0;            //头部距边距
    private int marginEnd = 0;              //底部距边距
    /**
     * HORIZONTAL draws lines beneath items and VERTICAL draws them at the items' right edges;
     * setOrientation rejects any other value.
     */
    private int orientation;                //布局方向
    private boolean showHeaderDivider = false;   //是否显示头部间距
    /**
     * When false, the last single-column item gets a bottom offset of 0, and drawHorizontal skips
     * the last attached child view.
     */
    private boolean drawLast = false;  //是否画最后一个分割线

    Context context;


    public DividerLinearItemDecoration(Context context) {
        // Defaults: a resource color, a width of -1, a height from a dimension resource, and
        // HORIZONTAL lines.
        this(context.getResources().getColor(R.color.common_color_ebebeb),
                -1,
                context.getResources().getDimensionPixelSize(R.dimen.common_2),
                RecyclerView.HORIZONTAL);
        this.context = context;

    }

    public DividerLinearItemDecoration(@ColorInt int color, int dividerWidth, int dividerHeight, int orientation, int... excludedViewTypes) {
        divider = new ColorDrawable(color);
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        setOrientation(orientation);
        for (int excludedViewType : excludedViewTypes) {
            this.excludedViewTypes.add(excludedViewType);
        }
    }

    /**
     * The column is the position modulo the span count; with one span, every item is both the
     * first and the last column.
     */
    private boolean isFirstColumn(int position, int spanCount) {
        if (spanCount == 1) return true;
        return position % spanCount == 0;
    }

    /**
     * @param spanCount 列数
     */
    private boolean isFirstRow(int position, int spanCount) {
        return position < spanCount;
    }

    private boolean isLastColumn(int position, int spanCount) {
        if (spanCount == 1) return true;
        return (position + 1) % spanCount == 0;
    }

    /**
     * Rows are counted by ceiling division. Example with 7 items in 3 columns: totalRows is 3;
     * position 6 gives (7 - 1) / 3 + 1 = 3, so it is in the last row, while position 5 gives 6 / 3
     * = 2, so it is not.
     */
    private boolean isLastRow(int position, int spanCount, int itemCount) {
        if (spanCount == 1) {
            return position + 1 == itemCount;
        } else {
            //总行数
            int totalRows = itemCount % spanCount > 0 ? itemCount / spanCount + 1 : itemCount / spanCount;

            if ((position + 1) % spanCount == 0) { //position是（一行）中的最后一个
                return totalRows == (position + 1) / spanCount;
            } else {
                return totalRows == (position + 1 - (position + 1) % spanCount) / spanCount + 1;
            }
        }
    }

    /**
     * Any other layout manager, including LinearLayoutManager or none at all, counts as a single
     * column.
     */
    private int getSpanCount(RecyclerView parent) {
        //列数
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int childCount = parent.getChildCount();
        // Child indexes, not adapter positions, bound this loop, so with drawLast false it skips
        // whichever attached view is last on screen.
        for (int i = 0; i < (drawLast ? childCount : (childCount - 1)); i++) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            // A negative position means the view is not currently bound to an adapter item, so it
            // gets no divider.
            if (adapterPosition >= 0) {
                if (!excludedViewTypes.contains(parent.getAdapter().getItemViewType(adapterPosition))) {
                    final int left = child.getLeft() + marginStart;
                    final int bottom = child.getBottom();
                    final int right = child.getRight() - marginEnd;
                    // The line starts at the child's bottom and is dividerHeight tall, filling the
                    // half gap below this item and the half gap above the next one.
                    divider.setBounds(left, bottom, right, bottom + dividerHeight);
                    divider.draw(c);

                    // i == 0 is the first attached view, which is the list's first item only when
                    // the list is scrolled to the top.
                    if (showHeaderDivider && i == 0) {
                        final int top = child.getTop();
                        divider.setBounds(left, top, right, top + dividerHeight);
                        divider.draw(c);
                    }
                }
            }
        }
        c.restore();
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (adapterPosition >= 0) {
                if (!excludedViewTypes.contains(parent.getAdapter().getItemViewType(adapterPosition))) {
                    final int right = child.getRight();
                    // The line runs down the child's right edge, dividerWidth wide and inset by
                    // marginStart at the top and marginEnd at the bottom; every child gets one,
                    // including the last.
                    divider.setBounds(right, child.getTop() + marginStart, right + dividerWidth, child.getBottom() - marginEnd);
                    divider.draw(c);
                }
            }
        }
        c.restore();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        if (excludedViewTypes.contains(parent.getAdapter().getItemViewType(position))) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        boolean isFirstRow = isFirstRow(position, spanCount);
        boolean isLastRow = isLastRow(position, spanCount, itemCount);
        boolean isFirstColumn = isFirstColumn(position, spanCount);
        boolean isLastColumn = isLastColumn(position, spanCount);

        //单列时只设置上下间距
        if (spanCount == 1) {
            // This check runs first, so a one-item list gets a bottom half gap even when drawLast
            // is false.
            if (isFirstRow) {
                outRect.set(0, showHeaderDivider ? dividerHeight / 2 : 0, 0, dividerHeight / 2);
            } else if (isLastRow) {
                outRect.set(0, dividerHeight / 2, 0, drawLast ? dividerHeight / 2 : 0);
            } else {
                outRect.set(0, dividerHeight / 2, 0, dividerHeight / 2);
            }
        } else {
            // In grids, outer edges get 0 and inner edges get half a gap, so adjacent cells share
            // a full divider; showHeaderDivider and drawLast are not used here.
            if (isFirstRow) {
                if (isFirstColumn) {
                    outRect.set(0, 0, dividerWidth / 2, dividerHeight / 2);
                } else if (isLastColumn) {
                    outRect.set(dividerWidth / 2, 0, 0, dividerHeight / 2);
                } else {
                    outRect.set(dividerWidth / 2, 0, dividerWidth / 2, dividerHeight / 2);
                }
            } else if (isLastRow) {
                if (isFirstColumn) {
                    outRect.set(0, dividerHeight / 2, dividerWidth / 2, 0);
                } else if (isLastColumn) {
                    outRect.set(dividerWidth / 2, dividerHeight / 2, 0, 0);
                } else {
                    outRect.set(dividerWidth / 2, dividerHeight / 2, dividerWidth / 2, 0);
                }
            } else if (isFirstColumn) {
                outRect.set(0, dividerHeight / 2, dividerWidth / 2, dividerHeight / 2);
            } else if (isLastColumn) {
                outRect.set(dividerWidth / 2, dividerHeight / 2, 0, dividerHeight / 2);
            } else {
                outRect.set(dividerWidth / 2, dividerHeight / 2, dividerWidth / 2, dividerHeight / 2);
            }
        }
    }

    /**
     * Left empty so that all painting happens in onDrawOver, above the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == RecyclerView.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}

/*
 * A RecyclerView decoration that reserves a headerHeight gap above the first item of each section
 * and paints the section's header view over the list. The header of the topmost section is pinned
 * and gets pushed up by the next one. Section membership comes from the callback's getGroupName
 * per adapter position: adjacent positions with equal names form one section, and a null name
 * means no header. onDrawOver renders the callback's header view into a bitmap for each visible
 * section. Instances are created only through SectionDecorationBuilder.
 */
package com.rallato.clientapp.widget.cityselector.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import decoration.SectionHeaderCallback;

public class SectionDecoration extends RecyclerView.ItemDecoration {
    private SectionHeaderCallback callback;
    /**
     * Pixel height used both as the top offset and as the drawn header height.
     */
    private int headerHeight = 80;
    /**
     * No shown code changes it, so headers are drawn at the left padding.
     */
    private boolean alignLeft = true;

    /**
     * Call of, optionally headerHeight, then build. build returns the same instance each time, so
     * a later headerHeight call still changes a decoration already built.
     */
    public static class SectionDecorationBuilder {
        SectionDecoration decoration;

        private SectionDecorationBuilder(SectionHeaderCallback callback) {
            decoration = new SectionDecoration(callback);
        }

        public static SectionDecorationBuilder of(SectionHeaderCallback callback) {
            return new SectionDecorationBuilder(callback);
        }

        public SectionDecoration build() {
            return decoration;
        }

        public SectionDecorationBuilder headerHeight(int height) {
            decoration.headerHeight = height;
            return this;
        }
    }

    private SectionDecoration(SectionHeaderCallback callback) {
        this.callback = callback;
    }

    private String getSectionName(int position) {
        if (null != callback) {
            return callback.getGroupName(position);
        }
        return null;
    }

    private View getSectionView(int position) {
        if (null != callback) {
            return callback.getGroupView(position);
        }
        return null;
    }

    /**
     * Position 0 always starts a section; any other position starts one when its name differs from
     * the previous position's, with two nulls counting as equal.
     */
    private boolean isFirstInSection(int position) {
        if (position == 0) {
            return true;
        }
        return !TextUtils.equals(getSectionName(position - 1), getSectionName(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        String sectionName = getSectionName(position);
        if (null == sectionName) {
            return;
        }
        if (position == 0 || isFirstInSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the first visible child of each section draws a header; later children with the
        // same name are skipped.
        String preSectionName = null;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            String sectionName = getSectionName(position);

            if (sectionName == null || TextUtils.equals(sectionName, preSectionName)) {
                preSectionName = sectionName;
                continue;
            }
            preSectionName = sectionName;
            int viewBottom = view.getBottom();
            // The topmost section's header is pinned with its bottom at headerHeight, and other
            // headers sit directly above their first item.
            int top = Math.max(headerHeight, view.getTop());
            //为了实现section的推挤效果
            if (position + 1 < itemCount) {
                String nextSectionName = getSectionName(position + 1);
                if (!sectionName.equals(nextSectionName) && viewBottom < top) {
                    top = viewBottom;
                }
            }
            View sectionView = getSectionView(position);
            if (null == sectionView) {
                // A missing view stops the loop, so no later section gets a header in this pass.
                return;
            }
            sectionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight));
            sectionView.setDrawingCacheEnabled(true);
            // The view is measured unconstrained but laid out at the full right edge and
            // headerHeight, then rasterised through its drawing cache for drawBitmap.
            sectionView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            sectionView.layout(0, 0, right, headerHeight);
            sectionView.buildDrawingCache();
            Bitmap bitmap = sectionView.getDrawingCache();
            c.drawBitmap(bitmap, left + (alignLeft ? 0 : right - sectionView.getMeasuredWidth()), top - headerHeight, null);
        }

    }
}

/*
 * Reserves spacing around RecyclerView items and paints a solid color into that spacing. For
 * linear and grid layouts, getItemOffsets and onDraw classify each position with the same four
 * edge predicates and take matching branches. Each side given a non-zero offset therefore also
 * gets a divider, and items whose view type is excluded get neither. Staggered grids get half
 * spacing and a divider on all four sides of every child. The halved spacings are shared with
 * DividerDrawer, which sizes its strips to match the offsets.
 */
package com.rallato.clientapp.vendor.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个默认的 {@link RecyclerView.ItemDecoration}
 * 它绘制边框与 {@link RecyclerView} 子项之间的间隙和每个子项之间的分隔符。
 */
public class DefaultItemDecoration  extends RecyclerView.ItemDecoration {

    /**
     * Built from the same halved spacings as the offsets, so painted strips fill exactly the
     * reserved gaps.
     */
    private final DividerDrawer dividerDrawer;

    /**
     * Applied to left and right sides. Two neighbours each add it, so the gap between them is
     * twice this value.
     */
    private final int horizontalSpacing;
    /**
     * Applied to top and bottom sides, and taken from half of the constructor's third argument.
     */
    private final int verticalSpacing;
    /**
     * View types that get no offset and no divider in linear and grid layouts. The staggered
     * branches do not consult it.
     */
    private List<Integer> excludedViewTypes = new ArrayList<Integer>();

    public DefaultItemDecoration(@ColorInt int color) {
        // Both spacings are 2, halved to 1 per side, and view type -1 is excluded.
        this(color, 2, 2, -1);
    }

    public DefaultItemDecoration(@ColorInt int color, int spacing, int horizontalSpacing, int... excludedTypes) {
        // Halving lets each neighbour supply one side. Spacing 2 gives 1 per side and a 2 px gap;
        // spacing 5 gives Math.round(2.5f) = 3 per side and a 6 px gap.
        this.horizontalSpacing = Math.round(spacing / 2f);
        // The parameter named horizontalSpacing feeds the top/bottom value, not the left/right
        // one.
        this.verticalSpacing = Math.round(horizontalSpacing / 2f);

        dividerDrawer = new DividerDrawer(new android.graphics.drawable.ColorDrawable(color), this.horizontalSpacing, this.verticalSpacing);

        // An empty varargs array leaves the exclusion list empty.
        for (int viewType : excludedTypes) {
            this.excludedViewTypes.add(viewType);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too. A layout
        // manager that is neither linear nor staggered gets nothing set here.
        RecyclerView.LayoutManager layoutManager = parent .getLayoutManager();

        if (layoutManager  instanceof LinearLayoutManager) {
            // The layout position serves both as the adapter index for the view-type lookup and as
            // the input to the edge predicates.
            int childAdapterPosition = parent.getChildLayoutPosition(view);

            int viewType = parent.getAdapter().getItemViewType(childAdapterPosition);

            // Excluded items take no space, and onDraw skips them, so no divider surrounds them
            // either.
            if (this.excludedViewTypes.contains(viewType)){
                outRect.set(0, 0, 0, 0);
                return;
            }

            // VERTICAL goes to setLinearOffsets and any other orientation to setGridOffsets, for
            // plain lists and grids alike. A plain LinearLayoutManager counts as one span.
            int orientation = getOrientation2(layoutManager);
            int spanCount = getSpanCount2(layoutManager);
            int itemCount = layoutManager.getItemCount();


            if (orientation == LinearLayoutManager.VERTICAL) {
                setLinearOffsets(outRect, childAdapterPosition, spanCount, itemCount);




            } else {
                setGridOffsets(outRect, childAdapterPosition, spanCount, itemCount);
            }


        } else if (layoutManager  instanceof StaggeredGridLayoutManager) {
            // Every staggered item gets half spacing on all sides, with no edge handling, so the
            // outermost items keep a half gap against the border.
            outRect.set(this.horizontalSpacing, verticalSpacing, this.horizontalSpacing, verticalSpacing);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent .getLayoutManager();

        // Computed before the layout-manager check so that both branches below can use them.
        int orientation = getOrientation2(layoutManager);
        int spanCount = getSpanCount2(layoutManager);
        // Only attached children are drawn. itemCount is the full adapter size, which the
        // last-line tests need.
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();

        if (layoutManager  instanceof LinearLayoutManager) {
            c.save();
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager .getChildAt(i);
                // This must resolve the same position and view type as getItemOffsets, so that the
                // branch drawn matches the offsets reserved.
                int adapterPosition = parent.getChildLayoutPosition(child);

                int viewType = parent.getAdapter().getItemViewType(adapterPosition);
                if (this.excludedViewTypes.contains(viewType)) {
                    continue;
                }

                // Same orientation split as getItemOffsets. Each draw method mirrors its offset
                // method side for side.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    drawLinearDividers(c, child, adapterPosition, spanCount, itemCount);
                } else {
                    drawGridDividers(c, child, adapterPosition, spanCount, itemCount);
                }
            }
            c.restore();


        } else  if (layoutManager  instanceof StaggeredGridLayoutManager) {

            c.save();
            for (int i = 0; i < childCount; i++) {
                View view = layoutManager .getChildAt(i);
                // All four sides are drawn, matching the half spacing reserved on every side for
                // staggered items.
                dividerDrawer.drawLeftDivider(view, c);
                dividerDrawer.drawTopDivider(view, c);
                dividerDrawer.drawRightDivider(view, c);
                dividerDrawer.drawBottomDivider(view, c);

            }
            c.restore();
        }
    }

    /**
     * Returns VERTICAL for any other layout manager. GridLayoutManager is covered by the
     * LinearLayoutManager case.
     */
    private int getOrientation2(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager  instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else  if (layoutManager  instanceof StaggeredGridLayoutManager) {

            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else {
            return LinearLayoutManager.VERTICAL;
        }
    }

    private int getSpanCount2(RecyclerView.LayoutManager layoutManager) {
        // Only grids and staggered grids report their span count; a plain LinearLayoutManager
        // falls through and counts as one span.
        if (layoutManager  instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else  if (layoutManager  instanceof StaggeredGridLayoutManager) {

            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            return 1;
        }
    }

    /**
     * Used for VERTICAL orientation. Sides the predicates mark as outer edges get 0 and inner
     * sides get half spacing, so two neighbours add up to the full gap. Rect.set takes left, top,
     * right, bottom.
     */
    private void setLinearOffsets(Rect outRect,
                                  int adapterPosition,
                                  int spanCount,
                                  int itemCount) {

        // In VERTICAL, the Column predicates test the line index (position / spanCount) and the
        // Row predicates test the place within a line (position % spanCount). With spanCount 3 and
        // 7 items, position 0 is firstColumn and firstRow, position 2 is firstColumn and lastRow,
        // and position 6 is lastColumn and firstRow.
        boolean firstColumn = isFirstColumn(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean lastColumn = isLastColumn(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean firstRow = isFirstRow(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean lastRow = isLastRow(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);

        // With one span, firstColumn means position 0 and lastColumn means the final item. The
        // list then gets only top and bottom offsets: the first item a bottom offset, the last a
        // top offset, and the others both.
        if (spanCount == 1) {
            if (firstColumn && lastColumn) {
                // A lone item has no neighbour, so it gets no offset.
                outRect.set(0, 0, 0, 0);
                return;
            }

            if (firstColumn) {
                outRect.set(0, 0, 0, verticalSpacing);
            } else if (lastColumn) {
                outRect.set(0, verticalSpacing, 0, 0);
            } else {
                outRect.set(0, verticalSpacing, 0, verticalSpacing);
            }
            return;
        }

        // Corner branches come before single-edge branches. An item that is in both the first and
        // the last line (all items fit in one line) matches a firstColumn branch first and keeps
        // its bottom offset.
        if (firstColumn && firstRow) {
            // Position 0 has nothing on its left or top, and half spacing on its right and bottom.
            outRect.set(0, 0, horizontalSpacing, verticalSpacing);
        } else if (firstColumn && lastRow) {
            outRect.set(horizontalSpacing, 0, 0, verticalSpacing);
        } else if (lastColumn && firstRow) {
            outRect.set(0, verticalSpacing, horizontalSpacing, 0);
        } else if (lastColumn && lastRow) {
            outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
        } else if (firstColumn) {
            outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
        } else if (lastColumn) {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
        } else if (firstRow) {
            outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing);
        } else if (lastRow) {
            outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
        } else {
            // An interior item gets half spacing on all four sides.
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
    }

    /**
     * Used for HORIZONTAL orientation, with the predicate roles swapped. Row tests the line index
     * along the scroll direction (position < spanCount, then the last-group test), and Column
     * tests the place within a line. Outer edges still get 0 and inner sides half spacing.
     */
    private void setGridOffsets(Rect outRect,
                                int adapterPosition,
                                int spanCount,
                                int itemCount) {

        boolean firstColumn = isFirstColumn(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean lastColumn = isLastColumn(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean firstRow = isFirstRow(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean lastRow = isLastRow(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);

        // A one-span horizontal list gets only left and right offsets. With 3 items, position 0
        // gets right h, position 2 gets left h, and position 1 gets both.
        if (spanCount == 1) {
            if (firstRow && lastRow) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            if (firstRow) {
                outRect.set(0, 0, horizontalSpacing, 0);
            } else if (lastRow) {
                outRect.set(horizontalSpacing, 0, 0, 0);
            } else {
                outRect.set(horizontalSpacing, 0, horizontalSpacing, 0);
            }
            return;
        }

        // As in setLinearOffsets, corner branches come first; position 0 gets offsets only on its
        // right and bottom.
        if (firstRow && firstColumn) {
            outRect.set(0, 0, horizontalSpacing, verticalSpacing);
        } else if (firstRow && lastColumn) {
            outRect.set(0, verticalSpacing, horizontalSpacing, 0);
        } else if (lastRow && firstColumn) {
            outRect.set(horizontalSpacing, 0, 0, verticalSpacing);
        } else if (lastRow && lastColumn) {
            outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
        } else if (firstRow) {
            outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing);
        } else if (lastRow) {
            outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
        } else if (firstColumn) {
            outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
        } else if (lastColumn) {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
        } else {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
    }

    /**
     * Draws on exactly the sides setLinearOffsets gave a non-zero offset, branch for branch, so
     * the two methods must change together.
     */
    private void drawLinearDividers(Canvas c,
                                    View child,
                                    int adapterPosition,
                                    int spanCount,
                                    int itemCount) {

        boolean firstColumn = isFirstColumn(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean lastColumn = isLastColumn(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean firstRow = isFirstRow(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);
        boolean lastRow = isLastRow(LinearLayoutManager.VERTICAL, adapterPosition, spanCount, itemCount);

        // With one span, the first item draws below itself, the last above, and middle items both;
        // a lone item draws nothing.
        if (spanCount == 1) {
            if (firstColumn && lastColumn) {
                return;
            }

            if (firstColumn) {
                dividerDrawer.drawBottomDivider(child, c);
            } else if (lastColumn) {
                dividerDrawer.drawTopDivider(child, c);
            } else {
                dividerDrawer.drawTopDivider(child, c);
                dividerDrawer.drawBottomDivider(child, c);
            }
            return;
        }

        // Each call paints this item's half of the gap on that side, and the neighbour paints the
        // other half.
        if (firstColumn && firstRow) {
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (firstColumn && lastRow) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastColumn && firstRow) {
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
        } else if (lastColumn && lastRow) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
        } else if (firstColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
        } else if (firstRow) {
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastRow) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        }
    }

    /**
     * Mirrors setGridOffsets side for side. Changing one without the other leaves strips drawn
     * where no gap was reserved, or gaps left unpainted.
     */
    private void drawGridDividers(Canvas c,
                                  View child,
                                  int adapterPosition,
                                  int spanCount,
                                  int itemCount) {

        boolean firstColumn = isFirstColumn(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean lastColumn = isLastColumn(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean firstRow = isFirstRow(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);
        boolean lastRow = isLastRow(LinearLayoutManager.HORIZONTAL, adapterPosition, spanCount, itemCount);


        // In a one-span horizontal list the first item draws on its right, the last on its left,
        // and middle items on both sides.
        if (spanCount == 1) {
            if (firstRow && lastRow) {
                return;
            }

            if (firstRow) {
                dividerDrawer.drawRightDivider(child, c);
            } else if (lastRow) {
                dividerDrawer.drawLeftDivider(child, c);
            } else {
                dividerDrawer.drawLeftDivider(child, c);
                dividerDrawer.drawRightDivider(child, c);
            }
            return;
        }

        // Branch order is the same as in setGridOffsets, so each item lands in the same case both
        // times.
        if (firstRow && firstColumn) {
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (firstRow && lastColumn) {
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
        } else if (lastRow && firstColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastRow && lastColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
        } else if (firstRow) {
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastRow) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (firstColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        } else if (lastColumn) {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
        } else {
            dividerDrawer.drawLeftDivider(child, c);
            dividerDrawer.drawTopDivider(child, c);
            dividerDrawer.drawRightDivider(child, c);
            dividerDrawer.drawBottomDivider(child, c);
        }
    }

    /**
     * In VERTICAL this is true when the position starts a group of spanCount, and for every item
     * with one span. In HORIZONTAL it is true for the first spanCount positions: spanCount 3 gives
     * 0, 1 and 2. itemCount is not read here.
     */
    private boolean isFirstRow(int orientation, int adapterPosition, int spanCount, int itemCount) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1)
                return true;

            return adapterPosition % spanCount == 0;
        }
        return adapterPosition < spanCount;
    }

    /**
     * The reverse of isFirstRow. VERTICAL tests position < spanCount; HORIZONTAL tests position %
     * spanCount == 0, which holds for every item with one span.
     */
    private boolean isFirstColumn(int orientation, int adapterPosition, int spanCount, int itemCount) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            return adapterPosition < spanCount;
        }
        if (spanCount == 1)
            return true;

        return adapterPosition % spanCount == 0;
    }

    /**
     * In VERTICAL this is true when the position ends a group of spanCount, and for every item
     * with one span. In HORIZONTAL it is true for positions in the final, possibly partial, group;
     * with one span only the final item qualifies.
     */
    private boolean isLastRow(int orientation, int adapterPosition, int spanCount, int itemCount) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1)
                return true;

            return (adapterPosition + 1) % spanCount == 0;
        }

        if (spanCount == 1)
            return (adapterPosition + 1) == itemCount;

        // The number of groups is ceil(itemCount / spanCount): 7 items with 3 spans give 2 + 1 =
        // 3.
        int remainder = itemCount % spanCount;
        int lastRow = itemCount / spanCount + (remainder > 0 ? 1 : 0);
        // Both returns below compare ceil(p / spanCount), where p is the 1-based position, against
        // the last group. Position 6 gives p 7, remainder 1, (7 - 1) / 3 + 1 = 3, so it is last;
        // position 5 gives p 6, remainder 0, 6 / 3 = 2, so it is not.
        adapterPosition++;
        remainder = adapterPosition % spanCount;
        if (remainder == 0) {
            // If the [adapterPosition] is the last based in spancount
            return lastRow == adapterPosition / spanCount;
        }
        return lastRow == (adapterPosition - remainder) / spanCount + 1;
    }

    /**
     * VERTICAL uses the same final-group test as the HORIZONTAL case of isLastRow, and with one
     * span only the final item qualifies. HORIZONTAL tests that the position ends a group of
     * spanCount, which holds for every item with one span.
     */
    private boolean isLastColumn(int orientation, int adapterPosition, int spanCount, int itemCount) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1) {
                return (adapterPosition + 1) == itemCount;
            }

            // This is the same group count as in isLastRow; the item is last when its 1-based
            // group number equals it.
            int remainder = itemCount % spanCount;
            int lastRow = itemCount / spanCount + (remainder > 0 ? 1 : 0);
            adapterPosition++;
            remainder = adapterPosition % spanCount;
            if (remainder == 0) {
                // If the [adapterPosition] is the last based in spancount
                return lastRow == adapterPosition / spanCount;
            }
            return lastRow == (adapterPosition - remainder) / spanCount + 1;
        }

        if (spanCount == 1)
            return true;

        return (adapterPosition + 1) % spanCount == 0;
    }

}

/*
 * Paints one Drawable as a strip along a chosen side of a child view, sized to the gap
 * DefaultItemDecoration reserves there. Each method sets the drawable's bounds and then draws, so
 * calls can come in any order. Left and right strips are horizontalInset wide, and top and bottom
 * strips are verticalInset tall. Strips also reach past the view by the other inset, so adjoining
 * strips meet at the corners.
 */
package com.rallato.clientapp.vendor.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

class DividerDrawer {

    /**
     * A single drawable is reused for every strip, and each call resets its bounds first.
     */
    private final Drawable divider;
    /**
     * The width of left and right strips, and how far top and bottom strips reach past the view on
     * each side.
     */
    private final int horizontalInset;
    private final int verticalInset;

    public DividerDrawer(Drawable divider, int horizontalInset,
                         int verticalInset) {
        this.divider = divider;
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
    }

    public void drawBottomDivider(View view, Canvas c) {
        // The strip spans the view's width plus horizontalInset on each side, so it also covers
        // the corner gaps beside the item.
        int dividerLeft = view.getLeft() - horizontalInset;
        int dividerTop = view.getBottom();
        int dividerRight = view.getRight() + horizontalInset;
        int dividerBottom = dividerTop + verticalInset;
        divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
        divider.draw(c);
    }

    public void drawTopDivider(View view, Canvas c) {
        int dividerLeft = view.getLeft() - horizontalInset;
        int dividerRight = view.getRight() + horizontalInset;
        // The strip ends at the view's top edge and reaches verticalInset above it.
        int dividerTop = view.getTop() - verticalInset;
        int dividerBottom = dividerTop + verticalInset;

        divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
        divider.draw(c);
    }

    public void drawLeftDivider(View view, Canvas c) {
        // The strip lies entirely left of the view and reaches verticalInset above and below it.
        int dividerLeft = view.getLeft() - horizontalInset;
        int dividerTop = view.getTop() - verticalInset;
        int dividerRight = dividerLeft + horizontalInset;
        int dividerBottom = view.getBottom() + verticalInset;

        divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
        divider.draw(c);
    }

    public void drawRightDivider(View view, Canvas c) {
        // The strip starts at the view's right edge and is horizontalInset wide.
        int dividerLeft = view.getRight();
        int dividerTop = view.getTop() - verticalInset;
        int dividerRight = dividerLeft + horizontalInset;
        int dividerBottom = view.getBottom() + verticalInset;

        divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
        divider.draw(c);
    }
}

package com.rallato.clientapp.vendor.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * 格子布局item实现间隔
 */
public class GridLayoutItemSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * item 与 item 的 横向 左右间距
     */
    private int horizontalSpacing;
    /**
     * item 与 item 纵向 上下间距
     */
    private int verticalSpacing;

    /**
     * 第一列距离 容器左边框的距离 注意：不包括 Container 的 paddingTop 和  paddingLeft
     */
    private int firstColumnLeftOffset ;
    /**
     * 最后一列距离 容器右边框的距离 注意：不包括 Container 的 paddingTop 和  paddingRight
     */
    private int lastColumnRightOffset ;
    /**
     * 第一行 距离 容器上边框的距离 注意：不包括 Container 的 paddingTopn
     */
    private int firstRowTopOffset ;
    /**
     * 最后一行 距离 容器下边框的距离 注意：不包括 Container 的 paddingBottom
     */
    private int lastRowBottomOffset;
    /**
     * 格子布局的列数
     */
    private int spanCount;



    /**
     * 构造函数
     *
     * @param offset          每个item项与容器上下左右边框的距离 注意：不包括 Container 的 paddingTop 和  paddingBottom
     *                        paddingLeft paddingRight
     * @param verticalPadding item 与 item 的 纵向 上下间距
     * @param horizontalSpace item与 item 的 横向 左右间距
     * @param spanCount       The number of columns or rows in the grid
     */
    public GridLayoutItemSpaceItemDecoration(int offset, int verticalPadding, int horizontalSpace, int spanCount) {
        // offset sets only the first-row top and last-row bottom, and the outer columns get half
        // of horizontalSpace. Example: horizontalSpace 10 gives 5 at each edge and 5 + 5 between
        // columns, so every item gives up the same 10 px of width.
        this(offset, verticalPadding, offset, horizontalSpace / 2, horizontalSpace, horizontalSpace / 2, spanCount);
    }

    /**
     * 构造函数
     *
     * @param firstRowTopOffset    第一行 距离 容器上边框的距离 注意：不包括 Container 的 paddingTop
     * @param verticalSpacing      item 与 item 纵向 上下间距
     * @param lastRowBottomOffset  最后一行 距离 容器下边框的距离 注意：不包括 Container 的 paddingBottom
     * @param firstColumnLeftSpace 第一列距离 容器左边框的距离 注意：不包括 Container 的 paddingLeft
     * @param horizontalSpace      item与 item 的 横向 左右间距
     * @param lastColumnRightSpace 最后一列距离 容器右边框的距离 注意：不包括 Container 的 paddingRight
     * @param spanCount            列数
     */
    public GridLayoutItemSpaceItemDecoration( int firstRowTopOffset, int verticalSpacing,  int lastRowBottomOffset,
         int firstColumnLeftSpace, int horizontalSpace,  int lastColumnRightSpace, int spanCount) {
        this.verticalSpacing = verticalSpacing;
        this.firstRowTopOffset = firstRowTopOffset;
        this.lastRowBottomOffset = lastRowBottomOffset;
        this.horizontalSpacing = horizontalSpace;
        this.firstColumnLeftOffset = firstColumnLeftSpace;
        this.lastColumnRightOffset = lastColumnRightSpace;
        this.spanCount = spanCount;
    }

    /**
     * 获取总共有多少行数据
     *
     * @param itemCount 数据总数
     * @param spanCount 一行显示多少列数据
     * @return
     */
    private int getRowCount(int itemCount, int spanCount) {
        // Rounded-up division, and spanCount must not be zero. 7 items in 3 columns give 3 rows.
        if (itemCount % spanCount == 0) {
            return itemCount / spanCount;
        } else {
            return itemCount / spanCount + 1;
        }
    }

    /**
     * 根据数据的position 获取第几行的数据,比如第一行、第二行、第三行等等
     *
     * @param itemPosition 数据的position
     * @param spanCount    一行显示多少列数据
     * @return
     */
    public int getRowIndex(int itemPosition, int spanCount) {
        // Zero-based: position 7 with 3 columns is row 2.
        return itemPosition / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // When this check passes, the spanCount field is overwritten with the item count, which
        // puts every item in row 0. The new value stays for later calls.
        if (parent.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            spanCount = parent.getAdapter().getItemCount();
        }
        int viewSize = parent.getAdapter().getItemCount();
        int rowCount = getRowCount(viewSize, spanCount);   //总行数
        int position = parent.getChildLayoutPosition(view); //view在adapter中的位置
        // Zero-based, from 0 to spanCount - 1 within each row.
        int column = position % spanCount; //view的column
        int row = getRowIndex(position, spanCount); //view的行数position

        // The bottom takes the remainder so the two halves sum exactly: 5 gives top 2 and bottom
        // 3.
        int halfVerticalSpacing = verticalSpacing / 2; //上下间距的一半


        if (row == 0) { //第一行，它的top不需要设置间隔,因此top=firstRowTopOffset;(不包括Container的paddingTop)
            outRect.top = firstRowTopOffset;
        } else {
            outRect.top = halfVerticalSpacing;
        }

        //最后一行，它的bottom不需要设置间隔,=lastRowBottomOffset;(不包括Container的paddingBottom)
        if (row == (rowCount - 1)) {
            outRect.bottom = lastRowBottomOffset;
        } else {
            outRect.bottom = verticalSpacing - halfVerticalSpacing;
        }

        // The right side takes the remainder: 7 gives left 3 and right 4 between neighbours.
        int halfSpacing = horizontalSpacing / 2; //左右间距的一半

        // 列头的左边距设置为默认的左间距（即第一列距离 容器左边框的距离 不包括Container的paddingLeft）
        if (column == 0) {
            outRect.left = firstColumnLeftOffset;
        } else {
            outRect.left = halfSpacing;

        }
        //列尾的右间距设置为默认的右间距（即最后一列距离 容器后边框的距离 不包括Container的paddingRight）
        if (column == (spanCount - 1)) {
            outRect.right = lastColumnRightOffset;
        } else {
            outRect.right = horizontalSpacing - halfSpacing;
        }

    }
}

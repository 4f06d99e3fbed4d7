package app.widget.grid

import androidx.annotation.IntRange

/**
 * This is the calculation algorithm to convert position in to cell position.
 * The algorithm can be used to calculate cell index,  next position and previous position.
 */
class GridPositionHelper(@IntRange(from = 1L) rowCount: Int, @IntRange(from = 1L) private val columnCount: Int) {

    /**
     * Positions are grouped into cells of rowCount * columnCount, filled row by row. For example,
     * with 2 rows and 3 columns a cell holds 6 positions.
     */
    private val rowCount = rowCount
    private val cellCount: Int = rowCount * columnCount

    /** Positions in one cell (rows times columns). */
    fun getCellCount(): Int = cellCount
    private val evenColumns = columnCount % 2 == 0
    private val halfColumns: Int = columnCount / 2

    private fun rowInCell(modPosition: Int): Int = modPosition / columnCount
    private fun columnFromRow(modPosition: Int, row: Int): Int = modPosition - row * columnCount
    private fun columnOf(adapterPos: Int) = adapterPos - columnCount * rowOf(adapterPos)

    private fun positionInCell(adapterPosition: Int): Int = adapterPosition % cellCount
    private fun isFirstColumn(columnIndex: Int) = columnIndex == 0
    private fun isLastColumn(columnIndex: Int) = columnIndex == columnCount - 1

    /**
     * Find the column index of the view
     */
    fun columnInCell(adapterPosition: Int): Int {
        // With 2 rows and 3 columns, position 10 gives mod 4, row 1 and column 1.
        val modPosition = positionInCell(adapterPosition)
        val row = rowInCell(modPosition)

        return columnFromRow(modPosition, row)
    }

    /**
     * Calculate next view position (No overflow protection provided here)
     */
    fun nextPosition(adapterPos: Int): Int {
        val columnIndex = columnInCell(adapterPos)
        return columnOf(adapterPos).let {
            // From the last column this jumps ahead by cellCount minus the columns already passed.
            // With 3 columns and 6 per cell, 2 becomes 2 + 6 - 2 = 6.
            if (isLastColumn(columnIndex)) it + cellCount - (columnCount - 1) else it + 1
        }
    }

    /**
     * Calculate cell index of the view
     */
    fun cellIndexOf(adapterPosition: Int): Int {
        // Integer division: with 6 per cell, positions 0..5 are in cell 0 and 6..11 in cell 1.
        return adapterPosition / cellCount
    }

    /**
     * Calculate previous view position (No overflow protection provided here)
     */
    fun previousPosition(adapterPos: Int): Int {
        val columnIndex = columnInCell(adapterPos)
        return columnOf(adapterPos).let {
            // This mirrors nextPosition. From the first column it steps back by cellCount -
            // (columnCount - 1).
            if (isFirstColumn(columnIndex)) it - cellCount + (columnCount - 1) else it - 1
        }
    }

    /**
     * Find if the view is starting of a cell (at first column).
     */
    fun isRowStart(adapterPosition: Int) = (adapterPosition % cellCount) == 0

    /**
     * Find if the view is ending of a cell (at last column).
     */
    fun isRowEnd(modPosition: Int) = (modPosition + 1) % cellCount == 0

    fun isLastRow(rowIndex: Int) = rowIndex == rowCount - 1

    /**
     * Find if the view is at the right half (or right side middle if columns are odd) of the cell
     */
    fun isAfterMiddle(viewMiddleX: Int, columnIndex: Int): Boolean {
        // With 4 columns, columns 2 and 3 count as after the middle. With 3 columns, column 2
        // always does, and column 1 does only when viewMiddleX < 0.
        return if (evenColumns) columnIndex >= halfColumns
        else (columnIndex > halfColumns || (columnIndex == halfColumns && viewMiddleX < 0))
    }

    fun rowOf(adapterPosition: Int): Int = rowInCell(positionInCell(adapterPosition))
}

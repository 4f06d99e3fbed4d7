package record

/**
 * Where an item sits in the right-hand services list: the row of its container (containerIndex)
 * and its place inside that container's grid (itemIndex).
 */
data class ServicesUIRecord(val containerIndex: Int, val itemIndex: Int)

/*
 * Collection helpers: a null-skipping add, list finishing, index maps, and hash containers sized
 * from an expected count.
 */
package app.util2

public inline fun <T: Any> MutableCollection<in T>.addNonNull(o: T?) {
    o?.run {
        add(this)
    }
}

private fun expectedCapacity(expectedSize: Int): Int {
    if (expectedSize < 3) {
        return 3
    }

    // For example, 6 gives 6 + 2 + 1 = 9; any size below 3 gives 3.
    return expectedSize + (expectedSize / 3) + 1
}

/**
 * With two or more elements, this same list is returned after trimming, so later changes made
 * through the ArrayList still show.
 */
public fun <T: Any> ArrayList<T>.toImmutableList(): List<T> {
    return when(size) {
        0 -> emptyList()
        1 -> listOf(first())
        else -> {
            trimToSize()
            this
        }
    }
}

/**
 * A repeated element keeps its last index: [a, b, a] gives {a=2, b=1}.
 */
public fun <K> Iterable<K>.associateWithIndex(): Map<K, Int> {
    val result = LinkedHashMap<K, Int>()

    forEachIndexed { index, k -> result[k] = index }

    return result
}

public fun <K: Any, V: Any> newHashMapWithCapacity(capacity: Int) = HashMap<K, V>(expectedCapacity(capacity))
public fun <E: Any> newHashSetWithCapacity(capacity: Int) = HashSet<E>(expectedCapacity(capacity))
public fun <E: Any> newLinkedHashSetWithCapacity(capacity: Int) = LinkedHashSet<E>(expectedCapacity(capacity))

package weighted

/**
 * An item that sorts by its weight, heaviest first (ItemComparator type 18).
 */
interface WeightedItem {
    fun weight(): Int
}

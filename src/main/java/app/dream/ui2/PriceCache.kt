package app.dream.ui2

/** The price combinations (Combinations) under the names that the price list pages use: one list. */
object PriceCache {
    val results get() = Combinations.results
    val cache get() = Combinations.results
    val totalItems get() = Combinations.results
    fun combinations(values: Array<Long>): ArrayList<Array<Long>> = Combinations.combinations(values)
}

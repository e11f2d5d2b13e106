package app.reply

/**
 * Number of replies of each step, keyed by step id (a reply's commentCount names the step it
 * answers). Filled at start and shown on the step cards.
 */
object ReplyCountCache {
    val counts: HashMap<Long, Int> = HashMap()

    val cache: HashMap<Long, Int>
        get() = counts

    fun get(): HashMap<Long, Int> = counts
}

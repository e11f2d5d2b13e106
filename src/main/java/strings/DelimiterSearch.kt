/*
 * Finds the earliest match of any delimiter from startIndex and returns its index and delimiter
 * length, or null when nothing matches.
 */
package strings

class DelimiterSearch(
    val delimiters: List<String>,
    val ignoreCase: Boolean
) : (CharSequence, Int) -> Pair<Int, Int>? {
    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
        // A single case-sensitive delimiter takes a direct indexOf; every other case scans
        // position by position.
        val found: Pair<Int, String>? = if (!ignoreCase && delimiters.size == 1) {
            val delimiter = delimiters.single()
            val index = input.indexOf(delimiter, startIndex)
            if (index >= 0) index to delimiter else null
        } else {
            // every position from the start up to and including the end of the input
            val indices = IntRange(if (startIndex < 0) 0 else startIndex, input.length)
            var match: Pair<Int, String>? = null
            if (input is String) {
                for (index in indices) {
                    // At each position the first delimiter in list order wins. With delimiters
                    // [";", ","] and input "a,b;c" from 0, position 1 matches "," and gives (1,
                    // 1).
                    val delimiter = delimiters.firstOrNull { it.regionMatches(0, input, index, it.length, ignoreCase) }
                    if (delimiter != null) {
                        match = index to delimiter
                        break
                    }
                }
            } else {
                for (index in indices) {
                    val delimiter = delimiters.firstOrNull { it.regionMatches(0, input, index, it.length, ignoreCase) }
                    if (delimiter != null) {
                        match = index to delimiter
                        break
                    }
                }
            }
            match
        }
        // Only the length of the delimiter is returned, not the delimiter itself.
        return found?.let { (index, delimiter) -> index to delimiter.length }
    }

}

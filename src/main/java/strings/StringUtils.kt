/*
 * Each method hands its argument straight to the Kotlin standard library.
 */
package strings

/**
 * Kotlin's string helpers for the Java callers.
 */
object StringUtils {
    /**
     * null and whitespace-only text both count as blank.
     */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * Each item is written with toString, and null items as "null".
     */
    @JvmStatic
    fun join(items: Iterable<*>, separator: String): String = items.joinToString(separator)

    /**
     * With several delimiters, the text is split wherever any of them occurs.
     */
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>): List<String> = text.split(*delimiters)
}

/*
 * Reads one fragment argument on demand. Index 0 gives the "data" string, or empty; any other
 * index gives the "stepId" long, or -1.
 */
package app.dream.ui2

import kotlin.jvm.internal.Lambda

class ArgumentReader(
    private val fragment: TtsFragment,
    private val fieldIndex: Int,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (fieldIndex) {
            0 -> fragment.arguments?.getString("data") ?: ""
            else -> fragment.arguments?.getLong("stepId", -1L) ?: -1L
        }
    }
}

/*
 * Returns a fragment argument chosen by index, with its default when arguments or the key are
 * absent, or for index 1 the result of reloadTags.
 */
package app.tag

class ArgumentsLambda(val fragment: TagFragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.arguments?.getBoolean("canEdit", false) ?: false
            1 -> fragment.reloadTags()
            2 -> fragment.arguments?.getLong("dreamId", -1) ?: -1L
            3 -> fragment.arguments?.getStringArrayList("tags") ?: java.util.ArrayList<String>()
            else -> fragment.arguments?.getLong("stepId", -1) ?: -1L
        }
    }
}

/*
 * Turns space-separated search text into tokens and reloads the fragment: kind 0 replaces
 * keywords, any other kind replaces filteredItems. Empty tokens from repeated spaces are dropped,
 * blank text clears the list, and a null value throws.
 */
package app.membership.ui

class StepFilterSetter(
    private val fragment: MembershipFragment,
    private val kind: Int
) : Function1<String?, Unit?> {
    override fun invoke(value: String?) {
        when (kind) {
            0 -> {
                val text = value!!
                fragment.keywords.clear()
                if (!text.isBlank()) {
                    val tokens = text.split(" ").filter { it != "" }
                    fragment.keywords.addAll(tokens)
                }
                fragment.reload()
            }
            else -> {
                val text = value!!
                val tokens = text.split(" ").filter { it != "" && it != " " }
                fragment.filteredItems.clear()
                fragment.filteredItems.addAll(tokens)
                fragment.reload()
            }
        }
    }
}

/*
 * Reads the owner's fragment arguments, falling back to false or an empty string when the
 * arguments or keys are absent.
 */
package app.dream.ui2

class ArgumentProvider(private val owner: ReplyListFragment2) {

    fun hideAppBar(): Boolean {
        return owner.arguments?.getBoolean("hideAppBar") ?: false
    }

    fun date(): String {
        return owner.arguments?.getString("date") ?: ""
    }

}

/*
 * Starts one export on the fragment, chosen by kind: 0 exports reviews, 1 exports progress, and
 * any other value exports chats.
 */
package app.dream.ui3

internal class PermissionRunnable(
    private val target: ExportFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> target.exportReviews()
            1 -> target.exportProgress()
            else -> target.exportChats()
        }
    }
}

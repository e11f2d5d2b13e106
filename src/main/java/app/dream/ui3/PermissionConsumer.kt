package app.dream.ui3

import io.reactivex.functions.Consumer

/**
 * Hands the granted flag of a permission request to its callback; kind tells the media set (0)
 * from the legacy set (1).
 */
class PermissionConsumer(private val callback: PermissionResultCallback, private val kind: Int) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        callback(granted)
    }
}

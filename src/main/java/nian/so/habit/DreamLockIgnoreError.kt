/*
 * Receives errors from the archive stream and discards them, so a failed archive shows nothing.
 */
package nian.so.habit

import io.reactivex.functions.Consumer

object DreamLockIgnoreError : Consumer<Throwable> {
    // Errors are ignored.
    override fun accept(t: Throwable) {
    }
}

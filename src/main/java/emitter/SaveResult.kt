package emitter

/**
 * Receives the outcome of a save: an error, or success followed by done.
 */
interface SaveResult {
    fun onError(e: Throwable)
    fun onSuccess(value: Boolean)
    fun onDone()
}

package app.callback

/**
 * Receives the result of a list query.
 */
interface ListCallback {
    fun onResult(data: Any)
}

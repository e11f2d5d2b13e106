package app.refresh

/**
 * A screen that reloads its data on request.
 */
interface RefreshListener {
    fun loadData()
}

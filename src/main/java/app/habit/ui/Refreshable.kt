package app.habit.ui

/**
 * A page of the habit overview: reload redraws it, updateTitle writes and returns its title.
 */
interface Refreshable {
    fun reload()

    fun updateTitle(): String
}

package app.dashboard

/**
 * The introspect page's send action.
 */
object Introspect {
    /**
     * Stores [content] as an entry (type 406) of the view model's selected day; the view model
     * checks for blank content and future days and reloads the list. [clickTime] is the time of
     * the send tap in milliseconds; the entry's own time comes from the selected day.
     */
    fun addMemory(viewModel: IntrospectViewModel, content: String, clickTime: Long) {
        viewModel.addStep(0, content)
    }
}

/**
 * The time of a tap on the page, in milliseconds. [window] is the span the caller allows
 * between taps; the time is returned as it is.
 */
fun IntrospectFragment.getClickTime(window: Long): Long = System.currentTimeMillis()

package app.step.edit

/** Runs on the main thread once the todo steps are loaded: a shown list redraws with them. */
class TodoLoadedCallback(private val fragment: TodoSortFragment) {
    operator fun invoke() {
        fragment.adapter?.notifyDataSetChanged()
    }
}

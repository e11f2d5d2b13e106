package nian.so.helper

import android.view.View
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.component.FadingSnackbar

// Runs one of several UI actions on the given target, chosen by type.
class ActionRunnable (
    val type: Int,
    val target: Any
) : Runnable {

    companion object {
        const val TYPE_CRASH = 0
        const val TYPE_SNACKBAR = 1
    }

    override fun run() {
        // The target must match the type or the cast throws; any type other than 0 or 1 expects a
        // DreamStepsOfTodoActivity.
        when (type) {
            TYPE_CRASH -> (target as CrashHandler).showCrashToast()
            TYPE_SNACKBAR -> (target as FadingSnackbar).visibility = View.GONE
            else -> (target as DreamStepsOfTodoActivity).apply {
                todoAdapter?.notifyDataSetChanged()
                recyclerView.runLayoutAnimation(fallAnimation)
            }
        }
    }
}

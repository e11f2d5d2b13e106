package app.dream.ui3

import android.content.DialogInterface
import kotlinx.coroutines.launch
import nian.so.view.DreamStepsOfTodoActivity

class TodoRemoveListener(
    private val position: Int,
    private val activity: DreamStepsOfTodoActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A position outside the list, such as 3 when only 3 entries remain, makes the click do
        // nothing.
        if (position < 0 || position >= activity.todoWraps.size) return
        val removed = activity.todoWraps[position]
        activity.todoWraps.removeAt(position)
        activity.launch {
            DreamStepsLoader(activity, removed).load()
        }
    }
}

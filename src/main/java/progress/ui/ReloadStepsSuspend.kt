package progress.ui

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

suspend fun reloadStepsSuspend(
    fragment: ProgressEditFragment
) {
    // Regrouping runs on the IO dispatcher. The adapter is notified only after it finishes, back
    // on the caller's context.
    withContext(Dispatchers.IO) {
        GroupTagsSuspend(fragment, null).invokeSuspend(Unit)
    }

    val listAll = fragment.requireView().findViewById<RecyclerView>(R.id.steps)
    listAll.adapter?.notifyDataSetChanged()
}

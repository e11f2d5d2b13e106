package app.step.edit

import androidx.recyclerview.widget.ItemTouchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.runLayoutAnimation
import app.dream.ui3.StepBaseActivity
import nian.so.view.component.ItemTouchSortCallback

object TodoListRefresher {
    suspend fun refresh(fragment: TodoSortFragment) {

        withContext(Dispatchers.IO) {
            TodoDataLoader.load(fragment)
        }

        fragment.apply {
            val stepTextSize = (requireActivity() as StepBaseActivity).textSize.toFloat()
            val stepTextPixelSize = (requireActivity() as StepBaseActivity).textPixelSize
            adapter = StepTodoAdapter(
                requireActivity(),
                todoItems,
                stepTextSize,
                stepTextPixelSize,
                dreamMenu.todoDoneLine
            )
            // Each refresh attaches a fresh ItemTouchHelper, and its callback is given the same
            // adapter instance the RecyclerView shows.
            val callback = ItemTouchSortCallback()
            ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
            callback.adapter = adapter
            recyclerView?.adapter = adapter
            recyclerView?.runLayoutAnimation(layoutAnimation)
        }
    }
}

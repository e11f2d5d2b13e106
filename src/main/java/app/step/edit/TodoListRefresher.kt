package app.step.edit

import androidx.recyclerview.widget.ItemTouchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.runLayoutAnimation
import nian.so.view.BaseActivity
import nian.so.view.component.ItemTouchSortCallback

object TodoListRefresher {
    suspend fun refresh(fragment: TodoSortFragment) {

        withContext(Dispatchers.IO) {
            TodoDataLoader.load(fragment)
        }

        fragment.apply {
            // Throws ClassCastException if the host activity is not a BaseActivity.
            val stepTextSize = (requireActivity() as BaseActivity).currentStepTextSize.toFloat()
            val stepTextPixelSize = (requireActivity() as BaseActivity).currentTodoItemPaddingTop
            adapter = StepTodoAdapter(
                requireActivity(),
                todoItems,
                stepTextSize,
                stepTextPixelSize,
                dreamMenu.todoDoneLine
            )
            val callback = ItemTouchSortCallback()
            ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
            // The callback needs the adapter before a drag can move items.
            callback.adapter = adapter
            recyclerView?.adapter = adapter
            // Runs after the adapter is set, so the new rows take the animation.
            recyclerView?.runLayoutAnimation(layoutAnimation)
        }
    }
}

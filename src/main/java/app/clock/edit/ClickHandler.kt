/*
 * Click listener whose mode picks the action. Mode 0 passes position and index to the
 * DayCountAdapter's SelectionHandler, and any other mode opens the image viewer on the images of
 * the CartonItem at position, starting at index.
 */
package app.clock.edit

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.CartonItem
import app.money.ui.StepListAdapter
import nian.so.helper.toImageViewPageA

class ClickHandler(
    private val target: RecyclerView.Adapter<*>,
    private val position: Int,
    private val index: Int,
    private val mode: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val adapter = target as DayCountAdapter
                (adapter.onItemSelected as SelectionHandler).invoke(position, index)
            }

            else -> {
                val adapter = target as StepListAdapter
                // A negative position opens nothing, and the cast to CartonItem runs only after
                // this check.
                if (position >= 0) {
                    val images = (adapter.items[position] as CartonItem).stepWithDream.images
                    // The viewer opens from the screen that holds the list.
                    (view.context as? Activity)?.toImageViewPageA(images, index)
                }
            }
        }
    }
}

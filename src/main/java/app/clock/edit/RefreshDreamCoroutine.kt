/*
 * Reloads the dream on the IO dispatcher, then, on the caller's context, pushes the new step
 * clocks into the list adapter, reloads both images, redraws the header and sets the empty view.
 * If the dream no longer exists, it shows a toast and closes the activity.
 */
package app.clock.edit

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import app.util2.AppLogHelper

internal class RefreshDreamCoroutine(private val fragment: BelmeTraFragment) {

    suspend fun run() {
        val loaded = withContext(Dispatchers.IO) {
            LoadDreamCoroutine(fragment).run()
        }
        if (loaded) {
            val adapter = fragment.adapter
            val clocks = fragment.stepClocks
            if (adapter != null) {
                @Suppress("UNCHECKED_CAST")
                val items = adapter.items as ArrayList<nian.so.clock.StepClockShow>
                items.clear()
                items.addAll(clocks)
                adapter.notifyDataSetChanged()
            }
            loadImage(fragment.backImage, fragment.dream?.image)
            loadImage(fragment.secondImage, 
                fragment.dream?.background,
                corner = ImageHelper.optionOfRoundCorner12
            )
            fragment.refreshHeader()
            // Empty-view visibility follows the loaded clocks even when no adapter exists yet.
            fragment.emptyView.setVisibility(if (clocks.isEmpty()) View.VISIBLE else View.GONE)
        } else {
            AppLogHelper.showToast(0, "记本已删除")
            fragment.requireActivity().finish()
        }
    }
}

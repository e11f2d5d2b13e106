package nian.so.view.component

import android.view.View
import nian.so.model.Step
import nian.so.model.getStepImages

/**
 * Shows a step's image grid: the grid itself, one slot for each image of the step, the other
 * slots hidden.
 */
object MultiPhotosHelper {

    @JvmStatic
    fun getStepImagesUrl(step: Step?): ArrayList<String> = getStepImages(step)

    @JvmStatic
    fun showMultiPhotos(gridLayout: View?, images: List<View?>, step: Step) {
        val count = getStepImages(step).size
        gridLayout?.visibility = if (count > 0 || step.type == 0) View.VISIBLE else View.GONE
        images.forEachIndexed { index, view ->
            view?.visibility = if (index < count) View.VISIBLE else View.GONE
        }
    }
}

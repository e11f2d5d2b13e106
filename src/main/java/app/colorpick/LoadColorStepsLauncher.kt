/*
 * Reads every stored colour step of type 720 on the IO dispatcher, turns each one into a
 * ChinaColor keyed by its step id, and posts the resulting list to the view model.
 */
package app.colorpick

import app.core.queryStepsByType
import nian.so.color.ChinaColor
import nian.so.helper.getColorItem
import nian.so.helper.getStrColor
import nian.so.model.NianStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadColorStepsLauncher(private val viewModel: CustomColorViewModel){

    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            val stepList = NianStore.getInstance().queryStepsByType(720)
            val colorList: MutableList<ChinaColor> = ArrayList(stepList.size)
            for (step in stepList) {
                val content = step.content
                val colorItem = content.getColorItem()
                // Every '#' is stripped and a single one is prefixed, so "ff8800" and "#ff8800"
                // both parse as "#ff8800".
                val color = ("#" + colorItem.value.replace("#", "")).getStrColor()
                colorList.add(ChinaColor(step.id.toLong(), colorItem.name, colorItem.value, color))
            }
            // postValue is used because this runs off the main thread.
            viewModel.colorsLiveData.postValue(colorList)
        }
    }
}

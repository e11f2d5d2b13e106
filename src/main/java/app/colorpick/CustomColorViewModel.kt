package app.colorpick

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nian.so.color.ChinaColor
import nian.so.color.StepColorItem
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.deleteStepById
import nian.so.model.queryStepById
import nian.so.model.updateStep

/** The custom colours (steps of type 720) shown by [CustomColorSetFragment]. */
class CustomColorViewModel : ViewModel() {

    val colorsLiveData = MutableLiveData<List<ChinaColor>>()

    fun reload() {
        viewModelScope.launch { LoadColorStepsLauncher(this@CustomColorViewModel)(this) }
    }
}

/** Writes the new name and value into the colour step [stepId], then reloads the list. */
fun UpdateColorStepBlock(stepId: Long, viewModel: CustomColorViewModel, name: String, color: String) {
    val store = NianStore.getInstance()
    val step = store.queryStepById(stepId) ?: return
    step.content = GsonHelper.getInstance().toJson(StepColorItem(name, color))
    step.updateAt = System.currentTimeMillis() / 1000
    store.updateStep(step)
    viewModel.reload()
}

/** Deletes the colour step [stepId], then reloads the list. */
fun RemoveColorStepBlock(stepId: Long, viewModel: CustomColorViewModel) {
    NianStore.getInstance().deleteStepById(stepId)
    viewModel.reload()
}

/*
 * Saves the category name typed into the edit dialog, creating a new category step when the
 * fragment has no id and rewriting the existing step otherwise.
 */
package app.carton.ui

import app.core.CommonHelpers
import nian.so.App
import nian.so.carton.Carton
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById

class CategoryNameSaver(val name: String, val fragment: CartonEditFragment) {

    suspend operator fun invoke() {
        // check if name is duplicated
        if (name.isNotBlank()) {
            val duplicated = fragment.repository.value.FindCartonAction(name)
            if (duplicated != null) {
                // Returns with the dialog still open, so the user can change the name.
                App.instance.showToast(0, "分类名称重复")
                return
            }
        }
        if (fragment.getCartonId() <= 0) {
            //还没有存储，直接存储分类即可
            app.carton.ui.InsertCartonStepJob(name)
            fragment.applyAction(ActionProvider.refreshAction)
            return
        } else {
            //已经存储了分类的名称，需要修改
            app.carton.ui.LoadCartonAction(id = fragment.getCartonId())
                ?: return
            val step2 = NianStore.getInstance().queryStepById(fragment.getCartonId())
            step2?.let { step ->
                val updatedCarton = Carton(name)
                // The whole content is replaced by a new Carton that holds only the name, and
                // updateAt is stored in seconds.
                step.content = GsonHelper.getInstance().toJson(updatedCarton)
                step.updateAt = System.currentTimeMillis() / 1000L
                CommonHelpers.updateStep("getInstance(...)", step)
            }
            fragment.applyAction(ActionProvider.clearFilterAction)
        }
    }
}

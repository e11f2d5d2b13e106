/*
 * Reads the global config's stepToolbarConfig. For each entry in order, it runs
 * StepToolbarIconUpdater on the main dispatcher with the entry's index, the entry, a copy of the
 * icon list and the activity.
 */
package app.dream.ui3

import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.view.NewStepA

class StepToolbarLoader(private val configList: ArrayList<AppCompatImageView>, private val activity: NewStepA) {

    suspend fun run() {
        NianStore.getInstance().initDaoSession()

        for ((index, space) in NianStore.getInstance().queryGlobalConfig().stepToolbarConfig.withIndex()) {
            withContext(Dispatchers.Main) {
                StepToolbarIconUpdater(ArrayList<Any?>(configList), index, space, activity).run()
            }
        }
    }
}

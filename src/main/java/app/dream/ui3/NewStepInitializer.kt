/*
 * Prepares the new-step screen. It creates the RxPermissions helper the first time, marks that the
 * keyboard should be shown, and returns the total dream count from the store, passing true to the
 * query.
 */
package app.dream.ui3

import android.view.WindowManager
import com.tbruyelle.rxpermissions2.RxPermissions
import nian.so.R
import nian.so.helper.toPixel
import nian.so.model.NianStore
import nian.so.model.queryAllDreamCount
import nian.so.view.NewStepA

internal class NewStepInitializer(private val activity: NewStepA) {

    public suspend fun initialize(): Long {
        // The permission helper is created only once; later calls keep the existing one.
        if (this.activity.subscription == null) {
            this.activity.subscription = RxPermissions(activity)
        }
        activity.showKeyboard = true
        this.activity.getResources().getDimensionPixelOffset(R.dimen.height_headerView_mainA)
        val windowManager = this.activity.getSystemService("window") as WindowManager
        windowManager.defaultDisplay.width
        R.dimen.font_size_time_list.toPixel()
        // This Long becomes the result of the suspend call, so the caller receives it once every
        // step above has run.
        val dreamCount = NianStore.getInstance().queryAllDreamCount(true)

        return dreamCount
    }
}

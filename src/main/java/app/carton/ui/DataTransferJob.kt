/*
 * Runs CartonStepStamper's stamp on the IO dispatcher, then, back on the caller's context, shows a
 * toast and sends the clear-filter action to the TagPickerFragment.
 */
package app.carton.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.AppLogHelper
import nian.so.App

class DataTransferJob(private val context: TagPickerFragment) {

    suspend fun transfer() {
        withContext(Dispatchers.IO) {
            val cartonStepStamper = CartonStepStamper(context)
            cartonStepStamper.stamp()
        }

        App.instance
        AppLogHelper.showToast(0,"转移成功")
        context.dispatchAction(ActionProvider.clearFilterAction)
    }

}

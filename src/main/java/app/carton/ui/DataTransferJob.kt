package app.carton.ui

import A2.F_2
import A2.x_2
import app.util2.AppLogHelper
import nian.so.App

class DataTransferJob(private val context: TagPickerFragment) {

    suspend fun transfer() {
        x_2.s(F_2.b){
            val cartonStepStamper = CartonStepStamper(context)
            cartonStepStamper.transferData()
        }

        App.instance
        // Reached only after the transfer block returns; an exception there skips the toast and
        // filter update.
        AppLogHelper.showToast(0,"转移成功")
        context.dispatchAction(ActionProvider.updatedFilterAction)
    }

}

package app.carton.ui

import android.content.DialogInterface

/**
 * A dialog button that only closes its dialog. kind tells the callers apart; the companion is the
 * same listener for callers that pass the class itself.
 */
class DismissClickListener(val kind: Int = 0) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    companion object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}

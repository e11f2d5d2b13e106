/*
 * On click, opens f's record dialog: k 0 passes 1, k 1 passes 2, and any other k passes 1.
 */
package app.calendar

import android.view.View

class PickerClickListener(private val f: CalendarFragment, private val k: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when (k) {
            0 -> {
                f.showRecordDialog(1)
            }

            1 -> {
                f.showRecordDialog(2)
            }

            else -> {
                f.showRecordDialog(1)
            }
        }
    }

}

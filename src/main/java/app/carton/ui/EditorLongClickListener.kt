/*
 * Clears one date field of CartonEditFragment2 on long press, chosen by kind (0 use start, 1 use
 * end, 2 start date, anything else end date), and always returns true so the long press is
 * consumed.
 */
package app.carton.ui

import android.view.View

class EditorLongClickListener
(val owner: CartonEditFragment2, val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                owner.useStartView.setText("")
                return true
            }
            1 -> {
                owner.useEndView.setText("")
                return true
            }
            2 -> {
                owner.startDateView.setText("")
                return true
            }
            else -> {
                owner.endDateView.setText("")
                return true
            }
        }
    }
}

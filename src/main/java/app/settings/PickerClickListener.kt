package app.settings

import android.view.View
import kotlinx.coroutines.launch
import nian.so.helper.pickPic

class PickerClickListener(
    private val fragment: ProfileFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(constraintLayout: View) {
        when (action) {
            // Asks the activity to pick a picture with argument 1. This does nothing if the
            // fragment is detached.
            0 -> fragment.activity?.run {
                pickPic(1)
            }

            else -> fragment.launch {
                // Any other action runs the SQL import in the fragment's coroutine scope.
                ImportLauncher(fragment).run()
            }
        }
    }
}

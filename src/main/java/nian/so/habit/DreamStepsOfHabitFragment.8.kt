package nian.so.habit

import android.widget.ImageView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Read only after the view exists; requireView() throws before that.
     */
    private val dreamImage: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamImage)
    }

}

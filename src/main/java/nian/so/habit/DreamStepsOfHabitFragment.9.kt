package nian.so.habit

import android.widget.ImageView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Access only once the view exists; requireView throws before onCreateView.
     */
    private val dreamCover: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamCover)
    }

}

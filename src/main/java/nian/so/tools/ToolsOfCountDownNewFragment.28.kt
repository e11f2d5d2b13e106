package nian.so.tools

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * requireView throws until the view exists, so read this only after onCreateView.
     */
    private val remindSwitch: SwitchCompat by lazy { requireView().findViewById(R.id.remindSwitch) }

    companion object {
        // Builds the fragment with the step id to edit; -1 creates a new countdown
        fun newInstance(stepId: Long = -1L): ToolsOfCountDownNewFragment {
            val args = Bundle().apply {
                putLong("step_id", stepId)
            }
            return ToolsOfCountDownNewFragment().apply {
                // Arguments are restored when the system recreates the fragment, unlike
                // constructor parameters.
                arguments = args
            }
        }
    }
}

package nian.so.view.component

import android.view.View

class DreamClickListener(private val fragment: StepItemFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Mode 0 dismisses when "belmeTra" is true or absent, since null is not false, or when
        // the step type is 601. Otherwise it runs action 0 after a delay.
        if (mode == 0) {
            if (fragment.arguments?.getBoolean("belmeTra") == false) {
                if (fragment.step != null && fragment.step?.type == 601) {
                    fragment.dismiss()
                } else {
                    fragment.runDelayed(StepActionLambda(fragment, 0))
                }
            } else {
                fragment.dismiss()
            }
        } else {
            // Modes outside 1 to 8 map to action 9, e.g. mode 12 runs action 9.
            fragment.runDelayed(StepActionLambda(fragment, if (mode in 1..8) mode else 9))
        }
    }
}

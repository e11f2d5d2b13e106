package listener

import android.view.View
import app.clock.edit.TagSelectFragment
import nian.so.clock.ClockTimeFragment

/**
 * ClockTimeFragment's tag label opens the tag picker, whose pick comes back as NianStringEvent 119.
 */
class ClickListener(
    private val fragment: ClockTimeFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        TagSelectFragment().show(fragment.requireActivity().supportFragmentManager, "TagDreamListBottomSheet")
    }
}

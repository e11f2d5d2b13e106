/*
 * Turns a checked button into a time range and reloads the fragment only when the range really
 * changes.
 */
package clocktime

import com.google.android.material.button.MaterialButtonToggleGroup
import nian.so.clock.ClockTimeFragment
import sa.nian.so.R

/**
 * The day/month/year switch of ClockTimeFragment: a newly checked button sets timeRange (0 days,
 * 1 months, 2 years) and reloads.
 */
class ToggleListener(
    private val fragment: ClockTimeFragment,
    private val kind: Int
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        // The group also calls this for the button that became unchecked, and those calls are
        // ignored.
        if (!isChecked) return
        val range = when (checkedId) {
            R.id.recent_day -> 0
            R.id.recent_month -> 1
            R.id.recent_year -> 2
            else -> fragment.timeRange
        }
        // Checking the same range again does not reload.
        if (range != fragment.timeRange) {
            fragment.timeRange = range
            fragment.loadData()
        }
    }
}

package app.dream.ui3

import calendar.range.ReferenceCleaner
import nian.so.helper.getUserStepStyle

class StepStyleLoader(private val fragment: ProgressListFragment) {
  fun load() {
    val stepStyle = getUserStepStyle(fragment.requireActivity())
    // A new ReferenceCleaner(20) replaces any earlier store before the style is set.
    fragment.store = ReferenceCleaner(20)
    fragment.store.setStepStyle(stepStyle)
  }
}

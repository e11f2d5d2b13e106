package app.dream.ui3

import nian.so.helper.getUserStepStyle
import nian.so.view.StepStyleStore

class StepStyleLoader(private val fragment: ProgressListFragment) {
  fun load() {
    val stepStyle = getUserStepStyle(fragment.requireActivity())
    // A new store replaces any earlier one before the style is set.
    fragment.store = StepStyleStore()
    fragment.store.updateSelected(stepStyle)
  }
}

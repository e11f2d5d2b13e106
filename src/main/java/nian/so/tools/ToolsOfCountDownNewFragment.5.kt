package nian.so.tools

import android.widget.RadioGroup
import nian.so.model.NianStore
import nian.so.model.queryCountDownSize
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

  /**
   * Resolved on first access; requireView throws if read before the view exists.
   */
  private val pickRepeat by lazy { requireView().findViewById<RadioGroup>(R.id.pickRepeat) }

  private fun queryCountDownSize() = NianStore.getInstance().queryCountDownSize()

}

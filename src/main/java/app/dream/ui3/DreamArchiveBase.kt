/*
 * Base activity that asks the user to confirm before a dream is archived. The positive button
 * hands the dream to DialogOptionListener with code 12, and subclasses must supply onRefresh.
 */
package app.dream.ui3

import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.CommonHelpers
import nian.so.R
import nian.so.model.Dream
import app.step.StepActionHandler
import app.carton.ui.DialogOptionListener

abstract class DreamArchiveBase : StepBaseActivity() {
  val dialogHelper: StepActionHandler = StepActionHandler(this)

  abstract fun onRefresh()

  fun showArchiveConfirm(
      activity: FragmentActivity, archived: Boolean, dream: Dream
  ) {
    val builder = MaterialAlertDialogBuilder(activity, R.style.NianAlertDialogTheme)
    // Only an unarchived dream gets a message and buttons. For an archived one, the builder is
    // still passed to showColorButtonsDialog with nothing set on it.
    if (!archived) {
      builder.setCancelable(true)
      builder.setMessage("归档后:\n记本不会在首页显示\n记本的进展可正常编辑、删除和搜索。\n\n归档后无法取消！\n归档后无法取消！\n归档后无法取消！\n只能在「归档记本」中查看")
      builder.setPositiveButton("归档", DialogOptionListener(dream, this, 12))
      builder.setNegativeButton("取消", null)
    }

    CommonHelpers.showColorButtonsDialog(builder, 0, 1, null)
  }
}

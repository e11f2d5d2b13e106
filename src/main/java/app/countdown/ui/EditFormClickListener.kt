/*
 * Handles clicks on the countdown edit form, and the index given at construction chooses the
 * action. The actions are save, pick the start or end date, pick a colour, pick or clear images,
 * clear the colour, or toggle the remind and all-day switches.
 */
package app.countdown.ui

import nian.so.base.invisible
import android.os.Bundle
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import kotlinx.coroutines.launch
import nian.so.helper.ThemeStore
import nian.so.helper.pickPic
import toast.ToastUtil

class EditFormClickListener(private val owner: CountDownEditFragment, private val index: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (index) {
      // Save runs only after three checks pass. The title must not be blank, and the end date must
      // not be before the start date, though having no end date is allowed. The content field must
      // be blank or a whole number, so "3" passes but "3.5" is rejected.
      0 -> {
        val title = owner.getTitleInput().text?.toString() ?: ""
        if (title.isBlank()) {
          ToastUtil.showToast(0, "需要添加标题")
        } else {
          val pickedDate = owner.pickedDate
          if (pickedDate != null && owner.startDate.isAfter(pickedDate)) {
            ToastUtil.showToast(0, "结束日要晚于起始日")
          } else if (owner.getContentInput().text.toString().let { it.isNotBlank() && it.toIntOrNull() == null }) {
            ToastUtil.showToast(0, "提前天数要填整数")
          } else {
            owner.launch { saveStepContinuation(owner, title) }
          }
        }
      }
      1 -> {
        owner.showDatePicker(owner.startDate, "start")
      }
      2 -> {
        owner.showDatePicker(owner.pickedDate, "end")
      }
      3 -> {
        val storeAccentColor = ThemeStore.storeAccentColor
        val dialog = ColorPickerDialogFragment()
        val bundle = Bundle()
        bundle.putInt("eventIndex", -1)
        bundle.putInt("color", storeAccentColor)
        bundle.putInt("position", 0)
        dialog.arguments = bundle
        dialog.show(owner.childFragmentManager, "ColorPickerFragment")
      }
      4 -> {
        owner.pickPic(1, 20)
      }
      5 -> {
        owner.imagePaths.clear()
        owner.getPreviewImage().invisible()
      }
      6 -> {
        owner.colorHex = ""
        owner.colorViewLazy.value.invisible()
      }
      7 -> {
        owner.remindSwitch.isChecked = !owner.remindSwitch.isChecked
      }
      else -> {
        owner.allDaySwitch.isChecked = !owner.allDaySwitch.isChecked
      }
    }
  }
}

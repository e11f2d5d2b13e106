/*
 * Handles clicks on the membership edit screen, with the constructor's type choosing the action: 0
 * validates the form and saves, 1 and 2 open the owner's date picker, and any other value opens a
 * color picker. Saving stops at the first failed check with a toast. Otherwise it writes on the IO
 * dispatcher, then, back in the launching coroutine, posts an EventBus event and closes the
 * activity.
 */
package app.membership.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.helper.ThemeStore
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

/**
 * One instance is bound per clickable view, and the owner's view must already exist, since a save
 * click reads fields from it.
 */
class DialogClickListener(val owner: MembershipEditFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.type) {
            0 -> {
                val nameEditText =
                    owner.requireView().findViewById<EditText>(R.id.nameView).text.toString().trim()
                if (nameEditText.isBlank()) {
                    AppLogHelper.showToast(message = "需填写名称")
                    return
                }
                if (owner.nameEditText.text.toString().trim().isBlank()) {
                    AppLogHelper.showToast(message = "需填写价格")
                    return
                }
                // The parsed value is thrown away, so this only checks the format: text such as
                // 12.5 passes, while 12,5 or letters end the save.
                try {
                    owner.nameEditText.text.toString().trim().toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogHelper.showToast(message = "价格格式错误")
                    return
                }
                // Both texts must be ISO-8601 dates, because LocalDate.parse throws on anything
                // else. A start on the same day as the end is rejected below, just like a later
                // start.
                val start = LocalDate.parse(owner.startDateText.text.toString())
                val end = LocalDate.parse(owner.endDateText.text.toString())
                if (start >= end) {
                    AppLogHelper.showToast(message = "开始日期需小于结束日期")
                    return
                }
                // Edit mode updates through the owner, and otherwise a new Step is inserted. Both
                // branches post event 137 and finish the activity only after the IO write has
                // returned.
                if (owner.isEditMode) {
                    owner.launch {
                        withContext(Dispatchers.IO) {
                            owner.updateMembership()
                        }
                        AppLogHelper.showToast(message = "更新成功")
                        EventBus.getDefault().post(NianIntEvent(137))
                        owner.requireActivity().finish()
                    }
                } else {
                    owner.launch {
                        withContext(Dispatchers.IO) {
                            // Timestamps are stored in seconds, not milliseconds, and creation and
                            // update share the same value.
                            val current = System.currentTimeMillis() / 1000
                            val info = Step()
                            info.createAt = current
                            info.updateAt = current
                            val json = owner.buildMembershipJson(false, 0)
                            info.content = json
                            info.type = 892
                            NianStore.getInstance().insertStep(info)
                        }
                        AppLogHelper.showToast(message = "创建成功")
                        EventBus.getDefault().post(NianIntEvent(137))
                        owner.requireActivity().finish()
                    }
                }
            }

            1 -> owner.showDatePicker(true)
            2 -> owner.showDatePicker(false)
            else -> {
                val color = ThemeStore.storeAccentColor
                val dialog = ColorPickerDialogFragment()
                val bundle = Bundle()
                bundle.putInt("eventIndex", -1)
                bundle.putInt("color", color)
                bundle.putInt("position", 0)
                dialog.setArguments(bundle)
                // The dialog is shown with the owner's childFragmentManager, so it becomes a child
                // of the edit fragment rather than of the activity.
                dialog.show(
                    owner.childFragmentManager,
                    "ColorPickerFragment"
                )
            }
        }
    }

}

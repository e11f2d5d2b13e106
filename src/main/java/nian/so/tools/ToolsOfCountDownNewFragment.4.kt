package nian.so.tools

import android.os.Bundle
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.getCountDownItem
import nian.so.helper.timeToLocalDate
import nian.so.helper.toMilliseconds
import nian.so.model.NianStore
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.model.Step
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    private var colorHex: String? = null
    internal var mSelectPath: ArrayList<String>? = null

    private fun pickDate(date: LocalDate?, tag: String) {
        val now = LocalDate.now()
        val year = date?.year ?: now.year
        val month = date?.monthValue ?: now.monthValue
        val day = date?.dayOfMonth ?: now.dayOfMonth

        val builder = MaterialDatePicker.Builder
            .datePicker()
        builder.setTitleText("选择日期")
        // The picker's selection is the chosen day at 23:00, converted to milliseconds.
        val time = LocalDateTime.of(year, month, day, 23, 0)
        builder.setSelection(time.toMilliseconds())
        val picker = builder.build()
        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            val ld = it.timeToLocalDate()
            // The tag tells onDateSet which date the picked value belongs to.
            onDateSet(tag, ld.year, ld.monthValue, ld.dayOfMonth)
        }
    }

    // 存储日程
    private fun preSaveStep() {
        val title = getPickTitle().text?.toString() ?: ""
        if (title.isBlank()) {
            App.toast("需要添加标题")
            return
        }

        //check date
        if (dateEnd != null && dateStart.isAfter(dateEnd)) {
            App.toast("结束日要晚于起始日")
            return
        }

        // 倒数日如果设置了终止日期，则不重复。

        launch {
            // Ids of 0 or below mean a new item; newInstance defaults to -1.
            if (getStepId() <= 0) {
                // new one , not edit old
                val step = makeCountDownStep(title)
                NianStore.getInstance().insertStep(step)
                App.toast("已保存")
            } else {
                val old = NianStore.getInstance().queryStepById(getStepId())
                // Throws if no step exists for the stored id.
                val step = updateCountDownStep(title, old!!)
                NianStore.getInstance().updateStep(step)
                App.toast("已更新")
            }
            // Both events are posted after either an insert or an update.
            EventBus.getDefault().post(CountDownEvent("back"))
            EventBus.getDefault().post(CountDownEvent("added"))
        }
    }

    private var dateStart: LocalDate = LocalDate.now()
    private var dateEnd: LocalDate? = LocalDate.now()

    // title
    // desc
    // year, month, day
    // color
    // repeat
    // index : countDownItem.index
    private suspend fun updateCountDownStep(title: String, oldStep: Step): Step =
        withContext(Dispatchers.IO) {
            val desc = getPickDesc().text?.toString() ?: ""
            val content = oldStep.content
            val oldContent = getCountDownItem(content)

            val item = StepCountDownContent(
                dateStart = dateStart,
                dateEnd = dateEnd,
                title = title,
                desc = desc,
                color = colorHex,
                repeat = queryRepeatState(),
                index = oldContent.index,
                alarm = getRemindSwitch().isChecked
            )
            oldStep.content = GsonHelper.getInstance().toJson(item)
            // Stored in whole seconds, e.g. 1700000000500 ms becomes 1700000000.
            oldStep.updateAt = System.currentTimeMillis() / 1000
            // Gson writes a null path list as the text "null".
            oldStep.images = Gson().toJson(mSelectPath)
            oldStep
        }

    private suspend fun makeCountDownStep(title: String): Step = withContext(Dispatchers.IO) {
        val desc = getPickDesc().text?.toString() ?: ""
        val item = StepCountDownContent(
            dateStart = dateStart,
            dateEnd = dateEnd,
            title = title,
            desc = desc,
            color = colorHex,
            repeat = queryRepeatState(),
            index = 1 + queryCountDownSize(),
            alarm = getRemindSwitch().isChecked
        )
        val step = Step()
        step.type = 706
        step.createAt = System.currentTimeMillis() / 1000
        step.content = GsonHelper.getInstance().toJson(item)
        step.images = Gson().toJson(mSelectPath)
        step
    }

    private fun queryRepeatState(): Int {
        //设置了终止日期的，就不重复了
        if (dateEnd != null) return 0

        return when (getPickRepeat().checkedRadioButtonId) {
            R.id.pickRepeatNone -> 0
            R.id.pickRepeatWeek -> 1
            R.id.pickRepeatMonth -> 2
            R.id.pickRepeatYear -> 3
            else -> -1
        }
    }

    companion object {
        fun newInstance(stepId: Long = -1): ToolsOfCountDownNewFragment {
            val fragment = ToolsOfCountDownNewFragment()
            val args = Bundle()
            args.putLong("step_id", stepId)
            fragment.arguments = args
            return fragment
        }
    }
}

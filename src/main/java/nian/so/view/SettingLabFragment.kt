/*
 * Shows a screen of experimental settings, reading each stored value off the main thread and
 * saving every change as soon as the user makes it. onViewCreated binds the views and starts a
 * coroutine. In it, initSp copies the stored values into the current* fields on the IO dispatcher,
 * and the views are then filled from those fields. Each row click does one of three things: opens
 * a single-choice dialog (day start, notebooks per row), flips a boolean and its switch, or tracks
 * an event and opens another screen. A toggle tapped before initSp has finished flips the default
 * false rather than the stored value.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.getStepCardTime
import nian.so.helper.getUserAppIcon
import nian.so.helper.getUserDayStart
import nian.so.helper.getUserDreamSize
import nian.so.helper.getUserStepContentLength
import nian.so.helper.getUserStepTextSize
import nian.so.helper.setStepCardTime
import nian.so.helper.setUserDayStart
import nian.so.helper.setUserDreamSize
import nian.so.helper.setUserStepContentLength
import nian.so.helper.toast
import nian.so.helper.track
import nian.so.helper.toStepEditColor
import nian.so.helper.toStepStyle
import nian.so.helper.toStepTextSize
import nian.so.helper.toWidgetTodo

import sa.nian.so.R

class SettingLabFragment : BaseFragment() {

    /**
     * Reloads the cached step text size on every resume, so the field follows any change made
     * while this fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        launch {
            currentStepTextSize = findTextSize()
        }

    }


    /**
     * BaseFragment requires these hooks. This screen has no step list, so all three do nothing.
     */
    override fun onRefreshDataAndView() {

    }

    override fun notifyStepExpand(position: Int, needScroll: Boolean) {
        return
    }

    override fun notifyStepDataSetChanged() {
        return
    }

    lateinit var dayStartValue: TextView
    lateinit var dreamSize: TextView
    lateinit var stepContentValue: TextView
    lateinit var stepContentSwitch: SwitchCompat
    lateinit var stepCardTimeValue: TextView
    lateinit var stepCardTimeSwitch: SwitchCompat
    /**
     * Holds the most recently built dialog so its choice callback can dismiss it. Each pick* call
     * replaces it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * These fields mirror stored preferences and are filled by initSp. The defaults shown here
     * apply until loading ends. The two booleans are also flipped in place by the toggle handlers.
     */
    private var currentStepContentLengthState = false
    private var currentStepCardTimeState = false
    private var currentUserDreamSize = 3
    private var currentUserDayStart = ""
    private var currentAppIcon = ""
    private var currentStepTextSize = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_lab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dayStartValue = view.findViewById(R.id.dayStartValue)
        dreamSize = view.findViewById(R.id.dreamSize)
        stepContentValue = view.findViewById(R.id.stepContentValue)
        stepContentSwitch = view.findViewById(R.id.stepContentSwitch)
        stepCardTimeValue = view.findViewById(R.id.stepCardTimeValue)
        stepCardTimeSwitch = view.findViewById(R.id.stepCardTimeSwitch)
        // The views are filled only after initSp returns, so they show the stored values rather
        // than the field defaults.
        launch {
            initSp()
            setStepContentValue(currentStepContentLengthState)
            setStepCardTimeView(currentStepCardTimeState)
            dreamSize.text = "每行 $currentUserDreamSize 个"
            dayStartValue.text = currentUserDayStart
        }

        // The listeners capture this non-null activity. If the fragment has no activity at this
        // point, no listener is set and every row stays inert.
        val activity = activity ?: return
        view.findViewById<View>(R.id.dayStartLayout).setOnClickListener {
            pickDayStart()
        }

        view.findViewById<View>(R.id.dreamSizeLayout).setOnClickListener {
            pickDreamSize()
        }

        // The toast shows before the toggle, on every tap, in either direction.
        view.findViewById<View>(R.id.stepCardTimeLayout).setOnClickListener {
            activity.toast("重启后生效")
            changeStepCardTimeState()
        }

        view.findViewById<View>(R.id.stepCountLayout).setOnClickListener {
            activity.toast("重启后生效")
            changeStepContentLengthState()
        }

        view.findViewById<View>(R.id.lab_step_textsize).setOnClickListener {
            activity.track("sf_step_content_size")
            activity.toStepTextSize()
        }

        view.findViewById<View>(R.id.lab_step_edit_color).setOnClickListener {
            activity.track("sf_step_content_bgedit")
            activity.toStepEditColor()
        }

        view.findViewById<View>(R.id.lab_step_style).setOnClickListener {
            activity.track("sf_step_style")
            activity.toStepStyle()
        }

        view.findViewById<View>(R.id.lab_widget_todo).setOnClickListener {
            activity.track("sf_widget_todo")
            activity.toWidgetTodo()
        }
    }

    private suspend fun initSp() {
        // All six preferences are read on IO. With no activity attached, every field keeps its
        // default.
        withContext(Dispatchers.IO){
            activity?.let {
                currentStepContentLengthState = it.getUserStepContentLength()
                currentStepCardTimeState = it.getStepCardTime()
                currentUserDreamSize = it.getUserDreamSize()
                currentUserDayStart = it.getUserDayStart()
                currentAppIcon = it.getUserAppIcon()
                currentStepTextSize = it.getUserStepTextSize()
            }
        }
    }

    /**
     * Uses activity!!, so it throws if it runs while the fragment is detached.
     */
    private suspend fun findTextSize():String{
        return withContext(Dispatchers.IO){
            activity!!.getUserStepTextSize()
        }
    }


    private fun pickDreamSize() {
        // Index 0 maps to 3 and index 1 to 4. Any stored size other than 4 preselects "3"; for
        // example, a stored 5 shows "3" checked.
        val ss = arrayOf("3", "4")
        val userDreamSize: Int = activity!!.getUserDreamSize()
        val builder = AlertDialog.Builder(activity!!, R.style.NianDialogStyle).apply {
            setTitle("每行记本数")
            setSingleChoiceItems(ss, if (userDreamSize == 4) 1 else 0) { _, which ->
                if (which == 0) {
                    activity!!.setUserDreamSize(3)
                    dreamSize.text = "每行 3 个"
                } else if (which == 1) {
                    activity!!.setUserDreamSize(4)
                    dreamSize.text = "每行 4 个"
                }

                // This toast appears after either choice, even when the user re-selects the
                // current value.
                Toast.makeText(activity!!, "重启应用后生效", Toast.LENGTH_SHORT).show()
                alertDialog?.dismiss()
            }
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }


    private fun pickDayStart() {
        // The stored value is the label string itself, saved as ss[0] or ss[1]. Any other stored
        // string preselects "0:00am".
        val ss = arrayOf("0:00am", "6:00am")
        val userDayStart: String = activity!!.getUserDayStart()
        val builder = AlertDialog.Builder(activity!!, R.style.NianDialogStyle).apply {
            setTitle("选择下面的时间作为一天的开始\n（影响日历中的进展计数）")
            setSingleChoiceItems(ss, if (userDayStart == "0:00am") 0 else if (userDayStart == "6:00am") 1 else 0) { _, which ->
                activity!!.toast("重启后生效")
                if (which == 0) {
                    activity!!.setUserDayStart(ss[0])
                    dayStartValue.text = "0:00am"
                } else if (which == 1) {
                    activity!!.setUserDayStart(ss[1])
                    dayStartValue.text = "6:00am"
                }

                alertDialog?.dismiss()
            }
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * Flips the cached flag, saves it, then syncs the switch and label so all three agree. For
     * example, false becomes true, is saved, and the switch turns checked with "已显示".
     */
    private fun changeStepContentLengthState() {
        currentStepContentLengthState = !currentStepContentLengthState

        activity!!.setUserStepContentLength(currentStepContentLengthState)
        setStepContentValue(currentStepContentLengthState)
    }

    /**
     * Follows the same flip, save and sync order as changeStepContentLengthState, for the step
     * card time flag.
     */
    private fun changeStepCardTimeState() {
        currentStepCardTimeState = !currentStepCardTimeState
        activity!!.setStepCardTime(currentStepCardTimeState)
        setStepCardTimeView(currentStepCardTimeState)
    }

    /**
     * Sets the switch and its label from the same flag, so the text always matches the checked
     * state.
     */
    private fun setStepContentValue(state: Boolean) {
        stepContentSwitch.isChecked = state
        stepContentValue.text = if (state) "已显示" else "已隐藏"
    }

    private fun setStepCardTimeView(state: Boolean) {
        stepCardTimeSwitch.isChecked = state
        stepCardTimeValue.text = if (state) "已显示" else "已隐藏"
    }
}

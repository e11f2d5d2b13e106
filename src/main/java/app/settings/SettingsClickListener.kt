/*
 * Handles clicks on the lab settings screen by an integer action code fixed at construction. Most
 * codes flip a boolean held on LabSettingsFragment, update the matching switch or check mark, and
 * persist the value either through an Activity extension setter or through a suspend method of the
 * page run in page.launch. Other codes open a single-choice dialog, a dialog fragment, a tool page
 * or the system notification settings. Single-choice dialogs are stored in page.resultCallback
 * before show(), and their picks go to SettingsDialogClickListener or DialogOptionListener. Any
 * code outside 0 to 27 opens the accent colour picker.
 */
package app.settings

import sa.nian.so.R
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.carton.ui.DialogOptionListener
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.getUserDayStart
import nian.so.helper.getUserDreamSize
import nian.so.helper.setDayNight
import nian.so.helper.setForceShort
import nian.so.helper.setHideIntrospectDivide
import nian.so.helper.setImageStyle
import nian.so.helper.setStepCardTime
import nian.so.helper.setStepImageSource
import nian.so.helper.setUserShareCard
import nian.so.helper.setUserStepContentLength
import nian.so.helper.setUserStepCreateType
import nian.so.helper.tabletScreen
import nian.so.helper.toToolCenter

/**
 * The NewApi lint check is suppressed for the whole class, so API-level branching is done by hand,
 * as in action 17.
 */
@SuppressLint("NewApi")
class SettingsClickListener(
    private val page: LabSettingsFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The stored start maps to the checked row: "0:00am" gives 0, "6:00am" gives 1,
                // and any other value also falls back to 0.
                val dayStartTime = page.requireActivity().getUserDayStart()
                page.resultCallback = AlertDialogBuilder(page.requireActivity(), R.style.CommonAlertDialogStyle).apply {
                    setTitle("选择下面的时间作为一天的开始\n（影响日历中的进展计数）")
                    // DialogOptionListener receives the same label array, so it can turn the
                    // chosen index back into the time string.
                    setSingleChoiceItems(arrayOf("0:00am", "6:00am"), if (dayStartTime == "0:00am") 0 else if (dayStartTime == "6:00am") 1 else 0, DialogOptionListener(page, arrayOf("0:00am", "6:00am"), 7))
                }.create().colorButtons()
                page.resultCallback?.show()
            }
            1 -> {
                page.activity?.toToolCenter("stepToolbar")
            }
            3 -> {
                // The flag is flipped first, so the setter and the check mark both receive the new
                // value.
                page.imageStyle = !page.imageStyle
                page.requireActivity().setImageStyle(page.imageStyle)
                page.setImageStyleChecked(page.imageStyle)
            }
            2 -> {
                // Tablets get per-row sizes 2 to 6, and other screens get 2 to 4.
                val stepLineSizeItems = if (tabletScreen()) arrayOf("2", "3", "4", "5", "6") else arrayOf("2", "3", "4")
                // The stored size becomes a list index by subtracting 2, so a size of 4 checks
                // index 2, the label "4".
                val checkedItem = page.requireActivity().getUserDreamSize() - 2
                page.resultCallback = AlertDialogBuilder(page.requireActivity(), R.style.CommonAlertDialogStyle).apply {
                    setTitle("每行记本数")
                    setSingleChoiceItems(stepLineSizeItems, checkedItem, SettingsDialogClickListener(page, 0))
                }.create()
                page.resultCallback?.show()
            }
            4 -> {
                page.mainHabitStyle = !page.mainHabitStyle
                page.setMainHabitStyleChecked(page.mainHabitStyle)
                // The field and check mark change synchronously, while persisting and applying the
                // style runs later in the page's coroutine scope. The same pattern is used by
                // actions 5, 6, 9, 11, 12, 13, 25 and 26.
                page.launch { page.applyMainHabitStyle() }
            }
            5 -> {
                page.habitDialogHide = !page.habitDialogHide
                page.habitDialogSwitch.isChecked = page.habitDialogHide
                page.launch { page.toggleHabitDialogHide() }
            }
            6 -> {
                page.tagRecent = !page.tagRecent
                page.tagRecentSwitch.isChecked = page.tagRecent
                page.launch { page.toggleTagRecent() }
            }
            7 -> {
                page.forceShort = !page.forceShort
                // Actions 7 and 8 persist through the Activity setter, update the switch directly
                // and confirm with a toast.
                page.requireActivity().setForceShort(page.forceShort)
                page.forceShortSwitch.isChecked = page.forceShort
                App.instance.showToast("已切换")
            }
            8 -> {
                page.hideIntrospectDivide = !page.hideIntrospectDivide
                page.requireActivity().setHideIntrospectDivide(page.hideIntrospectDivide)
                page.hideIntrospectDivideSwitch.isChecked = page.hideIntrospectDivide
                App.instance.showToast("已切换")
            }
            9 -> {
                page.reviewsGradient = !page.reviewsGradient
                page.reviewsGradientSwitch.isChecked = page.reviewsGradient
                page.launch { page.applyReviewsGradient() }
            }
            10 -> {
                val initWidth = page.lastLineThickness
                val strokeWidths = arrayOf("薄", "中（默认)", "厚", "很厚")
                page.resultCallback = AlertDialogBuilder(page.requireActivity(), R.style.CommonAlertDialogStyle).apply {
                    setTitle("选择日历色环厚度")
                    // The checked row is the thickness plus one, so a lastLineThickness of 0
                    // checks the second label, the one marked as default, and -1 checks the first.
                    setSingleChoiceItems(strokeWidths, initWidth + 1, SettingsDialogClickListener(page, 1))
                }.create().colorButtons()
                page.resultCallback?.show()
            }
            11 -> {
                page.reviewExpand = !page.reviewExpand
                page.reviewExpandSwitch.isChecked = page.reviewExpand
                page.launch { page.applyReviewExpand() }
            }
            12 -> {
                page.thatDayStyle = !page.thatDayStyle
                page.setThatDayStyleChecked(page.thatDayStyle)
                page.launch { page.toggleThatDayNotify() }
            }
            13 -> {
                page.replyOrder = !page.replyOrder
                page.setReplyOrderChecked(page.replyOrder)
                page.launch { page.applyReplyOrder() }
            }
            14 -> {
                // Actions 14, 19, 20, 21 and 24 warn that the change takes effect after a restart,
                // yet they still persist the new value immediately.
                App.instance.showToast("重启后生效")
                page.stepCardTime = !page.stepCardTime
                page.requireActivity().setStepCardTime(page.stepCardTime)
                page.setStepCardTimeChecked(page.stepCardTime)
            }
            15 -> {
                page.activity?.toToolCenter("widget_tools")
            }
            16 -> {
                page.activity?.toToolCenter("randomNotify")
            }
            17 -> {
                val context = page.requireActivity()
                try {
                    val packageName = context.packageName
                    val uid = context.applicationInfo.uid
                    val intent = Intent()
                    // From Android O the standard EXTRA_APP_PACKAGE extra names the app. Older
                    // releases are given the "app_package" and "app_uid" extras instead, under the
                    // same action.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid)
                    } else {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", uid)
                    }
                    // If no activity handles the intent, startActivity throws. The catch below
                    // logs it and shows a toast instead of crashing.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    App.instance.showToast("无法跳转")
                }
            }
            18 -> {
                page.activity?.toToolCenter("petStore")
            }
            19 -> {
                App.instance.showToast("重启后生效")
                page.stepImageSource = !page.stepImageSource
                page.requireActivity().setStepImageSource(page.stepImageSource)
                page.setStepImageChecked(page.stepImageSource)
            }
            20 -> {
                App.instance.showToast("重启后生效")
                page.stepContentLength = !page.stepContentLength
                page.requireActivity().setUserStepContentLength(page.stepContentLength)
                page.setStepContentChecked(page.stepContentLength)
            }
            21 -> {
                App.instance.showToast("重启后生效")
                page.stepCreateType = !page.stepCreateType
                page.requireActivity().setUserStepCreateType(page.stepCreateType)
                page.stepCreateTypeSwitch.isChecked = page.stepCreateType
            }
            22 -> {
                // Actions 22 and 27 show dialog fragments on the activity's fragment manager under
                // fixed tags. The colour picker below uses the page's child fragment manager
                // instead.
                VibratorSettingFragment().show(page.requireActivity().supportFragmentManager, "VibratorSettingDialog")
            }
            23 -> {
                App.instance.showToast("去试试进展制卡吧")
                page.shareCard = !page.shareCard
                // Action 23 persists the share-card flag and prompts the user to try it out, with
                // no restart notice.
                page.requireActivity().setUserShareCard(page.shareCard)
                page.setShareCardChecked(page.shareCard)
            }
            24 -> {
                App.instance.showToast("重启后生效")
                page.dayNight = !page.dayNight
                page.requireActivity().setDayNight(page.dayNight)
                page.setDayNightChecked(page.dayNight)
            }
            25 -> {
                page.stepDreamScope = !page.stepDreamScope
                page.setStepDreamScopeChecked(page.stepDreamScope)
                page.launch { page.applyStepDreamScope() }
            }
            26 -> {
                page.timelineClock = !page.timelineClock
                page.setTimelineClockChecked(page.timelineClock)
                page.launch { page.toggleTimelineClock() }
            }
            27 -> {
                HomeRecentFragment().show(page.requireActivity().supportFragmentManager, "HomeRecentSettingDialog")
            }
            else -> {
                // The picker is seeded with the current stored accent colour and passed fixed
                // eventIndex and position arguments through its Bundle.
                val storeAccentColor = ThemeStore.storeAccentColor
                ColorPickerDialogFragment().let { dialog ->
                    Bundle().apply {
                        putInt("eventIndex", 1)
                        putInt("color", storeAccentColor)
                        putInt("position", 0)
                    }.let {
                        dialog.arguments = it
                        dialog.show(page.childFragmentManager, "ColorPickerFragment")
                    }
                }
            }
        }
    }
}

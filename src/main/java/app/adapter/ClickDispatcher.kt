/*
 * Routes a click to one of many screen-specific actions, chosen by the integer kind fixed at
 * construction. Each branch casts owner to the type it expects, so a listener built with a
 * mismatched kind and owner throws ClassCastException on its first click rather than when it is
 * created. Most branches follow a few patterns: dismiss the owning dialog, show a new bottom sheet
 * or dialog, check text input before saving, launch a save job in the owner's coroutine scope, or
 * copy text to the clipboard. No state is kept between clicks, and each value is read from the
 * owner at click time.
 */
package app.adapter

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.actions.ChatListFragment
import app.actions.DelayedReplyTask
import app.calendar.CalendarHostFragment
import app.calendar.MenstruationSettingsFragment
import app.carton.ui.CartonEditFragment
import app.carton.ui.CartonListFragment
import app.carton.ui.CategoryNameSaver
import app.carton.ui.SaveAndCloseCoroutine
import app.carton.ui.SaveAndFinishJob
import app.carton.ui.SortFragment
import app.carton.ui.TagGridFragment
import app.carton.ui.TagSelectFragment
import app.clock.edit.ClockStatsFragment
import app.clock.edit.TagSelectFragment as TagDreamListBottomSheet
import app.colorpick.CustomColorInputFragment
import app.colorpick.CustomColorSetFragment
import app.core.CommonHelpers
import app.countdown.ui.TagPickerFragment
import app.dashboard.CommonPhraseFragment
import app.dashboard.IntrospectViewModel
import app.dream.ui.DreamPageInputFragment
import app.dream.ui3.YearMonthPickerFragment
import app.fragment.RandomImageFragment
import app.link.sort.LinkEditFragment
import app.link.sort.LinkSortFragment
import app.link.sort.SaveAndCloseLambda
import app.membership.ui.DragSortFragment
import app.membership.ui.FinishAfterSaveJob
import app.membership.ui.MembershipListFragment
import app.money.ui.MoneySheetFragment
import app.mood.MoodEditFragment
import app.mood.MoodSaveCoroutine
import app.event.EventHub
import kotlinx.coroutines.launch
import progress.ui.DateListFragment
import progress.ui.ProgressDetailFragment
import progress.ui.ProgressListFragment3
import progress.ui.ProgressSortFragment
import progress.ui.ProgressViewModel
import progress.ui.SortUpdateCoroutine
import nian.so.App
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.helper.copyTextToClipboard
import nian.so.introspect.IntrospectItem
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.nfc.DiscoveredNfcA
import org.threeten.bp.YearMonth

// One click listener shared by many screens; `kind` selects the action and `owner` is the screen or view it acts on.
class ClickDispatcher(
    val kind: Int,
    val owner: Any,
) : View.OnClickListener {
    /**
     * The view argument is read only by kind 13. Every other branch takes what it needs from
     * owner.
     */
    override fun onClick(view: View?) {
        // Any kind outside 0 to 28, including negative values, reaches the else branch and is
        // treated as a RandomImageFragment.
        when (kind) {
            0 -> {
                val frag = owner as DreamTimelineFragment
                val act = frag.requireActivity()
                // YearMonth.toString gives the ISO year-month text, which the picker receives
                // under the key yearmonth.
                val ym = YearMonth.of(frag.date.year, frag.date.monthValue)
                val fragment = YearMonthPickerFragment()
                val bundle = Bundle()
                bundle.putString("yearmonth", ym.toString())
                fragment.arguments = bundle
                // The picker is shown through the activity's fragment manager, so its lifetime is
                // tied to the activity rather than to the timeline fragment.
                fragment.show(act.supportFragmentManager, "YearMonthDialog")
            }
            1 -> {
                val fragment = owner as CartonEditFragment
                // If nameEdit is null, the safe call yields null and toString turns it into the
                // four-letter text "null", not an empty string.
                val name: String = fragment.nameEdit?.text.toString()
                // The name is captured before launch, so edits made while the save runs are not
                // included.
                fragment.launch { CategoryNameSaver(name, fragment)() }
            }
            2 -> {
                (owner as TagSelectFragment).dismiss()
            }
            3 -> {
                (owner as CartonListFragment).dismiss()
            }
            4 -> {
                val fragment = owner as SortFragment
                // The job object itself is the coroutine block. Saving and finishing both happen
                // inside it.
                fragment.launch(block = SaveAndFinishJob(fragment, null))
            }
            5 -> {
                val fragment = owner as app.carton.ui.TagSortFragment
                fragment.launch(block = SaveAndCloseCoroutine(fragment, null))
            }
            6 -> {
                val fragment = owner as TagGridFragment
                fragment.runDelayed { }
            }
            7 -> {
                val fragment = owner as ChatListFragment
                // The text is trimmed before the checks, so input made only of spaces counts as
                // blank and stops at the first toast.
                val editText = fragment.requireView().findViewById<EditText>(R.id.content)
                val value = editText.text.trim().toString()
                if (value.isBlank()) {
                    App.Companion.toast(0, "分类名称不能为空")
                    return
                }
                // The duplicate check is an exact, case-sensitive comparison with each existing
                // channel name. The first match shows a toast and returns before anything is
                // launched.
                val channels = fragment.items
                if (channels.isNotEmpty()) {
                    for (channel in channels) {
                        if (channel.name == value) {
                            App.Companion.toast(0, "分类名称有重复")
                            return
                        }
                    }
                }
                // Only reached with a non-blank, unique name, which is handed to the task together
                // with the fragment.
                fragment.launch { DelayedReplyTask(fragment, value).run() }
            }
            8 -> {
                // The bottom sheet uses the activity's fragment manager and gets no arguments.
                val act = (owner as ClockStatsFragment).requireActivity()
                val fragment = TagDreamListBottomSheet()
                fragment.show(act.supportFragmentManager, "TagDreamListBottomSheet")
            }
            9 -> {
                (owner as TagDreamListBottomSheet).dismiss()
            }
            10 -> {
                val host = owner as CustomColorSetFragment
                val fragment = CustomColorInputFragment()
                val bundle = Bundle()
                // The input fragment receives a stepId of -1 rather than an existing step id.
                bundle.putLong("stepId", -1L)
                fragment.arguments = bundle
                // childFragmentManager ties the input dialog to this color-set fragment rather
                // than to the activity.
                fragment.show(host.childFragmentManager, "menu")
            }
            11 -> {
                val tv = owner as TextView
                // Trimming comes first, so a label made only of whitespace copies nothing.
                val s = tv.text.toString().trim()
                if (s.isBlank()) return
                // Every '#' is stripped before copying, so "#tag one" becomes "tag one".
                App.Companion.getApp().copyTextToClipboard(msg = s.replace("#", ""))
            }
            12 -> {
                (owner as TagPickerFragment).dismiss()
            }
            13 -> {
                val item = owner as IntrospectItem
                // This is the only branch that reads the clicked view, and it uses that view's
                // context for the clipboard.
                val ctx = view!!.context
                val content = item.step.content
                ctx.copyTextToClipboard(msg = content)
            }
            14 -> {
                val fragment = owner as CommonPhraseFragment
                val viewModel = fragment.viewModel
                val editText = fragment.requireView().findViewById<EditText>(R.id.edit)
                // If the text is blank, event 4 is posted and nothing is stored.
                val value = editText.text.toString().trim()
                if (value.isBlank()) {
                    IntrospectViewModel.Companion.postEvent(4)
                    return
                }
                // The timestamp is in whole seconds, and the same value is used for both createAt
                // and updateAt.
                val now = System.currentTimeMillis() / 1000
                val step = Step()
                step.createAt = now
                step.updateAt = now
                step.content = value
                step.type = 407
                // The viewModel must already hold a dream. The new step is attached to that
                // dream's id.
                step.dreamId = viewModel.dream!!.id
                // The insert runs directly on the click thread, not in a coroutine.
                NianStore.getInstance().insertStep(step)
                IntrospectViewModel.Companion.postEvent(3)
                // Event 3 is posted after the insert, and the dream is then reloaded so the
                // fragment can show the new entry.
                viewModel.loadDream(viewModel.dream!!.id)
            }
            15 -> {
                val fragment = owner as LinkSortFragment
                fragment.launch(block = SaveAndCloseLambda(fragment, null))
            }
            16 -> {
                (owner as LinkEditFragment).dismiss()
            }
            17 -> {
                val fragment = owner as DragSortFragment
                fragment.launch(block = FinishAfterSaveJob(fragment, null))
            }
            18 -> {
                (owner as MembershipListFragment).dismiss()
            }
            19 -> {
                val act = (owner as CalendarHostFragment).requireActivity()
                val accountInfo = MenstruationSettingsFragment()
                accountInfo.arguments = Bundle()
                accountInfo.show(act.supportFragmentManager, "MenstruationSettingBottomDialog")
            }
            20 -> {
                (owner as MenstruationSettingsFragment).dismiss()
            }
            21 -> {
                val fragment = owner as MoneySheetFragment
                val tv = fragment.sheetOrder
                // The button label also holds the mode. When it shows the first label, sorting is
                // turned off and the label switches. Any other text turns sorting on.
                if (tv.text == "时间排序") {
                    fragment.sortEnabled = false
                    fragment.sheetOrder.text = "大小排序"
                } else {
                    fragment.sortEnabled = true
                    fragment.sheetOrder.text = "时间排序"
                }
                val adapter = fragment.adapter
                if (adapter != null) {
                    // The adapter's detail flag follows the new sortEnabled value. This is skipped
                    // while the adapter is still null.
                    adapter.showDetails = fragment.sortEnabled
                }
                // The list is refreshed only when a tag name is set. Otherwise only the label and
                // the flag change.
                if (!fragment.tagName.isBlank()) {
                    fragment.refresh()
                }
            }
            22 -> {
                val fragment = owner as MoodEditFragment
                // A negative selectedMood means no mood has been picked, so the save is refused.
                if (fragment.selectedMood < 0) {
                    App.Companion.toast(0, "需选择心情")
                    return
                }
                // The date text and the note are both read and trimmed before launch, so later
                // edits do not affect this save.
                val dateStr = CommonHelpers.getTrimmedText(fragment.requireView().findViewById<EditText>(R.id.mood_iv_tv))
                val content = fragment.noteEditText.text.toString().trim()
                fragment.launch { MoodSaveCoroutine(fragment, dateStr, content) }
            }
            23 -> {
                val nfc = owner as DiscoveredNfcA
                // Any exception from writing the tag is caught and shown as a generic toast, so
                // the click never crashes.
                try {
                    nfc.writeTagMessage()
                } catch (e: Exception) {
                    e.printStackTrace()
                    App.Companion.toast(0, "未知错误!")
                }
            }
            24 -> {
                val fragment = owner as DreamPageInputFragment
                val editText = fragment.requireView().findViewById<EditText>(R.id.page_edit)
                // If the text does not parse as an Int, for example "abc" or an empty field, year
                // stays 0. That value passes the check below and is posted.
                var year = 0
                try {
                    val value = editText.text.toString().trim()
                    year = value.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only a parsed negative number, such as "-5", returns early and leaves the dialog
                // open.
                if (year < 0) return
                // Event code 140 carries the year to subscribers, and the dialog is dismissed
                // afterwards.
                EventHub.getDefault().post(NianInt2Event(140, year))
                fragment.dismiss()
            }
            25 -> {
                val fragment = owner as ProgressDetailFragment
                val p = fragment.progress
                if (p != null) {
                    // total is a Long, so steps.size is converted to Long before comparing. For
                    // example, a total of 10 with 10 steps shows the toast and adds nothing.
                    if (p.pDream.menu.total == p.steps.size.toLong()) {
                        App.Companion.toast(0, "已完成")
                    } else {
                        fragment.viewModel
                        // When the step has been added, the callback passes the new item's id to
                        // ActionHandler kind 22 for this fragment.
                        ProgressViewModel.Companion.addStep(
                            p.pDream.dream.id,
                            { ActionHandler(22, fragment).invoke(it.id) },
                        )
                    }
                }
            }
            26 -> {
                val fragment = owner as DateListFragment
                // Runs the fragment's own search over its current inputs.
                fragment.search()
            }
            27 -> {
                val fragment = owner as ProgressSortFragment
                // Saves the sort order in the fragment's coroutine scope, following the same
                // job-as-block pattern as kinds 4, 5, 15 and 17.
                fragment.launch(block = SortUpdateCoroutine(fragment, null))
            }
            28 -> {
                (owner as ProgressListFragment3).dismiss()
            }
            else -> {
                (owner as RandomImageFragment).dismiss()
            }
        }
    }
}

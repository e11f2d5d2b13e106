/*
 * Routes one View click to one of twelve fragment-specific branches, chosen by the kind integer
 * fixed at construction. Each branch casts the held fragment to the single type it expects, then
 * reads or updates that fragment's fields and views and either shows a toast, opens a dialog or
 * drawer, or launches a coroutine job on the fragment. The cast is not checked against kind, so
 * pairing a kind with the wrong fragment type throws ClassCastException at click time. Any kind
 * outside 0 to 10 falls through to the widget-tools branch.
 */
package app.dream.ui3

import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import nian.so.base.gone
import android.text.TextUtils
import android.widget.EditText
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.carton.ui.DialogOptionListener
import app.core.CommonHelpers
import app.widget.ShowUpdatedToastJob
import app.widget.WidgetToolsFragment
import nian.so.R
import nian.so.event.AddDreamTitleSettingEvent
import nian.so.helper.setUserAddDreamTitle
import nian.so.helper.toSystemVideo
import nian.so.model.NianImage
import nian.so.view.ReviewStepsFragment2
import org.threeten.bp.LocalDateTime
import toast.Toasts

/**
 * Only kind decides which cast and action onClick performs; the clicked View passed in is never
 * read.
 */
class ActionClickListener(val fragment: Fragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // An empty title only shows a toast and stops. Otherwise the title is stored through
            // the context (skipped when the fragment is detached and context is null) and
            // AddDreamTitleSettingEvent is posted before SaveSuccessTask is launched.
            0 -> {
                val addDreamTitleFragment = fragment as AddDreamTitleFragment
                val newTitle = addDreamTitleFragment.titleInput?.text.toString()
                if (TextUtils.isEmpty(newTitle)) {
                    Toasts.show(0, "这么皮的吗？")
                    return
                }
                val context = addDreamTitleFragment.context
                if (context != null) {
                    context.setUserAddDreamTitle(newTitle)
                }
                EventBus.getDefault().post(AddDreamTitleSettingEvent(newTitle))
                addDreamTitleFragment.launch { SaveSuccessTask(addDreamTitleFragment).run() }
                return
            }
            // Shows SettingsFragment on the host activity's fragment manager under the tag
            // NewDreamDialog; requireActivity throws if the fragment is detached.
            1 -> {
                val dialog = fragment as DreamListFragment2
                SettingsFragment().show(dialog.requireActivity().supportFragmentManager, "NewDreamDialog")
                return
            }
            // Nothing runs synchronously here; the branch only launches DelayedDismissTask on the
            // file info fragment.
            2 -> {
                val fileInfoFragment = fragment as FileInfoFragment
                fileInfoFragment.launch { DelayedDismissTask(fileInfoFragment).run() }
                return
            }
            // date must be set before this click, because the !! throws NullPointerException when
            // it is null.
            3 -> {
                val reviewStepsFragment2 = fragment as ReviewStepsFragment2
                with(nian.so.helper.AppHelpers) {
                    reviewStepsFragment2.requireActivity().showCreateNotNowDialog(reviewStepsFragment2.date!!)
                }
                return
            }
            // Opens the drawer only when it is closed, and leaves an open drawer as it is. If the
            // layout lacks main_drawer_layout, findViewById yields null and isDrawerOpen throws.
            4 -> {
                val counterGridFragment = fragment as CounterGridFragment
                val findViewById =
                    counterGridFragment.requireView().findViewById<DrawerLayout>(R.id.main_drawer_layout)
                // 8388611 is Gravity.START
                if (!findViewById.isDrawerOpen(8388611)) {
                    counterGridFragment.requireView().findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(8388611)
                    return
                }
                return
            }
            // align steps through 0, 1 and 2 and wraps. For example, 2 becomes 3, is reset to 0,
            // and emptyIdea gets Gravity.LEFT. A start above 2 misses the wrap check and matches
            // no branch, so the gravity stays as it was. A null emptyIdea is skipped.
            5 -> {
                val sharePreviewFragment = fragment as SharePreviewFragment
                // cycles the gravity through left (3), center (1) and right (5)
                var alignment = sharePreviewFragment.align + 1
                sharePreviewFragment.align = alignment
                if (alignment == 3) {
                    sharePreviewFragment.align = 0
                }
                val alignment2 = sharePreviewFragment.align
                if (alignment2 == 0) {
                    val emptyIdea = sharePreviewFragment.emptyIdea
                    if (emptyIdea != null) {
                        emptyIdea.setGravity(Gravity.LEFT)
                    }
                } else if (alignment2 == 1) {
                    val emptyIdea = sharePreviewFragment.emptyIdea
                    if (emptyIdea != null) {
                        emptyIdea.setGravity(Gravity.CENTER_HORIZONTAL)
                    }
                } else if (alignment2 == 2) {
                    val emptyIdea = sharePreviewFragment.emptyIdea
                    if (emptyIdea != null) {
                        emptyIdea.setGravity(Gravity.RIGHT)
                    }
                }
                return
            }
            // Same three-step cycle as kind 5, applied to textAlign and contentView: 0 gives left,
            // 1 horizontal center and 2 right.
            6 -> {
                val stepContentFragment = fragment as StepContentFragment
                var i = stepContentFragment.textAlign + 1
                stepContentFragment.textAlign = i
                if (i == 3) {
                    stepContentFragment.textAlign = 0
                }
                val textAlign = stepContentFragment.textAlign
                if (textAlign == 0) {
                    val contentView = stepContentFragment.contentView
                    if (contentView != null) {
                        contentView.setGravity(Gravity.LEFT)
                    }
                } else if (textAlign == 1) {
                    val contentView = stepContentFragment.contentView
                    if (contentView != null) {
                        contentView.setGravity(Gravity.CENTER_HORIZONTAL)
                    }
                } else if (textAlign == 2) {
                    val contentView = stepContentFragment.contentView
                    if (contentView != null) {
                        contentView.setGravity(Gravity.RIGHT)
                    }
                }
                return
            }
            // The six inputs are parsed into MakeupFragment's companion fields, which are shared
            // by all instances. The last three are then used as hour, minute and second of
            // pickedTime.
            7 -> {
                val makeupFragment = fragment as MakeupFragment
                // type5 starts as typeTodo and keeps that value if building or classifying the
                // date throws; the chain below then compares that fallback.
                var type = makeupFragment.typeTodo
                val type2 = makeupFragment.typeStep
                val type3 = makeupFragment.typeNote
                val type4 = makeupFragment.typeDream
                val tryOrElse = MakeupFragment.parseInputInt(
                    makeupFragment.yearInput.value as EditText
                )
                MakeupFragment.currentYear = tryOrElse
                MakeupFragment.currentMonth = MakeupFragment.parseInputInt(
                    makeupFragment.monthInput.value as EditText
                )
                MakeupFragment.currentDay = MakeupFragment.parseInputInt(
                    makeupFragment.dayInput.value as EditText
                )
                MakeupFragment.savedCountD = MakeupFragment.parseInputInt(
                    makeupFragment.stepCountInput.value as EditText
                )
                MakeupFragment.savedCountE = MakeupFragment.parseInputInt(
                    makeupFragment.dreamCountInput.value as EditText
                )
                MakeupFragment.savedCountF = MakeupFragment.parseInputInt(
                    makeupFragment.extraCountInput.value as EditText
                )
                val tryOrElse2 = MakeupFragment.savedCountF
                var type5 = type
                // LocalDateTime.of throws DateTimeException for out-of-range fields such as month
                // 13 or day 31 in a 30-day month. The catch only prints the trace, and pickedTime
                // keeps its earlier value.
                try {
                    makeupFragment.pickedTime = LocalDateTime.of(
                        tryOrElse,
                        MakeupFragment.currentMonth,
                        MakeupFragment.currentDay,
                        MakeupFragment.savedCountD,
                        MakeupFragment.savedCountE,
                        tryOrElse2
                    )
                    val now = LocalDateTime.now()
                    val of = LocalDateTime.of(
                        2000,
                        1,
                        1,
                        0,
                        0
                    )
                    val localDateTime = makeupFragment.pickedTime
                    val isAfterNow =
                        if (localDateTime != null) localDateTime.isAfter(now) else false
                    val localDateTime2 = makeupFragment.pickedTime
                    val isBefore2000 =
                        if (localDateTime2 != null) localDateTime2.isBefore(of) else false
                    // A time after now maps to typeDream, one before the start of 2000 maps to
                    // typeNote, and anything in between maps to typeStep.
                    type5 = if (isAfterNow) {
                        type4
                    } else {
                        if (isBefore2000) type3 else type2
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only typeStep opens a new step, passing pickedTime's ISO-8601 text (empty when
                // null). Every other outcome shows a toast and returns.
                if (type5 == type2) {
                    val localDateTime3 = makeupFragment.pickedTime
                    val dateText = localDateTime3?.toString() ?: ""
                    makeupFragment.launch { OpenNewStepAfterSave(makeupFragment, dateText).openNewStep() }
                    return
                } else if (type5 == type) {
                    Toasts.show(0, "魔术师的时间?")
                    return
                } else if (type5 == type4) {
                    Toasts.show(0, "未来暂未来")
                    return
                } else if (type5 == type3) {
                    Toasts.show(0, "不支持太久以前")
                    return
                } else {
                    Toasts.show(0, "未知异常，可重试")
                    return
                }
            }
            // The text is trimmed before the blank check, so whitespace-only input and a null
            // editText both show the toast. TagUpdateTask receives the trimmed text.
            8 -> {
                val tagEditFragment = fragment as TagEditFragment
                val editText = tagEditFragment.editText
                val text = editText?.text?.toString()?.let { it.trim().toString() } ?: ""
                if (text.isBlank()) {
                    Toasts.show(0, "未填写内容")
                    return
                } else {
                    tagEditFragment.launch { TagUpdateTask(tagEditFragment, text).run() }
                    return
                }
            }
            // Keeps the selected NianImage entries, then only the first entry for each name. For
            // example, selected images named a, b, a leave two items, and the dialog title counts
            // 2.
            9 -> {
                val storageImageFragment = fragment as StorageImageFragment
                val selectedPendingItems = AppState.pendingItems
                val arrayList = ArrayList<NianImage>()
                for (t in selectedPendingItems) {
                    if ((t as NianImage).selected) {
                        arrayList.add(t)
                    }
                }
                val hashSet = HashSet<Any?>()
                val arrayList2 = ArrayList<NianImage>()
                for (t2 in arrayList) {
                    if (hashSet.add(t2.name)) {
                        arrayList2.add(t2)
                    }
                }
                // With nothing selected, AppState.enabled is cleared, the list is redrawn and the
                // delete button is hidden; no dialog is shown.
                if (arrayList2.isEmpty()) {
                    AppState.enabled = false
                    storageImageFragment.recyclerView.adapter?.notifyDataSetChanged()
                    storageImageFragment.fabDelete.gone()
                    return
                } else {
                    // The deduplicated list goes to the positive button's DialogOptionListener.
                    // The negative button has no listener.
                    val alertDialogBuilder = AlertDialog.Builder(
                        storageImageFragment.requireActivity(),
                        R.style.NianAlertDialogTheme
                    )
                    val concatWithInt = CommonHelpers.concatWithInt(
                        "确认删除这 ",
                        arrayList2.size,
                        " 张图片吗？"
                    )
                    alertDialogBuilder.setTitle(concatWithInt)
                    alertDialogBuilder.setPositiveButton(
                        "删除",
                        DialogOptionListener(
                            storageImageFragment,
                            arrayList2,
                            16
                        )
                    )
                    alertDialogBuilder.setNegativeButton("取消", null)
                    CommonHelpers.showColorButtonsDialog(alertDialogBuilder)
                    return
                }
            }
            // When the fragment is detached and activity is null, the click does nothing.
            10 -> {
                val videoThumbFragment = fragment as VideoThumbFragment
                val activity = videoThumbFragment.activity
                if (activity != null) {
                    activity.toSystemVideo(videoThumbFragment.filePath)
                    return
                }
                return
            }
            else -> {
                val widgetToolsFragment = fragment as WidgetToolsFragment
                widgetToolsFragment.launch(block = ShowUpdatedToastJob(widgetToolsFragment))
                return
            }
        }
    }
}

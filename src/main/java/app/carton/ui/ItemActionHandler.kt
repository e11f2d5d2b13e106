/*
 * Routes item clicks from several list screens to one callback. The constructor's type picks a
 * branch, and that branch casts owner to the screen it serves and casts the two arguments to the
 * values that screen passes. Each branch then does one of the following: opens a dialog, sheet or
 * popup; opens a link; posts an EventBus event; launches a coroutine on the owner; or edits the
 * owner's list in place and refreshes its adapter. Type and arguments must match, since each `as`
 * cast throws ClassCastException on a mismatch. Any type other than 0 through 12 falls to the
 * final template branch.
 */
package app.carton.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.core.CommonHelpers
import app.membership.ui.archiveStepsCoroutine
import app.membership.ui.cloneTask
import app.membership.ui.deleteMembershipAction
import app.membership.ui.deleteTask
import app.membership.ui.unarchiveMembershipAction
import app.money.ui.CartonItem
import app.money.ui.StepDetailFragment2
import app.template.TemplateShow
import app.util2.showToast
import nian.so.helper.AppHelpers.parseLocalDate
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.carton.ItemOfCartonShow
import nian.so.event.NianStringEvent
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.getStrColor
import nian.so.helper.openUrl
import nian.so.helper.showBy
import nian.so.helper.toToolCenter
import nian.so.money.TagShow
import nian.so.recent.DreamTag
import nian.so.recent.DreamWithMenu
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import progress.ui.ProgressStepFragment
import java.math.BigDecimal

/**
 * Two-argument callback shared by several list screens; [type] selects the screen
 * and [owner] is the screen it acts on.
 */
class ItemActionHandler(private val owner: Any, private val type: Int) : (Any?, Any?) -> Any {
    /**
     * The returned value carries nothing; all the work is done through side effects on the owner
     * screen and its activity.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        when (type) {
            0 -> {
                // Type 0 handles carton item actions on DreamListFragment, with arg1 as the action
                // and arg2 as the item. Each case pairs two action constants that lead to the same
                // behaviour.
                val actionType = arg1 as CartonActionType
                val item = arg2 as ItemOfCartonShow
                val fragment = owner as DreamListFragment
                when (actionType) {
                    CartonActionType.ADD, CartonActionType.Edit -> {
                        // Adding and editing both open the createItemOfCarton screen with the
                        // item's pid, passing its sid as stepId. Nothing happens if the fragment
                        // has no activity.
                        fragment.activity?.toToolCenter(
                            "createItemOfCarton", item.pid, stepId = item.sid
                        )
                    }
                    CartonActionType.DELETE, CartonActionType.Delete -> {

                        // Deletion goes through a cancelable confirmation. The positive button
                        // hands the fragment and item to DialogOptionListener with mode 0. The
                        // negative button has a null listener, so it only closes the dialog.
                        val builder = MaterialAlertDialogBuilder(
                            fragment.requireActivity(),
                            R.style.AlertDialogTheme_MD
                        )
                        builder.setCancelable(true)
                        builder.setTitle("删除该物品？")
                        builder.setPositiveButton(
                            "删除",
                            DialogOptionListener(fragment, item, 0)
                        )

                        builder.setNegativeButton("取消", null)

                        CommonHelpers.showColorButtonsDialog(builder)
                    }
                    CartonActionType.MOVE, CartonActionType.Move -> {
                        val pickFragment = TagPickerFragment()
                        // The picker receives the item's pid and sid as longs. It is shown on the
                        // activity's fragment manager, not the fragment's child manager.
                        pickFragment.arguments = Bundle().apply {
                            putLong("pid", item.pid)
                            putLong("sid", item.sid)
                        }
                        pickFragment.show(
                            fragment.requireActivity().supportFragmentManager,
                            "pickCartonToMove"
                        )
                    }
                    CartonActionType.SHOW, CartonActionType.Clone -> {
                        fragment.launch { ShowCartonItemCoroutine(fragment, item) }
                    }
                    CartonActionType.INFO, CartonActionType.DetailDate -> {
                        val item2 = item

                        // Shelf life counts both end days: production on the 1st and expiry on the
                        // 10th gives 9 days between, plus 1, for 10 days. A blank date on either
                        // side leaves it null, so its line is left out.
                        val dayLeft = if (item2.i.pS.isBlank() || item2.i.pE.isBlank()) {
                            null
                        } else {
                            ChronoUnit.DAYS.between(
                                parseLocalDate(item2.i.pS),
                                parseLocalDate(item2.i.pE)
                            ) + 1L
                        }
                        // The usage span is counted the same inclusive way from uS to uE, and is
                        // null when either date is blank.
                        val dayUsed = if (item2.i.uS.isBlank() || item2.i.uE.isBlank()) {
                            null
                        } else {
                            ChronoUnit.DAYS.between(
                                parseLocalDate(item2.i.uS),
                                parseLocalDate(item2.i.uE)
                            ) + 1L
                        }

                        val result = StringBuilder().apply {
                            // The expiry and production dates are always printed, even when blank;
                            // only the day counts are conditional.
                            append("截止日期: ${item2.i.pE}\n")
                            append("生产日期: ${item2.i.pS}\n")
                            dayLeft?.let { append("有效期:${DreamListFragment.formatDays(it)}\n") }
                            append("\n")
                            append("结束使用日期: ${item2.i.uE}\n")
                            append("开始使用日期: ${item2.i.uS}\n")
                            dayUsed?.let { append("共使用:${DreamListFragment.formatDays(it)}\n") }
                            // The daily price section needs a non-blank price and a start-of-use
                            // date that parses; otherwise it is left out entirely.
                            if (!item2.i.p.isBlank() && parseLocalDate(item2.i.uS) != null) {
                                // Without an end date the price is spread up to today
                                val days = if (!item2.i.uE.isBlank()) {
                                    // When an end date exists, the inclusive usage span already
                                    // computed above is reused.
                                    dayUsed!!
                                } else {
                                    // Without an end date, days are counted inclusively from the
                                    // start of use to today, so an item started today gives 1.
                                    1L + ChronoUnit.DAYS.between(
                                        parseLocalDate(item2.i.uS),
                                        LocalDate.now()
                                    )
                                }

                                // Zero or negative counts, which arise when the start falls after
                                // the end or after today, skip the average instead of dividing by
                                // them.
                                if (days > 0L) {
                                    append("\n")
                                    // BigDecimal parses the price text and throws
                                    // NumberFormatException if it is not a number. With
                                    // ROUND_CEILING at three decimals, 100 over 3 days gives
                                    // 33.334.
                                    val bigDecimal = BigDecimal(item2.i.p)
                                        .divide(
                                            BigDecimal(days),
                                            3,
                                            BigDecimal.ROUND_CEILING
                                        )

                                    append("价格日均 ${bigDecimal.showBy()} \n")
                                }
                            }
                        }.toString()

                        val builder = MaterialAlertDialogBuilder(
                            fragment.requireActivity(),
                            R.style.AlertDialogTheme_MD
                        )
                        builder.setCancelable(true)
                        // The item name is the title, and the single button closes the dialog
                        // through DismissClickListener with mode 0.
                        builder.setTitle(item2.i.n)
                            .setMessage(result)
                            .setPositiveButton("知道了",
                                DismissClickListener(0)
                            )
                        builder.create()
                            .colorButtons()
                            .show()
                    }
                    CartonActionType.LINK1, CartonActionType.OpenLink1 -> {
                        // Each link action opens the matching stored link (l1, l2 or l3); nothing
                        // happens if the fragment has no activity.
                        fragment.activity?.openUrl(item.i.l1)
                    }
                    CartonActionType.LINK2, CartonActionType.OpenLink2 -> {
                        fragment.activity?.openUrl(item.i.l2)
                    }
                    CartonActionType.LINK3, CartonActionType.OpenLink3 -> {
                        fragment.activity?.openUrl(item.i.l3)
                    }
                    else -> {
                    }
                }
            }

            // Type 1 edits a tag colour on ColorPickFragment, with arg1 as the tag and arg2 as its
            // row position.
            1 -> {
                val tag = arg1 as TagShow
                val position = arg2 as Int
                val fragment = owner as app.colorpick.ColorPickFragment
                val tagColor = tag.color
                // A null or blank tag colour falls back to the theme accent colour as the picker's
                // starting value.
                val color : Int = if (tagColor != null && !tagColor.isBlank()) {
                    tagColor.getStrColor()
                } else {
                    ThemeStore.storeAccentColor
                }

                val colorPicker = ColorPickerDialogFragment()
                colorPicker.arguments = Bundle().apply {
                    // The picker receives event index 9 and the row position alongside the
                    // starting colour, and is shown on the fragment's child fragment manager.
                    putInt("eventIndex", 9)
                    putInt("color", color)
                    putInt("position", position)
                }
                colorPicker.show(fragment.childFragmentManager, "ColorPickerFragment")
            }
            2 -> {
                val hashCode = arg1 as Int
                val id = arg2 as Long
                val fragment = owner as app.membership.ui.ArchivedMembershipFragment
                // Type 2 handles archived memberships, with arg1 as an action code and arg2 as the
                // membership id. An id not present in items makes the call do nothing.
                val item = fragment.items.find { it.id == id }
                if (item != null) {
                    // Code 0 edits in the tool center, 2 unarchives, 3 opens the stored link and 4
                    // deletes. Any other code, including 1, does nothing here.
                    when (hashCode) {
                        0 -> {
                            fragment.activity?.toToolCenter("membershipCreate", stepId = item.id)
                        }
                        2 -> {
                            fragment.launch { unarchiveMembershipAction(fragment, item) }
                        }
                        3 -> {
                            val link = item.content.h
                            // A blank link is skipped rather than passed to openUrl.
                            if (!link.isBlank()) fragment.activity?.openUrl(link)
                        }
                        4 -> {
                            fragment.launch { deleteMembershipAction(fragment, item) }
                        }
                    }
                }
            }
            3 -> {
                val hashCode = arg1 as Int
                val id = arg2 as Long
                val fragment = owner as app.membership.ui.MembershipFragment
                // Type 3 handles active memberships, looked up in displayItems rather than items.
                // Here code 1 clones, 2 archives and 4 deletes, each in a coroutine on the
                // fragment; codes 0 and 3 behave as in type 2.
                val item = fragment.displayItems.find { it.id == id }
                if (item != null) {
                    when (hashCode) {
                        1 -> {
                            fragment.launch {
                                cloneTask(item, fragment)
                            }
                        }
                        0 -> {
                            fragment.activity?.toToolCenter("membershipCreate", stepId = item.id)
                        }
                        2 -> {
                            fragment.launch {
                                archiveStepsCoroutine(item, fragment)
                            }

                        }
                        3 -> {
                            val link = item.content.h
                            if (!link.isBlank()) fragment.activity?.openUrl(link)
                        }
                        4 -> {
                            fragment.launch {
                                deleteTask(item, fragment)
                            }

                        }
                    }
                }
            }
            4 -> {
                val from = arg1 as Int
                val to = arg2 as Long
                val fragment = owner as app.membership.ui.DragSortFragment
            }
            5 -> {
                val id = arg1 as Int
                val item = arg2 as TagShow
                val fragment = owner as app.membership.ui.MembershipListFragment

                // Type 5 toggles a tag filter on MembershipListFragment. The new state is the
                // clicked tag's state flipped, written to the first entry in items with the same
                // name. If that name is absent from items, nothing changes, but the event is still
                // posted.
                val select = !item.selected
                val firstOrNull1 = fragment.items.find {
                    it.name == item.name
                }

                (firstOrNull1)?.selected = select

                // A whole-list refresh redraws the toggled row. requireView throws if the fragment
                // currently has no view.
                val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
                recycler.adapter?.notifyDataSetChanged()

                // Selected names are joined with single spaces, so selecting "a" and "b" gives "a
                // b".
                val tags = fragment.items.filter { it.selected }
                    .map { it.name }
                    .joinToString(" ")

                // This posts on the default EventBus with id 139. Subscribers receive the whole
                // current selection each time, not just the single change.
                EventBus.getDefault().post(
                    NianStringEvent(
                        139,
                        tags
                    )
                )
            }
            6 -> {
                val item = arg1 as CartonItem
                val position = arg2 as Int
                val fragment = owner as app.money.ui.StepMoneyFragment
                // Type 6 opens StepDetailFragment2 for the item's step id and row position, with
                // type 3, as a child of StepMoneyFragment.
                val stepId: Long = item.stepWithDream.step.id
                val menuFragment = StepDetailFragment2()
                menuFragment.arguments = Bundle().apply {
                    putLong("stepId", stepId)
                    putInt("position", position)
                    putInt("type", 3)
                }
                menuFragment.show(fragment.childFragmentManager, "menu")
            }
            7 -> {
                val dreamId = arg1 as Long
                val stepId = arg2 as Long
                val fragment = owner as progress.ui.ProgressListFragment

                // Types 7 and 8 differ only in the owner class. Both show ProgressStepFragment
                // with the step and dream ids on the owner's child fragment manager under the tag
                // infoBottomSheet.
                ProgressStepFragment()
                    .apply {
                        arguments = bundleOf(
                            "stepId" to stepId,
                            "dreamId" to dreamId
                        )
                    }.show(fragment.childFragmentManager, "infoBottomSheet")

            }

            8 -> {
                val dreamId = arg1 as Long
                val stepId = arg2 as Long
                val fragment = owner as progress.ui.ProgressListFragment2

                ProgressStepFragment()
                    .apply {
                        arguments = bundleOf(
                            "stepId" to stepId,
                            "dreamId" to dreamId
                        )
                    }.show(fragment.childFragmentManager, "infoBottomSheet")

            }

            9 -> {
                val from = arg1 as Long
                val to = arg2 as Long
                val fragment = owner as progress.ui.ProgressSortFragment
            }

            10 -> {
                val dreamTag = arg1 as DreamTag
                val view = arg2 as View
                val fragment = owner as app.action.TagGroupFragment
                // Type 10 pops up the tag menu anchored on the passed view. Menu clicks go to
                // ItemActionHandler2 with mode 8 for this tag.
                with(PopupMenu(view.context, view)) {
                    menuInflater.inflate(R.menu.menu_tags, menu)
                    setOnMenuItemClickListener(
                        ItemActionHandler2(
                            fragment,
                            dreamTag,
                            8
                        )
                    )
                    show()
                }
            }

            11 -> {
                val dream = arg1 as DreamWithMenu
                val name = arg2 as String
                val fragment = owner as app.action.TagGroupFragment

                // Type 11 removes a tag name from the chosen dream on TagGroupFragment. A
                // currentId of 0 or below means no dream is chosen yet, so a toast is shown
                // instead.
                if (fragment.currentId > 0L) {
                    fragment.dreams.forEach { item1 ->

                        if (item1.dream.id == fragment.currentId && fragment.currentId == dream.dream.id) {
                            // Only a dream whose id equals both currentId and the passed dream's
                            // id is changed. A name not in its tags leaves the list and the
                            // adapter untouched.
                            if (item1.menu.tags.contains(name)) {

                                val tag = DreamTag(name)

                                // Removal is by name; the DreamTag built above only supplies that
                                // name.
                                item1.menu.tags.remove(tag.name)

                                val recycler = fragment.recyclerViewDream

                                recycler.adapter?.notifyDataSetChanged()
                            }

                        }
                    }
                } else {
                    App.instance.showToast(0, "需先选择记本")
                }
            }
            12 -> {
                val template = arg1 as TemplateShow
                val position = arg2 as Int
                val fragment = owner as app.template.TemplateListFragment

                // Type 12 posts the picked template's content with event id 144, then dismisses
                // the template list.
                EventBus.getDefault().post(NianStringEvent(144, template.content))
                fragment.dismiss()
            }
            else -> {
                val action = arg1 as TemplateShow
                val position = arg2 as Int
                val fragment = owner as app.template.TemplateListFragment2

                // The final branch serves TemplateListFragment2, where arg2 is the chosen menu
                // entry. Entry 0 asks to confirm deletion, 1 opens templateCreate for the
                // template's stepId, and other values do nothing.
                when (position) {
                    0 -> {
                        val builder = MaterialAlertDialogBuilder(
                            fragment.requireActivity(),
                            R.style.AlertDialogTheme_MD
                        )
                        // This dialog has no negative button; it is dismissed by back or an
                        // outside tap because it is cancelable.
                        builder.setCancelable(true)
                        builder.setMessage("确定删除「${action.title}」模板？")
                        // Confirming hands the fragment and template to DialogOptionListener with
                        // mode 9.
                        builder.setPositiveButton("删除", DialogOptionListener(fragment, action, 9))

                        builder.create()
                            .colorButtons()
                            .show()
                    }
                    1 -> {
                        fragment.activity?.toToolCenter(
                            "templateCreate",
                            stepId = action.stepId
                        )
                    }

                    else->{

                    }
                }
            }
        }

        // Returning Unit satisfies the Any return type of the function interface.
        return Unit
    }

}

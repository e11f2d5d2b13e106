/*
 * Routes one callback argument to the behaviour selected by an integer kind, so a single function
 * type can stand for handlers on the progress lists, colour picker, tag group, reply view model,
 * review calendar and tag screens. Each branch casts the receiver and the argument to the types it
 * expects before acting. Several kinds do nothing beyond those casts. Branches that change shown
 * data either reload through loadProgressList, notify the RecyclerView adapter or set LiveData
 * values.
 */
package progress.ui

import android.os.Bundle
import nian.so.colorpicker.ColorPickerDialog
import nian.so.helper.ThemeStore
import app.action.ColorPickerFragment
import nian.so.recent.TagDreamListBottomSheet
import app.action.TagGroupFragment
import kotlinx.coroutines.launch
import nian.so.helper.toBelmeTra
import nian.so.helper.toToolCenter
import nian.so.model.Step
import nian.so.recent.DreamColor
import nian.so.recent.DreamTag
import nian.so.recent.DreamWithMenu
import nian.so.stepdetail.ReplyInfoView
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import app.reply.ReplyInfoViewModel
import result.LoadResult
import app.reviews.ui.showMonthSummaryDialog
import app.reviews.ui.ReviewCalendarFragment
import app.reviews.ui.scrollToIndex
import app.tag.TagFragment
import toast.ToastUtil

/**
 * Single-argument function reference that forwards to the handler selected by [kind] on [receiver].
 */
class ProgressRefAdapter(
    val kind: Int,
    private val receiver: Any,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        // Each kind fixes both the receiver type and the argument type, and a mismatch throws
        // ClassCastException. Any kind not listed, including anything above 28, reaches the
        // TagFragment delete branch at the end.
        when (kind) {
            // Kinds 0, 1, 3, 6 and 7 for ProgressListFragment2, and 8 to 13 for
            // ProgressListFragment, only perform their casts.
            0 -> {
                p as String
                receiver as ProgressListFragment2
            }

            1 -> {
                p as String
                receiver as ProgressListFragment2
            }

            2 -> {
                // When the fragment is detached its activity is null and nothing opens; the dream
                // id is not checked against progressItems.
                val dreamId = (p as Number).toLong()
                (receiver as ProgressListFragment2).activity?.toToolCenter("progressCreate", dreamId)
            }

            3 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment2
            }

            4 -> {
                val dreamId = (p as Number).toLong()
                val fragment = receiver as ProgressListFragment2
                // Linear search by dream id, where the first match wins and no match does nothing.
                val show = fragment.progressItems.firstOrNull { it.pDream.dream.id == dreamId }
                if (show != null) {
                    // For example, total 10 with 10 steps shows the done toast, while 9 steps adds
                    // one step and reloads the list from addStep's callback.
                    if (show.pDream.menu.total == show.steps.size.toLong()) {
                        ToastUtil.show(0, "已完成")
                    } else {
                        ProgressViewModel.addStep(show.pDream.dream.id) {
                            fragment.loadProgressList()
                        }
                    }
                }
            }

            5 -> {
                val dreamId = (p as Number).toLong()
                val fragment = receiver as ProgressListFragment2
                val show = fragment.progressItems.firstOrNull { it.pDream.dream.id == dreamId }
                if (show != null) {
                    // Unlike kind 2, details open only when the dream is currently listed in
                    // progressItems.
                    fragment.activity?.toToolCenter("progressDetail", dreamId)
                }
            }

            6 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment2
            }

            7 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment2
            }

            8 -> {
                p as String
                receiver as ProgressListFragment
            }

            9 -> {
                p as String
                receiver as ProgressListFragment
            }

            10 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment
            }

            11 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment
            }

            12 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment
            }

            13 -> {
                (p as Number).toLong()
                receiver as ProgressListFragment
            }

            14 -> {
                val dreamId = (p as Number).toLong()
                val fragment = receiver as ProgressListFragment
                val items = fragment.progressItems
                val show = items.firstOrNull { it.pDream.dream.id == dreamId }
                if (show != null) {
                    // Remove then add moves the entry to the end without duplicating it;
                    // notifyDataSetChanged redraws all rows because neither position is tracked.
                    items.remove(show)
                    items.add(show)
                    fragment.recyclerView().adapter?.notifyDataSetChanged()
                }
            }

            15 -> {
                val dreamId = (p as Number).toLong()
                val fragment = receiver as ProgressListFragment
                val items = fragment.progressItems
                val show = items.firstOrNull { it.pDream.dream.id == dreamId }
                if (show != null) {
                    items.remove(show)
                    // Same as kind 14, but the entry moves to index 0.
                    items.add(0, show)
                    fragment.recyclerView().adapter?.notifyDataSetChanged()
                }
            }

            16 -> {
                val color = p as DreamColor
                val fragment = receiver as ColorPickerFragment
                val colorValue = color.color
                // selectedColor is stored on the fragment before the dialog opens; the dialog gets
                // its start colour, eventIndex and position through its arguments bundle.
                fragment.selectedColor = color
                // A blank colorStr means no colour is set, so the stored accent colour is used and
                // color.color is ignored.
                val initialColor = if (color.colorStr.isBlank()) ThemeStore.storeAccentColor else colorValue
                val dialog = ColorPickerDialog()
                val bundle = Bundle()
                bundle.putInt("eventIndex", 6)
                bundle.putInt("color", initialColor)
                bundle.putInt("position", 0)
                dialog.arguments = bundle
                dialog.show(fragment.childFragmentManager, "ColorPickerFragment")
            }

            17 -> {
                val color = p as DreamColor
                (receiver as ColorPickerFragment).requireActivity().toBelmeTra(color.dream)
            }

            18 -> {
                val tag = p as DreamTag
                val fragment = receiver as TagGroupFragment
                // Kind 20 sets -1 when nothing is selected, so only a positive id counts as a
                // selection.
                if (fragment.selectedDreamId > 0L) {
                    // Only the dream with the selected id changes, and its tags list is changed in
                    // place. A tag already present shows a toast. With 8 tags the new one is
                    // added, and with 9 the size < 9 check fails and the limit toast shows.
                    for (menu in fragment.dreams) {
                        if (menu.dream.id != fragment.selectedDreamId) {
                            continue
                        }
                        if (menu.menu.tags.contains(tag.name)) {
                            ToastUtil.show(0, "已添加")
                            continue
                        }
                        if (menu.menu.tags.size < 9) {
                            menu.menu.tags.add(tag.name)
                            fragment.recyclerViewDream.adapter?.notifyDataSetChanged()
                            continue
                        }
                        ToastUtil.show(0, "不能超过 9 个标签")
                    }
                } else {
                    ToastUtil.show(0, "需先选择记本")
                }
            }

            19 -> {
                val tag = p as DreamTag
                val fragment = receiver as TagGroupFragment
                // Collects the ids of every dream whose tags contain this name; when none match,
                // the sheet still opens with an empty array.
                val tagged = fragment.dreams.filter { it.menu.tags.contains(tag.name) }
                val ids = tagged.map { it.dream.id }
                val activity = fragment.activity
                if (activity != null) {
                    val sheet = TagDreamListBottomSheet()
                    val bundle = Bundle()
                    bundle.putString("tag", tag.name)
                    bundle.putLongArray("ids", ids.toLongArray())
                    sheet.arguments = bundle
                    sheet.show(activity.supportFragmentManager, "TagDreamListBottomSheet")
                }
            }

            20 -> {
                val menu = p as DreamWithMenu
                val fragment = receiver as TagGroupFragment
                // Clicking the selected dream again clears the selection
                if (menu.dream.id != fragment.selectedDreamId) {
                    fragment.selectedDreamId = menu.dream.id
                } else {
                    fragment.selectedDreamId = -1L
                }
                fragment.recyclerViewDream.adapter?.notifyDataSetChanged()
            }

            // Kinds 21 and 23 throw whatever p is.
            21 -> throw NullPointerException("p0")

            22 -> {
                p as LoadResult
                (receiver as ReplyInfoViewModel)._loadReplySuccess.value = true
            }

            23 -> throw NullPointerException("p0")

            24 -> {
                val steps = p as List<Step>
                val viewModel = receiver as ReplyInfoViewModel
                val views = steps.map { ReplyInfoView(it) }
                viewModel._replyList.value = views
                // The empty flag is taken from the list just set, so an empty step list gives an
                // empty list and true.
                viewModel._replyEmpty.value = viewModel._replyList.value.isNullOrEmpty()
            }

            25 -> {
                val month = p as YearMonth
                val fragment = receiver as ReviewCalendarFragment
                // Launched on the calendar fragment's own coroutine scope, not on the caller's.
                fragment.launch { showMonthSummaryDialog(fragment, month) }
            }

            26 -> {
                val date = p as LocalDate
                val fragment = receiver as ReviewCalendarFragment
                // Finds the first card with the same date. The date toast shows either way, but a
                // date with no card gives -1 and no scroll.
                val index = fragment.cards.indexOfFirst { it.date == date }
                ToastUtil.show(0, date.toString())
                if (index >= 0) {
                    fragment.launch { scrollToIndex(fragment, index) }
                }
            }

            // Kind 27 takes a String; 28 and every higher kind convert a Number with toInt, which
            // truncates a Long outside the Int range.
            27 -> (receiver as TagFragment).changeSelected(p as String)
            28 -> (receiver as TagFragment).editTag((p as Number).toInt())
            else -> (receiver as TagFragment).deleteTag((p as Number).toInt())
        }
    }
}

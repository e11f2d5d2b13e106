/*
 * Routes both popup-menu picks and Rx click lists to per-screen actions: kind, fixed at
 * construction, chooses the branch, and the untyped owner and item are cast to that branch's
 * types. A kind paired with the wrong objects fails with ClassCastException, and only when the
 * user clicks. accept serves kinds 5 and 9, and every other kind falls to a DayCountAdapter
 * branch. onMenuItemClick serves kinds 0 to 8, and every other kind falls to a
 * ReminderListFragment branch. Each menu branch returns true, so every pick counts as consumed,
 * even one with an unmatched id.
 */
package app.carton.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import nian.so.helper.colorButtons
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.action.DreamListFragment
import app.action.TagGroupFragment
import app.actions.CategoryDeleteDialog
import app.actions.ChatChannel
import app.actions.ChatListFragment
import app.actions.ChatTextAdapter
import app.adapter.MultiTypeAdapter
import io.reactivex.functions.Consumer
import app.clock.edit.ClockStepCoroutine
import app.clock.edit.DayCountAdapter
import app.clock.edit.BelmeTraFragment
import app.coroutine.CoroutineLauncher
import app.dashboard.IntrospectAdapter
import app.dashboard.IntrospectViewHolder
import androidx.fragment.app.FragmentActivity
import app.membership.ui.MemberShipItemShow
import app.membership.ui.MembershipAdapter
import app.mood.ColorRecordData
import app.mood.ColorRecordItem
import app.mood.SyncColorsContinuation
import app.reminder.ReminderListFragment
import app.reminder.ReminderDeleteCoroutine
import nian.so.R
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCartonShow
import nian.so.chattext.ChatTextShow
import nian.so.clock.StepClockShow
import nian.so.helper.copyTextToClipboard
import nian.so.helper.doubleClickDream
import nian.so.helper.toBelmeTra
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.recent.DreamTag
import nian.so.reminder.ReminderBigContent

class ItemActionHandler2(
    val owner: Any?,
    val item: Any?,
    val kind: Int,
) : PopupMenu.OnMenuItemClickListener, Consumer<Any?> {
    override fun accept(clicks: Any?) {
        // Only the list's size is read: more than one element takes the double-click path, and one
        // or none takes the single-click path; a value that is not a List throws.
        val items = clicks as List<*>
        when (kind) {
            5 -> {
                val owner = owner as IntrospectAdapter
                val item = item as IntrospectViewHolder
                if (items.size > 1) {
                    // adapterPosition goes out as a Long, so RecyclerView's NO_POSITION of -1
                    // arrives as -1L when the holder is no longer bound.
                    owner.onDeleteClick.invoke(item.adapterPosition.toLong())
                } else {
                    owner.onAddClick.invoke(item.adapterPosition.toLong())
                }
            }

            9 -> {
                val owner = owner as DreamListFragment
                val item = item as Dream
                // activity is null once the fragment is detached; navigation is then skipped, but
                // dismiss still runs.
                val context = owner.activity
                if (context != null) {
                    context.toBelmeTra(item)
                }
                owner.dismiss()
            }

            else -> {
                val owner = owner as DayCountAdapter
                val item = item as Dream
                val size = items.size
                // In this mode the adapter holds its activity.
                val host = owner.activity as FragmentActivity
                // Two or more elements open the dream through doubleClickDream, and one opens it
                // through toBelmeTra.
                if (size > 1) {
                    item.doubleClickDream(host)
                } else {
                    val context: FragmentActivity? = host
                    if (context != null) {
                        context.toBelmeTra(item)
                    }
                }
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (kind) {
            0 -> {
                // This is app.carton.ui.DreamListFragment, the owner CartonAdapter holds, not the
                // app.action class that accept casts to in kind 9.
                val owner = owner as app.carton.ui.DreamListFragment
                val item = item as CartonShow
                if (menuItem.itemId == R.id.delete) {
                    // Delete only asks first: the message interpolates item.n and item.l, the
                    // positive button hands item to DialogOptionListener with kind 1, and the
                    // negative button just closes the dialog.
                    val builder = AlertDialog.Builder(owner.requireActivity(), R.style.AlertDialog)
                    builder.setTitle("删除该分类？")
                    builder.setMessage("分类「${item.n}」下的 ${item.l} 项也会一起删除。")
                    builder.setPositiveButton("删除", DialogOptionListener(owner, item, 1))
                    builder.setNegativeButton("取消", null)
                    builder.create().colorButtons().show()
                } else if (menuItem.itemId == R.id.edit) {
                    val id = item.id
                    val editFragment = CartonEditFragment()
                    val bundle = Bundle()
                    // The edit fragment finds its record through the "id" argument and lives in
                    // the owner's child fragment manager.
                    bundle.putLong("id", id)
                    editFragment.arguments = bundle
                    editFragment.show(owner.childFragmentManager, "CartonCreateFragment")
                }
                return true
            }

            1 -> {
                val owner = owner as MultiTypeAdapter
                val item = item as ItemOfCartonShow
                // Every action here goes through owner.extra, which must be an ItemActionHandler;
                // the CartonActionType names the action, and item is passed on unchanged.
                if (menuItem.itemId == R.id.edit) {
                    (owner.extra as ItemActionHandler).invoke(CartonActionType.Edit, item)
                } else if (menuItem.itemId == R.id.delete) {
                    (owner.extra as ItemActionHandler).invoke(CartonActionType.Delete, item)
                } else if (menuItem.itemId == R.id.clone) {
                    (owner.extra as ItemActionHandler).invoke(CartonActionType.Clone, item)
                } else if (menuItem.itemId == R.id.move) {
                    (owner.extra as ItemActionHandler).invoke(CartonActionType.Move, item)
                }
                return true
            }

            2 -> {
                val owner = owner as ChatListFragment
                val item = item as ChatChannel
                if (menuItem.itemId == R.id.delete) {
                    // Only the delete id acts: CategoryDeleteDialog is shown from a block handed
                    // to CoroutineLauncher along with owner, null and 3.
                    CoroutineLauncher.launch(owner, null, { CategoryDeleteDialog(owner, item).show() }, 3)
                }
                return true
            }

            3 -> {
                val owner = owner as ChatTextAdapter
                val item = item as ChatTextShow
                if (menuItem.itemId == R.id.copy) {
                    // Copy uses the adapter's context for the clipboard, and delete hands only
                    // item.id to onSecondaryAction, leaving the removal to that callback.
                    owner.context.copyTextToClipboard(msg = item.content)
                } else if (menuItem.itemId == R.id.delete) {
                    owner.onSecondaryAction.invoke(item.id)
                }
                return true
            }

            4 -> {
                val owner = owner as BelmeTraFragment
                val item = item as StepClockShow
                if (menuItem.itemId == R.id.edit) {
                    item.info
                } else if (menuItem.itemId == R.id.more) {
                    BelmeTraFragment.openTagEditor(owner, item)
                } else if (menuItem.itemId == R.id.delete) {
                    CoroutineLauncher.launch(owner, null, { ClockStepCoroutine(owner, item).run() }, 3)
                } else if (menuItem.itemId == R.id.id_3c5) {
                    // id_3c5 copies the toString text of the step; if the fragment's activity is
                    // null, nothing is copied.
                    val text = item.stepWithDream.step.toString()
                    val context = owner.activity
                    if (context != null) {
                        context.copyTextToClipboard(msg = text)
                    }
                }
                return true
            }

            6 -> {
                val owner = owner as MembershipAdapter
                val item = item as MemberShipItemShow
                val clickCallback = owner.onItemClick
                val itemId = item.id
                if (menuItem.itemId == R.id.copy) {
                    // Menu ids map to codes 1 to 4 for onItemClick, so for example remark calls
                    // (3, item.id); an unmatched id calls nothing.
                    clickCallback.invoke(1, itemId)
                } else if (menuItem.itemId == R.id.email) {
                    clickCallback.invoke(2, itemId)
                } else if (menuItem.itemId == R.id.remark) {
                    clickCallback.invoke(3, itemId)
                } else if (menuItem.itemId == R.id.delete) {
                    clickCallback.invoke(4, itemId)
                }
                return true
            }

            7 -> {
                val owner = owner as ColorRecordData
                val item = item as ColorRecordItem
                if (menuItem.itemId == R.id.delete) {
                    // Delete launches SyncColorsContinuation for the record, and edit opens the
                    // "moodEdit" tool with the record's moodId if the owner has an activity.
                    CoroutineLauncher.launch(owner, null, SyncColorsContinuation(item, null), 3)
                } else if (menuItem.itemId == R.id.edit) {
                    val context = owner.activity
                    if (context != null) {
                        context.toToolCenter("moodEdit", stepId = item.moodId)
                    }
                }
                return true
            }

            8 -> {
                val owner = owner as TagGroupFragment
                val item = item as DreamTag
                if (menuItem.itemId == R.id.delete) {
                    // The tag leaves owner.tagItems and, by name, every dream's menu.tags; both
                    // lists are then redrawn wholesale because rows in each may have changed.
                    owner.tagItems.remove(item)
                    for (dreamWithMenu in owner.dreams) {
                        dreamWithMenu.menu.tags.remove(item.name)
                    }
                    owner.tagRecycler.adapter?.notifyDataSetChanged()
                    owner.dreamRecycler.adapter?.notifyDataSetChanged()
                }
                return true
            }

            else -> {
                val owner = owner as ReminderListFragment
                val item = item as ReminderBigContent
                if (menuItem.itemId == R.id.delete) {
                    // Any kind not listed above, including 5 and 9 used by accept, lands here and
                    // must carry a ReminderListFragment and a ReminderBigContent.
                    CoroutineLauncher.launch(owner, null, ReminderDeleteCoroutine(item, null), 3)
                }
                return true
            }
        }
    }
}

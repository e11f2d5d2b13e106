/*
 * One click-listener class serves several calendar-screen controls, with arity picking the action.
 * For 0 and the else branch, it moves the view model's month forward or back and reloads the
 * dream. 1 opens a popup menu, 2 opens the new-tool screen, 3 asks to archive, 4 deletes the dream
 * and 5 opens search.
 */
package app.dashboard

import nian.so.R
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.menu.DispatchListener
import nian.so.App
import nian.so.helper.toNewToolDream
import nian.so.helper.toSearch
import app.dream.ui3.DreamArchiveBase

class CalendarClickListener(
    private val calendar: IntrospectCalendarFragment,
    private val arity: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (arity) {
            0 -> {
                calendar.viewModel.let { vm ->
                    vm.currentMonth = vm.currentMonth.plusMonths(1)
                    // The month changes before the reload; dream!! throws if no dream is loaded
                    // yet.
                    IntrospectViewModel.refreshDream(vm, vm.dream!!.id)
                }
                return
            }
            1 -> {
                val popupMenu = PopupMenu(calendar.requireActivity(), v!!)
                val menuInflater = popupMenu.menuInflater
                menuInflater.inflate(R.menu.introspect_district, popupMenu.menu)
                // Menu picks are handled by DispatchListener with code 19 and this fragment.
                popupMenu.setOnMenuItemClickListener(DispatchListener(19, calendar))
                popupMenu.show()
                return
            }
            2 -> {
                val activity = calendar.requireActivity()
                val dream = calendar.viewModel.dream!!
                activity.toNewToolDream(
                    dream.id,
                    "introspect")
                return
            }
            3 -> {
                calendar.viewModel.dream?.let { dream ->
                    if (dream.lock) {
                        App.instance.showToast("该记本已归档")
                    } else {
                        val act = calendar.requireActivity() as DreamArchiveBase
                        act.showArchiveConfirm(
                            calendar.requireActivity(),
                            dream.lock,
                            dream)
                    }
                }
                return
            }
            4 -> {
                calendar.viewModel.dream?.let { calendar.deleteDream(it) }
                return
            }
            5 -> {
                calendar.activity?.let {
                    // Nothing happens once the fragment is detached; lazyValue must hold a Long,
                    // which is passed on as the dream id.
                    val dreamId = calendar.lazyValue.value as Long
                    it.toSearch(dreamId)
                }
                return
            }
            else -> {
                // Any arity outside 0 to 5 lands here and moves one month back.
                calendar.viewModel.let { vm ->
                    vm.currentMonth = vm.currentMonth.minusMonths(1)
                    IntrospectViewModel.refreshDream(vm, vm.dream!!.id)
                }
                return
            }
        }
    }
}

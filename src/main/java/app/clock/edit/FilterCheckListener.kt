/*
 * Handles checks in several MaterialButtonToggleGroups with a single listener type, where kind
 * picks which fragment and which settings it drives. Each branch casts the target to that
 * fragment, maps the checked button id to a mode or filter, and asks for a reload only when the
 * value changed. The groups for money book and steps refuse changes while their fragment is busy
 * and show a toast instead. The review sort branch stores the new value and does nothing more.
 */
package app.clock.edit

import androidx.fragment.app.Fragment
import app.countdown.ui.CountDownFilterFragment
import app.money.ui.MoneyBookFragment
import app.money.ui.StepMoneyFragment
import app.reviews.ui.ReviewPagesFragment
import com.google.android.material.button.MaterialButtonToggleGroup
import app.util2.AppLogHelper
import nian.so.R
import nian.so.event.NianStringEvent
import org.greenrobot.eventbus.EventBus

/**
 * Kind 0 needs a ClockStatsFragment, 1 a CountDownFilterFragment, 2 a MoneyBookFragment, 3 a
 * StepMoneyFragment, and any other value a ReviewPagesFragment; the cast throws ClassCastException
 * on any other target.
 */
class FilterCheckListener(
    private val target: Fragment,
    private val kind: Int
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    /**
     * The group calls this for uncheck events as well as check events, so each branch filters on
     * isChecked.
     */
    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val stats = target as ClockStatsFragment
                val oldMode = stats.mode
                var newMode = oldMode
                // Example: with mode 0, checking recent_month gives newMode 1, which differs, so
                // loadStats runs; an uncheck event leaves newMode equal to oldMode and nothing
                // reloads.
                if (checkedId == R.id.recent_day && isChecked) {
                    newMode = 0
                } else if (checkedId == R.id.recent_month && isChecked) {
                    newMode = 1
                } else if (checkedId == R.id.recent_year && isChecked) {
                    newMode = 2
                } else if (checkedId == R.id.recent_all && isChecked) {
                    newMode = 3
                }
                // The new mode is stored before loadStats, so the reload reads it.
                stats.mode = newMode
                if (oldMode != newMode) {
                    stats.loadStats(false)
                }
            }
            1 -> {
                val countDown = target as CountDownFilterFragment
                // An unknown id or an uncheck leaves statusFilter unchanged.
                if (checkedId == R.id.all && isChecked) {
                    countDown.statusFilter = "全部"
                } else if (checkedId == R.id.info && isChecked) {
                    countDown.statusFilter = "未过期"
                } else if (checkedId == R.id.past && isChecked) {
                    countDown.statusFilter = "已过期"
                } else if (checkedId == R.id.nearby && isChecked) {
                    countDown.statusFilter = "临近期"
                }
                // The event is posted only when the chosen filter differs from the status the
                // dialog opened with; the list reloads on it.
                if (countDown.getStatusName() != countDown.statusFilter) {
                    EventBus.getDefault().post(NianStringEvent(115, countDown.statusFilter))
                }
            }
            2 -> {
                val book = target as MoneyBookFragment
                // The busy check comes before isChecked, so both check and uncheck events show the
                // toast while an update is pending.
                if (book.pendingUpdate) {
                    AppLogHelper.showToast(0, "操作频繁")
                } else if (isChecked) {
                    val oldSort = book.mode
                    var newMode2 = oldSort
                    if (checkedId == R.id.sort_new) {
                        newMode2 = 0
                    } else if (checkedId == R.id.sort_old) {
                        newMode2 = 1
                    } else if (checkedId == R.id.sort_total) {
                        newMode2 = 2
                    }
                    // The mode is written only when it changed, just before refreshDreamBook runs.
                    if (newMode2 != oldSort) {
                        book.mode = newMode2
                        book.refreshDreamBook()
                    }
                }
            }
            3 -> {
                val steps = target as StepMoneyFragment
                if (steps.needsReload) {
                    AppLogHelper.showToast(0, "操作频繁,稍后")
                } else if (isChecked) {
                    val oldMode = steps.viewMode
                    var newMode3 = oldMode
                    // Modes here count from 1, not from 0 as in kind 0: recent_day gives 1 and
                    // recent_year gives 3.
                    if (checkedId == R.id.recent_day) {
                        newMode3 = 1
                    } else if (checkedId == R.id.recent_month) {
                        newMode3 = 2
                    } else if (checkedId == R.id.recent_year) {
                        newMode3 = 3
                    }
                    if (newMode3 != oldMode) {
                        steps.viewMode = newMode3
                        steps.loadData()
                    }
                }
            }
            else -> {
                // Every kind other than 0 to 3 lands here. It only sets the sort and triggers no
                // reload.
                val reviews = target as ReviewPagesFragment
                // Uncheck events and other ids leave sortMode as it is.
                if (checkedId == R.id.btn_new && isChecked) {
                    reviews.sortMode = 0
                } else if (checkedId == R.id.btn_custom && isChecked) {
                    reviews.sortMode = 1
                }
            }
        }
    }
}

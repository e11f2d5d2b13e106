/*
 * Builds the alert list and the main item list for a DreamListFragment from the shows under the
 * currently selected dream, writing them into filteredItems and cartonItems. Each show is checked
 * against today for an overdue or upcoming pE date and for an upcoming uE date. Overdue alerts
 * come first, followed by the upcoming and uE alerts sorted together. The main list is then
 * narrowed by tagItems and stepItems and ordered by sortType, and the final addAll result is true
 * only when cartonItems ends up non-empty.
 */
package app.carton.ui

import app.sort.ItemComparator
import nian.so.helper.AppHelpers
import nian.so.carton.ItemOfAlert
import nian.so.carton.ItemOfCartonShow
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

internal class CartonAlertLoader(private val owner: DreamListFragment) {
    suspend fun load(): Boolean {
        val selectedDream = owner.allDreams.getOrNull(owner.selectedIndex)
        // An out-of-range selectedIndex gives -1 as the parent id.
        val dreamId = selectedDream?.id ?: -1L

        owner.cartonListState
        val showList = CartonShowRepo.queryShowsByParentId(dreamId)
        val today = LocalDate.now()

        val alertListOverdue = mutableListOf<ItemOfAlert>()
        val alertListUpcoming = mutableListOf<ItemOfAlert>()
        val alertListStepMoney = mutableListOf<ItemOfAlert>()

        for (item in showList) {
            val carton = item.i

            if (!carton.pE.isBlank()) {
                val expireDate = LocalDate.parse(carton.pE)

                if (expireDate.isBefore(today)) {
                    // For a past date the difference is negative; for example, a pE three days
                    // before today gives -3.
                    val diff = ChronoUnit.DAYS.between(today, expireDate)
                    val nextDate = AppHelpers.parseLocalDate(carton.uE)
                    // An overdue item whose uE parses is kept only while that date is still ahead.
                    // Once today reaches it, the overdue alert is dropped.
                    if (nextDate != null) {
                        if (today.isBefore(nextDate)) {
                            alertListOverdue += ItemOfAlert(item, diff, null)
                        }
                    } else {
                        alertListOverdue += ItemOfAlert(item, diff, null)
                    }
                } else {
                    val diff = ChronoUnit.DAYS.between(today, expireDate)
                    // Only dates from today up to daysPerMonth days ahead raise an alert. With
                    // daysPerMonth 30, a date 30 days out is kept and one 31 days out is not.
                    if (!(diff < 0 || diff > owner.daysPerMonth)) {
                        alertListUpcoming += ItemOfAlert(item, diff, null)
                    }
                }
            }

            if (!carton.uE.isBlank()) {
                val paymentDate = AppHelpers.parseLocalDate(carton.uE)
                if (paymentDate != null) {
                    val diff = ChronoUnit.DAYS.between(today, paymentDate)
                    if (!(diff < 0 || diff > owner.daysPerMonth)) {
                        // These alerts carry the difference in the third ItemOfAlert slot and
                        // leave the second null, so both kinds can share the sorted list below.
                        alertListStepMoney += ItemOfAlert(item, null, diff)
                    }
                }
            }
        }

        val fullAlertList = mutableListOf<ItemOfAlert>().apply {
            addAll(alertListUpcoming)
            addAll(alertListStepMoney)
        }

        if (alertListOverdue.size > 1) alertListOverdue.sortWith(ItemComparator(1))
        if (fullAlertList.size > 1) fullAlertList.sortWith(ItemComparator(2))
        owner.filteredItems.clear()
        owner.filteredItems.addAll(alertListOverdue)
        owner.filteredItems.addAll(fullAlertList)

        // contains with false is case-sensitive. A show passes if any tag occurs in any of the
        // seven listed fields.
        val filteredCartonItems = if (owner.tagItems.isNotEmpty()) {
            showList.filter { item ->
                val carton = item.i
                owner.tagItems.any { tag ->
                    carton.n.contains(tag, false)
                        || carton.ln1.contains(tag, false)
                        || carton.ln2.contains(tag, false)
                        || carton.ln3.contains(tag, false)
                        || carton.t.contains(tag, false)
                        || carton.p.contains(tag, false)
                        || carton.d.contains(tag, false)
                }
            }
        } else {
            showList
        }

        val finalCartonItems = if (owner.stepItems.isNotEmpty()) {
            filteredCartonItems.filter { item ->
                val carton = item.i
                owner.stepItems.any { tag ->
                    carton.t.split(" ").any { it == tag }
                }
            }.toMutableList()
        } else {
            filteredCartonItems.toMutableList()
        }


        val sortedItems = mutableListOf<ItemOfCartonShow>()
        val sortType = owner.sortType
        // sortType 0 and 1 keep the query order, 2–9, 14 and 15 use CartonSortComparator, and
        // 10–13 use ItemComparator. Any other value adds nothing, which leaves cartonItems empty.
        when (sortType.toLong()) {
                0L, 1L -> {
                    sortedItems.addAll(finalCartonItems)
                }

                2L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 5)))

                }
                3L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 0)))
                }

                4L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 6)))
                }
                5L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 1)))
                }

                6L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 7)))
                }
                7L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 2)))
                }

                8L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 8)))
                }
                9L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 3)))
                }

                14L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 9)))
                }
                15L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(CartonSortComparator(owner, 4)))
                }

                10L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(ItemComparator(5)))
                }
                11L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(ItemComparator(3)))
                }

                12L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(ItemComparator(6)))
                }
                13L -> {
                    sortedItems.addAll(finalCartonItems.sortedWith(ItemComparator(4)))
                }
        }

        owner.cartonItems.clear()
        return owner.cartonItems.addAll(sortedItems)
    }
}

/*
 * Builds the membership list for MembershipFragment from stored steps of one type, giving each
 * parsed entry day counts, a usage percent and a daily cost, and summing yearly totals into the
 * fragment. Entries are then sorted by filterMode, narrowed by filteredItems and items, and
 * written into displayItems with an optional summary header first.
 */
package app.membership.ui

import app.sort.ItemComparator
import java.util.Collections
import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class LoadStepStatsCoroutine(private val fragment: MembershipFragment) {
    suspend fun load(_unused: Any?) {
        val store = NianStore.getInstance()
        val steps = store.queryStepsByType(892)
        var temp1 = ArrayList<MemberShipItemShow>()
        // Totals are reset on each load so repeated reloads do not add up old values.
        fragment.monthsTotal = 0.0
        fragment.daysTotal = 0.0
        if (steps.size > 0) {
            for (item in steps) {
                val contentText = item.content
                // Steps whose content does not parse are skipped.
                val membershipItem = parseMembership(contentText) ?: continue
                // title and description hold the start and end days; LocalDate.parse sits outside
                // the try below, so a bad value ends the whole load with an exception.
                val startDate = LocalDate.parse(membershipItem.title)
                val endDate = LocalDate.parse(membershipItem.description)
                // Both ends count, so an end 30 days after the start gives 31; usedDays counts the
                // same way up to today, and 10 used of 31 gives percent 32 after truncation.
                var totalDays = ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1
                var usedDays = ChronoUnit.DAYS.between(startDate, fragment.today).toInt() + 1
                var percent = (usedDays * 100.0 / totalDays).toInt()
                var dailyCost = try {
                    // For entries starting in the current year, level 0 adds icon times 12 to
                    // monthsTotal, levels 1 and 2 add icon as is, and all three add icon to
                    // daysTotal. Levels 0 and 1 spread icon over the span, so icon 62 over 31 days
                    // costs 2.0 a day; other levels cost 0.0.
                    when (membershipItem.level) {
                        0 -> {
                            if (startDate.year == fragment.currentYear) {
                                fragment.monthsTotal += (membershipItem.icon.toDouble() * 12)
                                fragment.daysTotal += membershipItem.icon.toDouble()
                            }
                            totalDays = ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1
                            membershipItem.icon.toDouble() / totalDays
                        }
                        1 -> {
                            if (startDate.year == fragment.currentYear) {
                                fragment.monthsTotal += membershipItem.icon.toDouble()
                                fragment.daysTotal += membershipItem.icon.toDouble()
                            }
                            totalDays = ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1
                            membershipItem.icon.toDouble() / totalDays
                        }
                        2 -> {
                            if (startDate.year == fragment.currentYear) {
                                fragment.monthsTotal += membershipItem.icon.toDouble()
                                fragment.daysTotal += membershipItem.icon.toDouble()
                            }
                            0.0
                        }
                        else -> 0.0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
                if (!membershipItem.autoRenew) {
                    val entry = MemberShipItemShow(
                        1,
                        item.id.toLong(),
                        usedDays,
                        totalDays,
                        percent,
                        dailyCost,
                        membershipItem
                    )
                    temp1.add(entry)
                }
            }
        }
        // Modes 0 to 6 each pick one ItemComparator code; any other mode keeps the store order.
        when (fragment.filterMode) {
            0 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(22))
            1 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(23))
            2 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(26))
            3 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(24))
            4 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(27))
            5 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(25))
            6 -> if (temp1.size > 1) Collections.sort(temp1, ItemComparator(28))
        }
        if (fragment.filteredItems.size > 0) {
            val temp2 = ArrayList<MemberShipItemShow>()
            // An entry is kept when any space-separated word of its currency equals a token
            // exactly; the labeled continue adds each entry once.
            entries@ for (entry in temp1) {
                if (!fragment.filteredItems.isNullOrEmpty()) {
                    for (token in fragment.filteredItems) {
                        val tokens = entry.content.currency.split(" ")
                        if (!tokens.isNullOrEmpty()) {
                            for (word in tokens) {
                                if (word == token) {
                                    temp2.add(entry)
                                    continue@entries
                                }
                            }
                        }
                    }
                }
            }
            temp1 = temp2
        }
        val filter = fragment.items
        if (filter.isNullOrEmpty()) {
            fragment.displayItems.clear()
            fragment.displayItems.addAll(temp1)
        } else {
            val filtered = ArrayList<MemberShipItemShow>()
            for (entry in temp1) {
                if (!filter.isNullOrEmpty()) {
                    for (token in filter) {
                        // Matching is by case-sensitive substring on name or a non-blank code;
                        // break keeps an entry from being added twice.
                        if (entry.content.name.contains(token, false) ||
                            (!entry.content.code.isBlank() && entry.content.code.contains(token, false))
                        ) {
                            filtered.add(entry)
                            break
                        }
                    }
                }
            }
            fragment.displayItems.clear()
            fragment.displayItems.addAll(filtered)
        }
        // The summary is built from the filtered rows before it is inserted, so it never counts
        // itself; a failure is logged and no header is added.
        val header = try {
            fragment.buildSummary(fragment.displayItems)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (header != null) fragment.displayItems.add(0, header)
    }
}

/*
 * Builds the tag picker's rows from stored steps of type 892. Entries that fail to parse, have k
 * set or have a blank g are skipped, and the space-separated words of g from the rest are gathered
 * into a set.
 */
package app.membership.ui

import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import nian.so.money.TagShow

// Collects the distinct tags of all active items and marks those passed in "selected"
fun collectTags(f: MembershipListFragment) {
        val items = NianStore.getInstance().queryStepsByType(892)
        val result = mutableSetOf<String>()
        val selected = (f.arguments?.getString("selected") ?: "").split(" ")

        if (items.isNotEmpty()) {
            for (step in items) {
                val item =
                    parseMembership(step.content)
                        ?: continue

                if (item.k || item.g.isBlank()) {
                    continue
                }

                result.addAll(item.g.split(" "))
            }
        }
        if (result.isNotEmpty()) {
            // mutableSetOf keeps insertion order, so each index numbers a tag in the order it was
            // first met.
            result.toList().forEachIndexed { index, s ->
                f.items.add(TagShow(
                    s, index,
                    selected.any { item -> item == s }
                ))
            }
        }
    }

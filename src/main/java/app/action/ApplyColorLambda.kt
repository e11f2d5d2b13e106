/*
 * Saves a chosen color on the selected dream and redraws the color list. invoke writes colorHex
 * into the selected entry's DreamMenu, stores that menu as JSON in the dream's sExt2 and updates
 * the dream, all on the IO dispatcher. rebuild then reloads every dream and lays them out as
 * header-plus-items rows in a fixed type order. It swaps the result into fragment.colors and
 * fragment.selectedIds on the main thread. Back on the caller's dispatcher, invoke shows a toast
 * and refreshes the list adapter.
 */
package app.action

import app.core.ColorResolver
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.helper.DreamStore
import nian.so.helper.GsonHelper
import nian.so.helper.getStrColor
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.updateDream
import nian.so.recent.DreamColor
import java.util.ArrayList
import java.util.LinkedHashMap

class ApplyColorLambda(val fragment: ColorPickerFragment, private val colorHex:String) {
    suspend fun invoke() {
        withContext(Dispatchers.IO) {
            val color = fragment.selectedColor

            // When no entry is selected nothing is written, but the list is still rebuilt and
            // refreshed.
            color?.let {
                it.menu.color = colorHex
                val dream = it.dream
                // The whole in-memory menu is serialized, not only the color, so the other
                // DreamMenu fields already held for this dream are written back unchanged.
                dream.sExt2 = GsonHelper.instance.toJson(it.menu)
                NianStore.getInstance().updateDream(it.dream)
            }

            // Runs while still on IO, so the store query and JSON parsing stay off the main
            // thread; rebuild switches to Main itself only to publish its result.
            rebuild()
        }
        val app = App.instance
        // This runs after withContext returns, on the caller's dispatcher, so invoke must be
        // called from the main thread for the toast and notifyDataSetChanged.
        AppLogHelper.showToast(0, "记本色已更新")
        val adapter = fragment.recyclerView.adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rebuild the grouped list: a header per dream type, followed by its dreams.
     */
    suspend fun rebuild() {
        val dreams = NianStore.getInstance().queryAllDream()
        val dreamTypeMap = LinkedHashMap<String, ArrayList<Dream>>()
        // Built here, then handed to fragment.colors on the main thread, where the adapter reads it.
        val colors = arrayListOf<DreamColor>()

        // The index of every header row in colors; selectedIds is refilled with them.
        val positionList = arrayListOf<Int>()

        dreams.forEach { dream ->
            val tags = dream.tags
            // Untagged dreams, and dreams whose tag is not in fragment.enabledModules, fall into
            // the "normal" group.
            val tag: String = if(tags == null || !fragment.enabledModules.contains(tags)) {
                "normal"
            } else {
                dream.tags
            }
            dreamTypeMap.getOrPut(tag) { arrayListOf() }.add(dream)
        }
        // Groups are emitted only for these keys and in this order, so the row order does not
        // depend on the order in which the store returns dreams.
        val typeOrder = listOf("normal", "todo", "habit", "money", "clock", "introspect", "link")
        // Grey is used both for header rows and for dreams that have no color set.
        val defaultColor = ColorResolver.resolveColor(fragment.requireContext(), R.color.md_grey_700)

        val emptyList = arrayListOf<Dream>()
        // One placeholder Dream and DreamMenu serve every header. The same DreamMenu also stands
        // in for any dream with a null sExt2, so those rows share one menu object until the next
        // rebuild.
        val dream1 = Dream()
        val dreamMenu = DreamMenu()
        typeOrder.forEach { type ->
            val dreamsInType = dreamTypeMap[type] ?: emptyList
            if (!dreamsInType.isEmpty()) {
                val headerPosition = colors.size
                positionList.add(headerPosition)
                val resultColors = colors
                // The !! requires every typeOrder key to exist in DreamStore.dreamTypeToLong. The
                // header's id is that type number and its view type is 0. Example: a null-tagged
                // dream A, enabled habit dreams B and C, and a money dream D give rows [normal, A,
                // habit, B, C, money, D] and header positions [0, 2, 5].
                resultColors.add(DreamColor(DreamStore.dreamTypeToLong[type]!!, 0, dream1, dreamMenu, "", defaultColor))
                dreamsInType.forEach { dream ->

                    val menu: DreamMenu = if(dream.sExt2 == null) {
                        dreamMenu
                    } else {
                        GsonHelper.instance.fromJson(dream.sExt2, DreamMenu::class.java)
                    }
                    val colorName = menu.color
                    // A blank stored color falls back to defaultColor; otherwise the name is
                    // parsed with getStrColor.
                    val colorSet: Int = if(colorName.isBlank()) {
                        defaultColor
                    } else {
                        colorName.getStrColor()
                    }
                    // Dream rows use fragment.spanCount as their view type. The adapter treats
                    // only 0 as a header, so this relies on spanCount being non-zero.
                    resultColors.add(DreamColor(dream.id.toLong(), fragment.spanCount, dream, menu, colorName, colorSet))
                }
            }
        }
        // Both lists are replaced in one main-thread block, so code on that thread never sees
        // colors and selectedIds from different rebuilds.
        withContext(Dispatchers.Main) {
            fragment.colors.clear()
            fragment.colors.addAll(colors)
            fragment.selectedIds.clear()
            fragment.selectedIds.addAll(positionList)
        }
    }
}

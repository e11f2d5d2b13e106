/*
 * Reads one value for a DreamEditFragment, chosen by a fixed index. Index 3 calls toggleMenu, and
 * every other index reads a named argument from the fragment's bundle.
 */
package app.habit.ui

import org.threeten.bp.LocalDate

class ArgumentReader(
    private val fragment: DreamEditFragment,
    private val index: Int,
) {
    fun read(): Any? {
        return when (index) {
            0 -> fragment.arguments?.getSerializable("date") as LocalDate
            // With no arguments bundle, index 1 yields 1.3. Any index outside 0 to 5 reads stepId,
            // which falls back to 0 when the bundle is absent.
            1 -> fragment.arguments?.getDouble("lineSpace") ?: 1.3
            2 -> fragment.arguments?.getBoolean("needShowList") ?: false
            3 -> fragment.toggleMenu(false, false)
            4 -> fragment.arguments?.getBoolean("partList") ?: false
            5 -> fragment.arguments?.getBoolean("showImageButton") ?: false
            else -> fragment.arguments?.getLong("stepId") ?: 0L
        }
    }
}

/*
 * Holds a list of selected strings; equality compares list contents element-wise.
 */
package nian.so.event

data class NianDateDreamTagSelected(
    val selected: List<String>
)

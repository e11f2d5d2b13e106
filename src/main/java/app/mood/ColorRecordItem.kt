/*
 * Holds one mood record: id, time, mood level, color, note and tags.
 */
package app.mood

class ColorRecordItem(
    @JvmField val moodId: Long,
    @JvmField val createdAt: Long,
    @JvmField val moodLevel: Int,
    @JvmField val colorIndex: Int,
    @JvmField val info: String,
    @JvmField val tags: String
)

/*
 * On any result, opens TagDreamListBottomSheet with the shown tag's name and the ids of the given
 * dreams, ignoring the data passed in. Both mode branches build and show the same sheet under one
 * tag.
 */
package app.dream.ui3

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import nian.so.recent.TagDreamListBottomSheet
import app.callback.ListCallback
import app.clock.edit.DayCountAdapter
import nian.so.model.Dream
import nian.so.view.HomeDreamShow

class TagDreamsCallback(
    val dreams: List<Dream>,
    val host: DayCountAdapter,
    val dreamShow: HomeDreamShow,
    val mode: Int
) : ListCallback {

    override fun onResult(data: Any) {
        when (mode) {
            0 -> {
                val ids = dreams.map { it.id }
                val tag = dreamShow.tag
                // The host adapter's activity must be a FragmentActivity, or the cast throws.
                val activity = host.activity as FragmentActivity
                val sheet = TagDreamListBottomSheet()
                sheet.arguments = Bundle().apply {
                    putString("tag", tag.name)
                    // Ids keep the order of the dreams list; an empty list gives an empty array.
                    putLongArray("ids", ids.toLongArray())
                }
                sheet.show(activity.supportFragmentManager, "TagDreamListBottomSheet")
            }

            else -> {
                val ids = dreams.map { it.id }
                val tag = dreamShow.tag
                // Same cast as above, so the same requirement on the host's activity applies.
                val activity = host.activity as FragmentActivity
                val sheet = TagDreamListBottomSheet()
                sheet.arguments = Bundle().apply {
                    putString("tag", tag.name)
                    putLongArray("ids", ids.toLongArray())
                }
                // Same tag as the other branch, so either branch opens the same kind of sheet.
                sheet.show(activity.supportFragmentManager, "TagDreamListBottomSheet")
            }
        }
    }
}

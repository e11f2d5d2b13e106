/*
 * Completion callback for tag store calls from TagsFragment. The Boolean result is ignored: kind 0
 * (delete) and other kinds (add) both toast, refresh the fragment's list and post NianLongEvent
 * 111 with the page id; adding also clears the input.
 */
package app.reviews.ui

import nian.so.R
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.App
import nian.so.event.NianLongEvent

class TagOperationCallback(private val fragment: TagsFragment, private val kind: Int) : (Boolean) -> Unit {
    /**
     * Needs the fragment view to still exist when called, since requireView throws otherwise.
     */
    override fun invoke(result: Boolean) {
        when (kind) {
            0 -> {
                App.instance.showToast(0, "删除成功")
                fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                org.greenrobot.eventbus.EventBus.getDefault().post(NianLongEvent(111, fragment.getPageId()))
            }
            else -> {
                App.instance.showToast(0, "添加成功")
                fragment.requireView().findViewById<EditText>(R.id.name_input).setText("")
                fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                org.greenrobot.eventbus.EventBus.getDefault().post(NianLongEvent(111, fragment.getPageId()))
            }
        }
    }
}

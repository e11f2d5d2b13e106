/*
 * Handles a click on a channel row of a ChatListFragment. Kind 0 selects the channel, and any
 * other kind opens that channel's action menu.
 */
package app.actions

import sa.nian.so.R
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.ItemActionHandler2
import nian.so.event.ChatChannelUpdateEvent

class ChannelClickListener(val owner: ChatListFragment, val channel: ChatChannel, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        if (kind == 0) {
            // A matching uuid means the channel is already current, so nothing happens. Otherwise
            // the list redraws, the selection is published as update type 1, and the owner
            // refreshes.
            if (owner.currentGroup.uuid != channel.uuid) {
                owner.currentGroup = channel
                owner.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()

                val channelUpdateEvent = ChatChannelUpdateEvent(1, owner.currentGroup)
                owner.store.onNext(channelUpdateEvent)
                owner.refresh()

            }
        } else {

            val popupMenu = PopupMenu(view.context, view)
            popupMenu.menuInflater.inflate(R.menu.menu_channel_action, popupMenu.menu)
            // 设置弹出菜单项的点击监听器

            popupMenu.setOnMenuItemClickListener(ItemActionHandler2(owner, channel, 2))

            // 显示弹出菜单并处理菜单项的点击事件
            if (channel.stepId >= 0) {
                // The menu shows only when stepId is 0 or more, so INVALID_CHAT, whose stepId is
                // -1, never gets one.
                popupMenu.show()
            }
        }
    }
}

/*
 * Handles long presses for many screens: kind picks the case, and v and value are cast to that
 * case's types without checks, so a mismatched pair throws. Every case returns true, so each long
 * press is consumed even when the case does nothing.
 */
package app.actions

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import app.clock.edit.MultiTypeListAdapter
import app.colorpick.ChinaColorListLambda
import app.colorpick.ColorViewHolder
import app.dream.ui2.BelmeTraFragment
import app.dream.ui3.FileInfoFragment
import app.dream.ui3.ImageGridAdapter
import media.ImageItem
import app.carton.ui.ItemActionHandler2
import app.reviews.ui.ReviewClickHandler
import nian.so.App
import nian.so.R
import nian.so.chattext.ChatTextShow
import nian.so.color.ChinaColor
import nian.so.event.ChinaColorCustomEvent
import nian.so.helper.toHistoryDay
import nian.so.model.NianImage
import nian.so.money.NewMoneyStepA
import nian.so.reviews.ReviewChartSelectedItem
import nian.so.stepdetail.ItemRecyclerViewAdapter
import nian.so.stepdetail.ReplyInfoView
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

class LongClickHandler(val v: Any?, val value: Any?, val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val adapter = v as ChatTextAdapter
                val item = value as ChatTextShow
                val popupMenu = PopupMenu(view.context, view)
                popupMenu.menuInflater.inflate(R.menu.menu_chat_text_019, popupMenu.menu)
                // Menu choices go to ItemActionHandler2 with kind 3, carrying the adapter and the
                // pressed item.
                popupMenu.setOnMenuItemClickListener(ItemActionHandler2(adapter, item, 3))
                popupMenu.show()
                return true
            }
            1 -> {
                val adapter = v as MultiTypeListAdapter
                val holder = value as ColorViewHolder
                val lambda = adapter.secondaryListener as ChinaColorListLambda
                // adapterPosition is read at press time, so the lambda gets the row's current
                // position rather than the one it was bound at.
                lambda.invoke(holder.adapterPosition)
                return true
            }
            2 -> {
                val color = value as ChinaColor
                // The hex is posted without its '#', so "#1A2B3C" travels as "1A2B3C".
                EventBus.getDefault().post(ChinaColorCustomEvent(1, color.name, color.hex.replace("#", "")))
                App.showToast(0, "添加自定义成功")
                return true
            }
            3 -> {
                // Consumes the long press and does nothing else.
                return true
            }
            4 -> {
                val a = v as NewMoneyStepA
                val typeInt = a.intent.getIntExtra("type", -1)
                val textView = value as TextView
                // Toggles the money type: 0 becomes 1, and any other value, including the -1
                // default for a missing extra, becomes 0; the label is set to match.
                if (typeInt == 0) {
                    a.intent.putExtra("type", 1)
                    textView.text = "收入"
                } else {
                    a.intent.putExtra("type", 0)
                    textView.text = "支出"
                }
                return true
            }
            5 -> {
                val replyInfoView = value as ReplyInfoView
                val itemAdapter = v as ItemRecyclerViewAdapter
                // The adapter's delete listener gets the reply's step id, as its own long press does.
                itemAdapter.deleteListener(replyInfoView.step.id)
                return true
            }
            6 -> {
                val adapter = v as MultiTypeListAdapter
                // secondaryListener must be a ReviewClickHandler; it receives the chart item
                // passed in as value.
                val lambda = adapter.secondaryListener as ReviewClickHandler
                lambda.invoke((value as ReviewChartSelectedItem))
                return true
            }
            7 -> {
                val fragment = v as BelmeTraFragment
                val date = value as LocalDate
                // If the fragment is detached, activity is null and nothing opens.
                fragment.activity?.toHistoryDay(date)
                return true
            }
            else -> {
                val adapter = v as ImageGridAdapter
                val image = value as NianImage
                // When canShowInfo is false the press is still consumed but no dialog opens.
                if (adapter.canShowInfo) {
                    val owner = adapter.owner
                    // The image's fields are copied into a parcelable ImageItem, passed to
                    // FileInfoFragment under the key "item".
                    val imageItem = ImageItem(image.id, image.type, image.size, image.bucketName, image.name)
                    val activity = owner.requireActivity()
                    val fileInfoFragment = FileInfoFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("item", imageItem)
                    fileInfoFragment.arguments = bundle
                    fileInfoFragment.show(activity.supportFragmentManager, "ImageInfoDialog")
                }
                return true
            }
        }
    }
}

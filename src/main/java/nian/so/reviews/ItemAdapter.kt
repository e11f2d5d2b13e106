/*
 * Shows ReviewsPage rows, each with a checkbox, a colour swatch, a name and up to three tags, and
 * forwards clicks to the three callbacks the owner supplies. Tapping a swatch stores that row's id
 * in colodId and opens a ColorPickerDialog. The owner then calls queryColorId to learn which row
 * the picked colour belongs to. Drag moves reported by the touch callback swap entries in data in
 * place, so the list passed in must be mutable at runtime.
 */
package nian.so.reviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import nian.so.base.gone
import nian.so.base.visible
import nian.so.colorpicker.ColorPickerDialog
import nian.so.helper.getStrColor
import nian.so.helper.useAccent
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.component.CustomColorView2
import sa.nian.so.R

class ItemAdapter(
    val data: List<ReviewsPage>,
    val fragmentManager: FragmentManager,
    private val func: (ReviewsPage) -> Unit,
    private val tagClick: (ReviewsPage) -> Unit,
    private val nameEdit: (ReviewsPage) -> Unit
) : RecyclerView.Adapter<ItemAdapter.VH>(), TagListItemTouchCallBack.OnItemTouchListener {

    /**
     * Holds -1 until a swatch is tapped, then the id of the last tapped row. Nothing here resets
     * it after a pick.
     */
    private var colodId: Long = -1L //颜色选中的数据库ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_reviews_setting, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        holder.check.isChecked = item.isCheck
        holder.check.useAccent()
        holder.check.setOnClickListener {
            func(item)
        }

        holder.colorView.apply {
            showCircle()
            setColor(item.color.getStrColor())
            invalidate()
        }
        holder.colorView.setOnClickListener {
            val mStrColor = item.color.getStrColor()
            colodId = item.id
            ColorPickerDialog.newInstance(7, mStrColor)
                .show(fragmentManager, "ColorPickerFragment")
        }

        // 显示卡片标签
        showPageTag(holder, item.tags)
        // 点击整个标签组
        holder.tagsParent.setOnClickListener {
            tagClick(item)
        }
        holder.name.setOnClickListener {
            nameEdit(item)
        }
    }

    fun queryColorId(): Long {
        return colodId
    }

    override fun getItemCount() = data.size

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // Swaps the two entries in the backing list so that later binds match the moved rows.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onSwiped(position: Int) {

    }

    private fun showPageTag(holder: VH, tags: List<String>) {
        holder.tags.forEach {
            it.gone()
        }
        // With five tags lastIndex is 2, with two tags it is 1, and with none it is -1, so no tag
        // view is shown.
        var lastIndex = if (tags.size >= 3) 2 else tags.lastIndex
        for(i in 0..2){
            val tv = holder.tags[i]
            if(i <= lastIndex){
                tv.visible()
                tv.text = tags[i]
            } else {
                tv.gone()
                // Clearing the text keeps a recycled holder from showing the tags of a previous
                // row.
                tv.text = ""
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val check: AppCompatCheckBox = view.findViewById(R.id.check)
        val colorView: CustomColorView2 = view.findViewById(R.id.color)
        val tagsParent: View = view.findViewById(R.id.tagsParent)
        val tag1: TextView = view.findViewById(R.id.tag1)
        val tag2: TextView = view.findViewById(R.id.tag2)
        val tag3: TextView = view.findViewById(R.id.tag3)
        val tags: List<TextView> = listOf(tag1, tag2, tag3)
    }
}

package app.step.edit

import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.StepItemHolder
import app.tag.ItemMoveListener
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.StepTodoWrap
import java.util.Collections

class StepTodoAdapter(
    val activity: FragmentActivity,
    val list: ArrayList<StepTodoWrap>,
    val textColor: Float,
    val doneColor: Int,
    val strikeThrough: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {
    init {
        // Relies on getItemId giving each step a distinct id; duplicate ids would mix up item
        // tracking.
        setHasStableIds(true)
    }

    override fun moveItem(fromPosition: Int, toPosition: Int) {
        // Swaps in place in the list passed to the constructor, so the caller's list changes too.
        Collections.swap(list, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return list[position].step.id.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]
        holder as StepItemHolder
        holder.title.text = data.step.content.toString()
        if (data.step.type == 102) {
            holder.checkBox.isChecked = true
            if (strikeThrough) {
                holder.title.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        } else {
            // Resets flags that a recycled view may carry from an earlier bind of a done step.
            holder.title.paint.flags = Paint.ANTI_ALIAS_FLAG
            holder.checkBox.isChecked = false
        }
        // The checkbox only shows state here; the user cannot toggle it.
        holder.checkBox.isEnabled = false

        if (!TextUtils.isEmpty(data.step.images)) {
            // A null or empty parse result hides the nested recycler.
            val images = GsonHelper.images(data.step.images)
            if (images != null && images.size > 0) {
                holder.recycler.visibility = View.VISIBLE
                // Each bind builds a new image adapter and horizontal layout manager for the row.
                val adapter = StepImageAdapter(activity, images, data.step.id.toLong())
                holder.recycler.layoutManager =
                    LinearLayoutManager(holder.recycler.context, LinearLayoutManager.HORIZONTAL, false)
                holder.recycler.adapter = adapter
                holder.recycler.adapter?.notifyDataSetChanged()
            } else {
                holder.recycler.visibility = View.GONE
            }
        } else {
            holder.recycler.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_step, parent, false)
        return StepItemHolder(view, textColor, doneColor)
    }
}

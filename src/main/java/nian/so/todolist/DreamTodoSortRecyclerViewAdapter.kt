package nian.so.todolist

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import java.util.Collections
import nian.so.helper.GsonHelper
import nian.so.helper.StepTodoWrap
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.ViewHolderStepTodoItemCard
import sa.nian.so.R

class DreamTodoSortRecyclerViewAdapter(
    val activity: Activity,
    val list: List<StepTodoWrap>,
    val currentStepTextSize: Int,
    val currentTodoItemPaddingTop: Int,
    val todoDoneLine: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TagListItemTouchCallBack.OnItemTouchListener {
    init {
        // getItemId returns step.id, so every step id in the list must be distinct for stable ids
        // to identify rows correctly.
        setHasStableIds(true)
    }

    fun getValueAt(position: Int): StepTodoWrap {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).step.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_fb_todo_item, parent, false)
        return ViewHolderStepTodoItemCard(view, currentStepTextSize.toFloat(), currentTodoItemPaddingTop)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val viewHolderStep = holder as ViewHolderStepTodoItemCard
        viewHolderStep.content.text = item.step.content.toString()
        // 102: todo item marked as done
        if (item.step.type == 102) {
            viewHolderStep.checkBox.isChecked = true
            viewHolderStep.apply {
                if (todoDoneLine) {
                    content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }
        } else {
            // Holders are recycled, so the flags are reset here. Without it, a row that once
            // showed a struck-through done item would keep the line.
            viewHolderStep.content.paint.flags = Paint.ANTI_ALIAS_FLAG
            viewHolderStep.checkBox.isChecked = false
        }
        // The checkbox only displays the done state and cannot be toggled in this list.
        viewHolderStep.checkBox.isEnabled = false
        bindImages(viewHolderStep.images, item)
    }

    private fun bindImages(imagesRV: RecyclerView, item: StepTodoWrap) {
        // step.images holds a JSON array of strings. A null or empty value, or an array that
        // parses to nothing, hides the strip.
        if (!TextUtils.isEmpty(item.step.images)) {
            val images = GsonHelper.getInstance()
                .fromJson<ArrayList<String>>(
                    item.step.images,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            if (images != null && images.size > 0) {
                imagesRV.visibility = VISIBLE
                // Every bind builds a fresh adapter and horizontal layout manager, so a recycled
                // strip never shows the previous row's images.
                val todoItemImageAdapter = TodoItemImageAdapter(activity, images, item.step.id)
                imagesRV.layoutManager =
                    LinearLayoutManager(imagesRV.context, LinearLayoutManager.HORIZONTAL, false)
                imagesRV.adapter = todoItemImageAdapter
                imagesRV.adapter?.notifyDataSetChanged()
            } else {
                imagesRV.visibility = GONE
            }
        } else {
            imagesRV.visibility = GONE
        }
    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // 交换列表项并通知适配器
        Collections.swap(list, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onSwiped(position: Int) {    }
}

package nian.so.todolist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.loadImage
import nian.so.helper.toImageViewPageA
import sa.nian.so.R

class TodoItemImageAdapter(val activity: Activity, images: ArrayList<String>, stepId: Long) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copied into a new list, so this adapter's count and positions are not affected by later
     * changes to the caller's list.
     */
    private val data = ArrayList<String>().apply { addAll(images) }
    private val stepId = stepId
    private fun getValueAt(position: Int): String {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contactView =
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_todo_item_image, parent, false)
        return ViewHolderImage(contactView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ((holder) as ViewHolderImage).image.loadImage(getValueAt(position))
        // The listener captures the position from bind time. For example, tapping the third image
        // opens the viewer at position 2 of data.
        holder.image.setOnClickListener {
            activity.toImageViewPageA(
                data,
                position = position,
                candDelete = true,
                stepId = stepId
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolderImage(val mView: View) : RecyclerView.ViewHolder(mView) {
        val image: ImageView = mView.findViewById(R.id.image)
    }
}

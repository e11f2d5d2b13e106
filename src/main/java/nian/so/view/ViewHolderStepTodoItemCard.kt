package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.setSelectedTextSize2

import sa.nian.so.R

class ViewHolderStepTodoItemCard(
    val view: View,
    val size:Float,
    val padding: Int
) :
    RecyclerView.ViewHolder(view) {

    val content: TextView = view.findViewById(R.id.contentEdit)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
    val remove: ImageView = view.findViewById(R.id.remove)
    val images: RecyclerView = view.findViewById(R.id.images)

    /**
     * Later changes to size or padding take effect only on newly created holders.
     */
    init {
        content.setSelectedTextSize2(size, padding)
    }
}

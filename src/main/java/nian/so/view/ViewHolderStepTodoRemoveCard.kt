/*
 * Caches the child views of one list card for RecyclerView binding, looking each one up by id once
 * per holder rather than on every bind.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.setSelectedTextSize2

import sa.nian.so.R

class ViewHolderStepTodoRemoveCard(val view: View, val size: Float, val padding: Int) : RecyclerView.ViewHolder(view) {

    val content: TextView = view.findViewById(R.id.contentEdit)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
    val remove: ImageView = view.findViewById(R.id.remove)
    val images: RecyclerView = view.findViewById(R.id.images)
    val group: TextView = view.findViewById(R.id.group)
    val line: View = view.findViewById(R.id.line)
    val recover: View = view.findViewById(R.id.groupRecover)
    val groupLayout: View = view.findViewById(R.id.groupLayout)

    init {
        // Applies the constructor's size and padding to the content view once, when the holder is
        // built, not on each bind.
        content.setSelectedTextSize2(size, padding)
    }
}

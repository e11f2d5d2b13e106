package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Caches the row's image, name text, checkbox and container views once per holder, so binding does
 * no further lookups.
 */
class ListItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    val image: ImageView = view.findViewById(R.id.iv_image)

    init {
        // 查找结果未使用
        val titleView: TextView = view.findViewById(R.id.text_title)
    }

    val title: TextView = view.findViewById(R.id.text_name)

    val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)

    val container: View = view.findViewById(R.id.layout_container)

}

/*
 * Holds a RecyclerView row's title text and its NianLinearLayout container, each looked up once by
 * id when built.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class ClockHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.dayTitleText)
    val container: NianLinearLayout = view.findViewById(R.id.dayLayoutContainer)
}

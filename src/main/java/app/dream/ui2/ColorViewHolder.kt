/*
 * Holds one list row's CustomColorView2, looked up by id once when the holder is created.
 */
package app.dream.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val colorView: CustomColorView2 = rootView.findViewById(R.id.colorView);
}

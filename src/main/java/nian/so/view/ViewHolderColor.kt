/*
 * Holds one RecyclerView row's CustomColorView2, found once when the holder is built.
 */
package nian.so.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2
import sa.nian.so.R

class ViewHolderColor(val mView: View) : RecyclerView.ViewHolder(mView) {
    val circle: CustomColorView2 = mView.findViewById(R.id.circle)
}

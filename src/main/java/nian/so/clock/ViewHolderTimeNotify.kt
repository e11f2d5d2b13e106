/*
 * Keeps the text and parent layout of a time-notification row; each cast fails when the holder is
 * constructed if the view's type differs.
 */
package nian.so.clock

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianRelativeLayout

import sa.nian.so.R

class ViewHolderTimeNotify(view: View) : RecyclerView.ViewHolder(view) {
    val text = view.findViewById(R.id.text) as TextView
    val parentLayout = view.findViewById(R.id.parentLayout) as NianRelativeLayout
}

/*
 * Caches the title, description and name labels plus the merge and exchange buttons of one list
 * item, found by id once so an adapter can bind them.
 */
package nian.so.view

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderStorageDesc(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.topTitle)
    val desc: TextView = view.findViewById(R.id.topDesc)
    val name: TextView = view.findViewById(R.id.topName)
    val merge: Button = view.findViewById(R.id.merge)
    val exchange: Button = view.findViewById(R.id.exchange)
}

/*
 * Row holder that looks up a row's client TextView once, so an adapter can bind text to it
 * directly.
 */
package nian.so.tcpserver

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderClient(view: View) : RecyclerView.ViewHolder(view) {
    val client: TextView = view.findViewById<TextView>(R.id.client)
}

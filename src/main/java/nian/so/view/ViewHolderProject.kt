/*
 * Caches the title, path and license text views and the parent layout of one project row, so an
 * adapter can fill them without searching the view tree again.
 */
package nian.so.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderProject(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById<TextView>(R.id.projectTitle)
    val path: TextView = view.findViewById<TextView>(R.id.projectPath)
    val license: TextView = view.findViewById<TextView>(R.id.projectLicense)
    val parentLayout: View = view.findViewById<View>(R.id.parentLayout)
}

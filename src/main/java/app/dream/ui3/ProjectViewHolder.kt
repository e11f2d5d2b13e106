package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * One permission row of PermissionFragment (MultiTypeAdapter type 26): what the permission is
 * for, and a "request" or "granted" mark.
 */
class ProjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.project_name)
    val license: TextView = view.findViewById(R.id.project_license)
    val path: TextView = view.findViewById(R.id.project_path)
    val requestView: View = view.findViewById(R.id.project_request)
    val grantedView: View = view.findViewById(R.id.project_granted)
}

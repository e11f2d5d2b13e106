/*
 * Lists the owner's projects with license, name and path, and passes the tapped row's Project to
 * the callback. One shared listener is attached once per holder when it is created. The row is
 * resolved when the click happens, so listeners need no rebinding on scroll.
 */
package app.dream.ui3

import android.view.LayoutInflater
import nian.so.base.adapter.RecyclerViewAdapterUtils
import nian.so.R
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fenronor.ui.FenronorUiCallback
import nian.so.view.Project

class ProjectListAdapter(
    val owner: AboutFragment, val onItemClick: FenronorUiCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return owner.projects.size
    }

    override fun getItemId(position: Int): Long {
        // Stable ids require each project id to be unique within owner.projects.
        return owner.projects[position].id
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.abc_ac_sheet_general_page, parent, false)
        return StepViewHolder2(view).also {
            // Only the divider view gets this listener; other views in the row do not report
            // clicks through this adapter.
            it.divider.setOnClickListener(this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val m = owner.projects[position]
        with(holder as StepViewHolder2) {
            tertiaryText.text = m.license
            primaryText.text = m.name
            secondaryText.text = m.path
        }
    }

    override fun onClick(v: View?) {
        val recyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
        v ?: return
        val vh = recyclerView.findContainingViewHolder(v) ?: return
        val position = vh.adapterPosition
        // NO_POSITION occurs for a row being removed or during a pending update. The bounds check
        // also covers a list that shrank since layout.
        if (position == RecyclerView.NO_POSITION) return
        if (position >= 0 && position < owner.projects.size) {
            val item = owner.projects[position]
            onItemClick.invoke(item)
        }
    }
}

/*
 * Binds the host fragment's importItems to rows that show each item's formatted time and its
 * content. The list is read live on every call, so the host owns the data and must notify this
 * adapter after changing it.
 */
package app.dream.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMMSS

class ImportDataAdapter(private val host: ImportFragment2) :
    RecyclerView.Adapter<ImportViewHolder>() {

    init {
        // Row ids come from each item's id, so ids should be unique within the list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = host.importItems[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImportViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_import_data, parent, false)
        return ImportViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImportViewHolder, position: Int) {
        val item = host.importItems[position]
        holder.timeTxt.text = item.time.format(dfYYYYMMDDHHMMSS)
        holder.contentTxt.text = item.content
    }

    override fun getItemCount(): Int = host.importItems.size
}

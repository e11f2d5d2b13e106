/*
 * Shows a screen with an app bar titled "随机进展" over a vertical list of dream names. onCreateView
 * inflates the layout, then onViewCreated sets the title, attaches a linear layout manager and the
 * adapter, and calls initDream. The adapter reads rows from the fragment's data list, binds each
 * dream's name into a row, and uses the dream id as the stable item id.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseFragment
import nian.so.view.BaseImplActivity
import nian.so.view.DreamSelected
import sa.nian.so.R

class RandomStepFragment : BaseFragment() {

    private val data: List<DreamSelected> = ArrayList()

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_random_step, container, false)

    /**
     * Looked up on each access through requireView, so it works only while the fragment has a view
     * and throws otherwise.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "随机进展")
        val adapter = DreamRecyclerViewAdapter(requireActivity() as BaseImplActivity)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        initDream()
    }

    private fun initDream() {

    }


    inner class DreamRecyclerViewAdapter(val activity: BaseImplActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // With stable ids, getItemId must return a distinct id for each row, here the dream
            // id.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).dream.id
        }

        private fun getValueAt(position: Int): DreamSelected {
            return data[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_chrome_bookmark, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates VH instances.
            val vh = hold as VH
            val valueAt = getValueAt(position)
            vh.title.text = valueAt.dream.name
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class VH(val mView: View) : RecyclerView.ViewHolder(mView) {
            val title: TextView = mView.findViewById(R.id.title)
        }
    }
}

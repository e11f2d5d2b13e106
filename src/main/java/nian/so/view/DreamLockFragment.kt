/*
 * Lists the dreams that the store reports as locked, with one row per dream and a tap handler on
 * each row. `onViewCreated` binds the views, installs the adapter and starts `loadDream`.
 * `loadDream` calls `execute`, which runs the store query on the IO dispatcher. When the query
 * returns, the rows are copied into the shared `list`, and the inner adapter reads every row from
 * that same list.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.loadImage
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllLockDream
import org.threeten.bp.temporal.ChronoUnit
import sa.nian.so.R
import java.util.LinkedList

class DreamLockFragment : BaseDefaultFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var pb: ProgressBar
    lateinit var nullMessage: TextView

    var adapter: DreamRecyclerViewAdapter? = null
    /**
     * The only data source for the adapter. It is refilled only by `loadDream`, and only when the
     * query returns at least one dream.
     */
    val list = LinkedList<Dream>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.activity_delete_box, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "记本归档")

        recyclerView = view.findViewById(R.id.recyclerView)
        pb = view.findViewById(R.id.stepImagePb)
        nullMessage = view.findViewById(R.id.nullMessage)

        // The cast throws if the host activity is not a `BaseImplActivity`.
        adapter = DreamRecyclerViewAdapter(requireActivity() as BaseImplActivity)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        loadDream()
    }

    private fun loadDream() = launch {
        val result = execute()
        // A null or empty result shows the message and leaves `list` untouched, so any rows
        // already loaded stay in place.
        if (result.isNullOrEmpty()) {
            nullMessage.text = "nothing!"
            nullMessage.visibility = View.VISIBLE
        } else {
            nullMessage.visibility = View.GONE
            list.clear()
            list.addAll(result)
        }
        // Runs on both branches, so the progress bar is hidden and the adapter is refreshed
        // whatever the query returned.
        pb.visibility = View.GONE
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Moves the blocking store query off the caller's dispatcher and hands its result back to the
     * suspended caller.
     */
    internal suspend fun execute(): List<Dream>? = withContext(Dispatchers.IO) {
        return@withContext NianStore.getInstance().queryAllLockDream()
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    internal fun clickDream(dream: Dream) {
        (activity ?: return).toBelmeTra(dream)
    }

    inner class DreamRecyclerViewAdapter(val activity: BaseImplActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Stable ids come from each dream's `id`, so `getItemId` needs every listed dream to
            // have a non-null id; `!!` throws otherwise.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id!!
        }

        private fun getValueAt(position: Int): Dream {
            return list[position]
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.list_item_dream_lock,
                parent,
                false,
            )
            return ViewHolderDream(view)
        }

        override fun onBindViewHolder(
            hold: RecyclerView.ViewHolder,
            position: Int,
        ) {
            // The cast is safe because `onCreateViewHolder` only ever creates `ViewHolderDream`.
            val holder = hold as ViewHolderDream
            val m = getValueAt(position)

            (if (m.createTime != null) {
                // `DAYS.between` counts whole days and drops any remainder. A dream created at
                // noon on day 1 and updated at 9:00 on day 11 shows 9. This branch needs
                // `updateTime` to be non-null.
                val useDay: Long =
                    ChronoUnit.DAYS.between(m.createTime!!.timeToLocalDateTime1000(),
                        m.updateTime!!.timeToLocalDateTime1000())

                holder.apply {
                    title.text = m.name
                    useTime.text = "使用了 $useDay 天"
                    lockTime.text = "归档于 " + TimeStore.formatTime(m.updateTime, dfYYYYMMDDHHMMSS)
                    createTime.text =
                        "创建于 " + TimeStore.formatTime(m.createTime, dfYYYYMMDDHHMMSS)
                }
            } else {
                // Without a creation time, no duration can be computed, so both texts are cleared
                // rather than left with a recycled row's values.
                holder.apply {
                    title.text = m.name
                    useTime.text = ""
                    lockTime.text = "归档于 " + TimeStore.formatTime(m.updateTime, dfYYYYMMDDHHMMSS)
                    createTime.text = ""
                }
            })

            // Both branches set the visibility because holders are reused, and a tag left visible
            // would otherwise show on an unfinished dream.
            if (m.finish) {
                holder.tag.visibility = View.VISIBLE
            } else {
                holder.tag.visibility = View.GONE
            }

            holder.image.loadImage(m.image)
            // The listener is replaced on every bind, so it always refers to the dream currently
            // shown in this row.
            holder.mView.setOnClickListener {
                clickDream(m)
            }
        }

        override fun getItemCount(): Int = list.size

        /**
         * Looks up the child views once per inflated row, so rebinding a row does not search its
         * view tree again.
         */
        inner class ViewHolderDream(val mView: View) :
            RecyclerView.ViewHolder(mView) {

            val createTime: TextView = mView.findViewById(R.id.createTime)
            val lockTime: TextView = mView.findViewById(R.id.lockTime)
            val title: TextView = mView.findViewById(R.id.title)
            val useTime: TextView = mView.findViewById(R.id.useTime)
            val image: ImageView = mView.findViewById(R.id.image)
            val tag: View = mView.findViewById(R.id.tag_finish)
        }
    }
}

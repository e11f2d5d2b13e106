/*
 * Lists the Dream records returned by queryAllLockDream. onCreate wires the views and an inner
 * adapter, then loadDream runs the query on the IO dispatcher, copies the result into the shared
 * list, hides the progress bar and refreshes the adapter. The adapter reads that list directly for
 * counts, stable ids and binding, and tapping a row hands its Dream to toBelmeTra.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.TimeStore
import nian.so.helper.loadCornerDream
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllLockDream

import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

class DreamLockA : BaseDefaultActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var pb: ProgressBar
    lateinit var nullMessage: TextView
    /**
     * Backing store shared with the inner adapter, which indexes it directly; any change must be
     * followed by a notify call, as loadDream does, or the RecyclerView works from stale counts.
     */
    val list = LinkedList<Dream>()
    var adapter: DreamRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_box)
        setStatusBarColor()
        initAppBar("归档记本")

        recyclerView = findViewById(R.id.recyclerView)
        pb = findViewById(R.id.stepImagePb)
        nullMessage = findViewById(R.id.nullMessage)

        adapter = DreamRecyclerViewAdapter()

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        recyclerView.adapter = adapter

        loadDream()
    }

    /**
     * The toolbar's home button behaves like the back key; every other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Runs as a coroutine in the activity's scope: execute suspends while the query runs, then the
     * result chooses between the "nothing!" message and refilling the list. The progress bar is
     * hidden and the adapter notified in both cases.
     */
    private fun loadDream(): Job = launch {
        val data: List<Dream> = execute()
        if (data.isNullOrEmpty()) {
            nullMessage.text = "nothing!"
            nullMessage.visibility = View.VISIBLE
        } else {
            nullMessage.visibility = View.GONE
            list.clear()
            list.addAll(data)
        }
        pb.visibility = View.GONE
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Moves the database query onto Dispatchers.IO and returns its list to the suspended caller.
     */
    private suspend fun execute(): List<Dream> {
        return withContext(Dispatchers.IO) {
            NianStore.getInstance().queryAllLockDream()
        }
    }

    private fun clickDream(dream: Dream) {
        toBelmeTra(dream)
    }

    inner class DreamRecyclerViewAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Stable ids come from Dream.id through getItemId, so ids must be unique within the
            // list for RecyclerView to match rows across notifyDataSetChanged.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            val item = getValueAt(position)
            return item.id
        }

        private fun getValueAt(position: Int) = list[position]

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            val view = inflater.inflate(R.layout.list_item_dream_lock, parent, false)
            return ViewHolderDream(view)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val holder = hold as ViewHolderDream

            val dream = getValueAt(position)

            // A set createTime is taken to mean updateTime is set too; the !! below throws if it
            // is null.
            if (dream.createTime != null) {
                // DAYS.between counts whole elapsed days only: created on day 1 at 10:00 and
                // archived on day 4 at 09:00 gives 2, not 3.
                val between =
                    ChronoUnit.DAYS.between(dream.createTime!!.timeToLocalDateTime1000(), dream.updateTime!!.timeToLocalDateTime1000())

                holder.title.text = dream.name
                holder.useTime.text = "使用了 " + between + " 天"
                holder.lockTime.text =
                    "归档于 " + TimeStore.formatTime(dream.updateTime, dfYYYYMMDDHHMMSS)
                holder.createTime.text =
                    "创建于 " + TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSS)

            } else {
                // Without a creation time, the useTime and createTime views are cleared.
                holder.title.text = dream.name
                holder.useTime.text = ""
                holder.createTime.text = ""
                //显示归档时间
                holder.lockTime.text =
                    "归档于 " + TimeStore.formatTime(dream.updateTime, dfYYYYMMDDHHMMSS)
            }

            // Both branches set visibility because a recycled holder may still show the finish tag
            // from an earlier row.
            if (dream.finish) {
                holder.tag.visibility = View.VISIBLE
            } else {
                holder.tag.visibility = View.GONE
            }

            loadCornerDream(holder.image, dream.image)

            // Each bind installs a new listener capturing this row's dream, replacing the one left
            // from the holder's previous item.
            holder.mView.setOnClickListener {
                clickDream(dream)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Looks up each child view once per holder, so binding does no findViewById calls.
         */
        inner class ViewHolderDream(val mView: View) : RecyclerView.ViewHolder(mView) {
            val createTime: TextView = mView.findViewById(R.id.createTime)
            val lockTime: TextView = mView.findViewById(R.id.lockTime)
            val title: TextView = mView.findViewById(R.id.title)
            val useTime: TextView = mView.findViewById(R.id.useTime)
            val image: ImageView = mView.findViewById(R.id.image)
            val tag: View = mView.findViewById(R.id.tag_finish)
        }
    }

    companion object {
        /**
         * Builds an explicit Intent for this activity; the caller still has to start it.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, DreamLockA::class.java)
        }
    }

}

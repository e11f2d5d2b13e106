/*
 * Shows a bottom sheet listing dreams so the user can pick one, and reports the pick over
 * EventBus. instance() packs the current dream id, a type code and optional head-row settings into
 * arguments. onViewCreated reads them, runs a NianStore query chosen by the type on the IO
 * dispatcher, and fills dreamList, which the inner adapter reads. Tapping a row calls
 * changeSelected, which waits 200 ms, posts a DreamSelectedEvent with the chosen dream and the
 * type code, then dismisses the sheet.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.DreamSelectedEvent
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.queryAllDreamByType
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryAllNormalDream
import nian.so.model.queryGlobalConfig
import nian.so.helper.useAccentText
import nian.so.view.component.BaseBottomSheetFragment

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class DreamListDialog : BaseBottomSheetFragment() {

    var needHead = false

    private lateinit var rootView: View
    /**
     * Lazy, so the lookup runs only on first use; rootView must already be assigned in
     * onViewCreated or the access throws.
     */
    private val recyclerView: RecyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.recyclerView) }

    /**
     * Shared by the adapter and changeSelected; when needHead is set, index 0 is the synthetic
     * head row.
     */
    val dreamList = mutableListOf<DreamShow>()
    private val adapter by lazy {
        DreamRecyclerViewAdapter()
    }

    var headName = ""

    var dreamsType = -1 // one of the DREAM_TYPE_* constants, -1 when unset

    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }


    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.background)
    override fun getBackgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.card)

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_dream_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Null when no arguments are set, and then no loaded dream matches it in the comparison
        // below.
        val id = arguments?.getLong("id")
        needHead = arguments?.getBoolean("needHead") ?: false
        headName = arguments?.getString("headName") ?: ""
        // A bundle without this key yields 0, which, like -1, falls to the else branch of the
        // query choice.
        dreamsType = arguments?.getInt("dreamsType") ?: -1

        // Cleared before loading so that recreating the view does not append a second copy of the
        // rows.
        dreamList.clear()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        launch {
            val rows = withContext(Dispatchers.IO) {
                val result = mutableListOf<DreamShow>()
                // NEW_STEP and FLOAT both use the normal-dream query, NOTIFY and CALENDAR both
                // load every dream, and any unmatched code uses the home list.
                val data = when (dreamsType) {
                    DREAM_TYPE_NEW_STEP -> {
                        NianStore.getInstance().queryAllNormalDream()
                    }

                    DREAM_TYPE_NOTIFY -> {
                        NianStore.getInstance().queryAllDream()
                    }

                    DREAM_TYPE_FLOAT -> {
                        NianStore.getInstance().queryAllNormalDream()
                    }

                    DREAM_TYPE_CALENDAR -> {
                        NianStore.getInstance().queryAllDream()
                    }

                    DREAM_TYPE_MONEY -> {
                        NianStore.getInstance().queryAllDreamByType("money")
                    }

                    DREAM_TYPE_HOME_RECENT -> {
                        val globalConfig = NianStore.getInstance().queryGlobalConfig()
                        NianStore.getInstance()
                            .queryAllDreamOfHome()
                            .filter {
                                when (it.tags) {
                                    null -> true
                                    "todo" -> false
                                    "clock" -> globalConfig.homeRecentShowClock
                                    "habit" -> globalConfig.homeRecentShowHabit
                                    "money" -> globalConfig.homeRecentShowMoney
                                    else -> true
                                }
                            }
                    }

                    else -> {
                        NianStore.getInstance().queryAllDreamOfHome()
                    }
                }
                // The head row is a bare Dream with id -1 and is never marked selected; the
                // adapter uses that id to show headImage instead of the loaded image.
                if (needHead) {
                    val dream = Dream().apply {
                        name = headName
                        this.id = -1
                    }
                    result.add(DreamShow(dream, false))
                }
                // Only the dream whose id equals the passed dreamId starts selected.
                data.forEach { result.add(DreamShow(it, it.id == id)) }
                result
            }
            dreamList.addAll(rows)
            // Runs on the main thread only after the IO block has built the rows.
            adapter.notifyDataSetChanged()
        }

        val cancel = rootView.findViewById<MaterialButton>(R.id.cancel)
        cancel.useAccentText()
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Position indexes dreamList directly, so with a head row, tapping position 0 posts the
     * synthetic dream with id -1.
     */
    fun changeSelected(position: Int) {
        dreamList.forEachIndexed { index, _ ->
            dreamList[index].selected = index == position
        }
        launch {
            // The event and dismissal wait 200 ms after the selection flags change.
            delay(200)
            EventBus.getDefault().post(DreamSelectedEvent(dreamList[position].dream, dreamsType))

            dismiss()
        }
    }

    inner class DreamRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun getValueAt(position: Int) = dreamList[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolderDream(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_dream_selected, parent, false)
            )
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = hold as ViewHolderDream
            val dream = getValueAt(position).dream
            viewHolder.title.text = dream.name
            // The listener captures the position this row was bound at.
            viewHolder.parentLayout.setOnClickListener {
                changeSelected(position)
            }
            viewHolder.head.loadImage(dream.image)
            // An id of -1 is the marker set for the head row built in onViewCreated.
            if (dream.id == -1L) {
                viewHolder.head.visibility = View.GONE
                viewHolder.headImage.visibility = View.VISIBLE
            } else {
                viewHolder.head.visibility = View.VISIBLE
                viewHolder.headImage.visibility = View.GONE
            }
        }

        override fun getItemCount() = dreamList.size

        /**
         * Looks up its four views once, when the holder is created, so binds do not repeat
         * findViewById.
         */
        inner class ViewHolderDream(val mView: View) : RecyclerView.ViewHolder(mView) {
            val head: ImageView = mView.findViewById(R.id.head)
            val headImage: ImageView = mView.findViewById(R.id.headImage)
            val title: TextView = mView.findViewById(R.id.title)
            val parentLayout: View = mView.findViewById(R.id.parentLayout)
        }
    }

    companion object {

        /**
         * These codes travel in the dreamsType argument and come back in DreamSelectedEvent,
         * letting receivers tell which caller opened the list.
         */
        const val DREAM_TYPE_NEW_STEP = 1
        const val DREAM_TYPE_NOTIFY = 2
        const val DREAM_TYPE_CALENDAR = 3
        const val DREAM_TYPE_FLOAT = 4
        const val DREAM_TYPE_MONEY = 5
        const val DREAM_TYPE_HOME_RECENT = 6

        /**
         * Builds the dialog and shows it immediately; a null dreamId returns without showing
         * anything.
         */
        fun instance(
            activity: FragmentActivity,
            dreamId: Long?,
            dreamsType: Int,
            needHead: Boolean = false,
            headName: String? = ""
        ) {
            if (dreamId == null) return
            DreamListDialog().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read back in onViewCreated.
                    putLong("id", dreamId)
                    putBoolean("needHead", needHead)
                    putInt("dreamsType", dreamsType)
                    // headName may be null here; onViewCreated turns a missing or null value into
                    // an empty string.
                    putString("headName", headName)
                }
            }
                .show(activity.supportFragmentManager, "DreamListDialog")
        }
    }
}

/*
 * Lets the user pick a step text size and a line spacing from two seven-option grids, with two
 * preview texts showing the result. onViewCreated applies the stored settings to the host
 * activity, builds both option lists on the IO dispatcher, sizes the previews and only then
 * attaches the adapters. Each adapter reads one of the shared lists and routes taps to
 * changeSelected or changeSelected2. Those methods rewrite the selected flags, save the choice off
 * the main thread and update the previews once the save returns.
 */
package nian.so.view

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.getUserStepTextSize
import nian.so.helper.getUserStepTextSpace
import nian.so.helper.setUserStepTextSize
import nian.so.helper.setUserStepTextSpace
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import sa.nian.so.R

class StepTextSizeFragment : BaseDefaultFragment() {

    /**
     * Options for the text size grid; after loading, each label is selected only if it equals the
     * saved size value, so at most one is.
     */
    private val list = arrayListOf<TextSizeItem>()
    /**
     * Options for the line spacing grid, filled the same way from the saved spacing value.
     */
    private val list2 = arrayListOf<TextSizeItem>()
    private var adapter: TextSizeRecyclerViewAdapter? = null
    private var adapter2: TextSpaceRecyclerViewAdapter? = null

    /**
     * These getters call findViewById on every access and force-unwrap rootView, so they are only
     * usable after onViewCreated has stored the view.
     */
    private val recyclerView: RecyclerView
        get() = rootView!!.findViewById<RecyclerView>(R.id.recyclerView)
    private val recyclerViewSpace: RecyclerView
        get() = rootView!!.findViewById<RecyclerView>(R.id.recyclerViewLineSpacingExtra)
    private val context1: TextView
        get() = rootView!!.findViewById<TextView>(R.id.content1)
    private val context2: TextView
        get() = rootView!!.findViewById<TextView>(R.id.content2)

    private val card1: View
        get() = rootView!!.findViewById<View>(R.id.card1)

    private val card2: View
        get() = rootView!!.findViewById<View>(R.id.card2)

    /**
     * Set in onViewCreated; every view getter above depends on it.
     */
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_step_textsize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initAppbar(view, "进展编辑页-自定义字号/行间距")
        view.findViewById<TextView>(R.id.titleTextHeight).useAccentText()
        view.findViewById<TextView>(R.id.titleTextSize).useAccentText()

        val activity = (activity as BaseImplActivity)
        // Applies the stored settings to the activity first, so currentStepTextSize and
        // currentStepSpace hold them before the previews read them below.
        activity.setUpStepTextSize()
        activity.setUpStepTextSpace()
        // load the saved settings off the main thread, then show the preview
        launch {
            // Reading the saved values and rebuilding both lists run here, off the main thread;
            // the code after this block runs only once it finishes.
            withContext(Dispatchers.IO) {
                val temp = activity.getUserStepTextSize()
                val temp2 = activity.getUserStepTextSpace()
                // Clearing before adding keeps the list at exactly seven entries. For example, if
                // the saved size is the fourth label, only list[3] has selected set.
                list.apply {
                    clear()
                    add(TextSizeItem("极小", "极小" == temp))
                    add(TextSizeItem("很小", "很小" == temp))
                    add(TextSizeItem("较小", "较小" == temp))
                    add(TextSizeItem("默认", "默认" == temp))
                    add(TextSizeItem("较大", "较大" == temp))
                    add(TextSizeItem("很大", "很大" == temp))
                    add(TextSizeItem("极大", "极大" == temp))
                }
                list2.apply {
                    clear()
                    add(TextSizeItem("极小", "极小" == temp2))
                    add(TextSizeItem("很小", "很小" == temp2))
                    add(TextSizeItem("较小", "较小" == temp2))
                    add(TextSizeItem("默认", "默认" == temp2))
                    add(TextSizeItem("较大", "较大" == temp2))
                    add(TextSizeItem("很大", "很大" == temp2))
                    add(TextSizeItem("极大", "极大" == temp2))
                }
            }
            // On this first pass no adapter is attached yet, so these calls do nothing; the lists
            // are already filled when setupRecycler attaches the adapters.
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewSpace.adapter?.notifyDataSetChanged()
            context1.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.currentStepTextSize.toFloat())
            context2.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.currentStepTextSize.toFloat())
            // The extra spacing is 0 and the stored spacing is used as a multiplier of the normal
            // line height.
            context1.setLineSpacing(0f, activity.currentStepSpace.toFloat())
            context2.setLineSpacing(0f, activity.currentStepSpace.toFloat())
            card1.visibility = View.VISIBLE
            card2.visibility = View.VISIBLE
            // Attaching the adapters after the lists are built means the first bind shows the
            // loaded selection.
            setupRecycler()
        }
    }

    private fun setupRecycler() {
        adapter = TextSizeRecyclerViewAdapter()
        // Seven columns match the seven options, so each grid is a single row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 7)
        recyclerView.adapter = adapter

        adapter2 = TextSpaceRecyclerViewAdapter()
        recyclerViewSpace.layoutManager = GridLayoutManager(recyclerViewSpace.context, 7)
        recyclerViewSpace.adapter = adapter2
    }

    inner class TextSizeRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun getValueAt(position: Int) = list[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_textsize, parent, false)
            return ViewHolderRadioButton(view)
        }

        /**
         * A selected option gets accent text and background; any other option gets the main text
         * and normal background.
         */
        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val button = (hold as ViewHolderRadioButton)
            val valueAt = getValueAt(position)
            button.title.text = valueAt.title
            if (valueAt.selected) {
                button.title.useAccentText()
                button.tagBg.useAccent()
            } else {
                button.tagBg.useNormal()
                button.title.useMain()
            }
            // The listener captures this item's title, and the tap selects by that title rather
            // than by position.
            button.parentLayout.setOnClickListener {
                changeSelected(valueAt.title)
            }
        }

        override fun getItemCount() = list.size
    }

    /**
     * Marks only the items whose title equals selectedNew; if none match, no option stays
     * selected.
     */
    fun changeSelected(selectedNew: String) {
        list.forEach {
            if (it.title == selectedNew) {
                it.selected = true
            } else {
                it.selected = false
            }
        }
        // requireActivity throws if the fragment is no longer attached when this coroutine starts.
        launch {
            val activity = requireActivity() as BaseImplActivity
            withContext(Dispatchers.IO) {
                activity.setUserStepTextSize(selectedNew)
                // Run after saving so the activity's current size reflects the new choice before
                // the previews read it.
                activity.setUpStepTextSize()
            }
            context1.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.currentStepTextSize.toFloat())
            context2.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.currentStepTextSize.toFloat())
        }
        // Runs right away, before the save in the coroutine completes, so the grid highlight
        // changes at once.
        recyclerView.adapter?.notifyDataSetChanged()
        // Shown on every tap, whether or not the save has finished or the value changed.
        toastMessage()
    }

    /**
     * Same binding as the size adapter, but it reads list2 and sends taps to changeSelected2.
     */
    inner class TextSpaceRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun getValueAt(position: Int) = list2[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_textsize, parent, false)
            return ViewHolderRadioButton(view)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val button = (hold as ViewHolderRadioButton)
            val valueAt = getValueAt(position)
            button.title.text = valueAt.title
            if (valueAt.selected) {
                button.title.useAccentText()
                button.tagBg.useAccent()
            } else {
                button.title.useMain()
                button.tagBg.useNormal()
            }
            button.parentLayout.setOnClickListener {
                changeSelected2(valueAt.title)
            }
        }

        override fun getItemCount() = list2.size
    }

    /**
     * Mirrors changeSelected for spacing: it flips the flags in list2, saves on IO and then
     * reapplies the spacing to both previews.
     */
    fun changeSelected2(selectedNew: String) {
        list2.forEach {
            if (it.title == selectedNew) {
                it.selected = true
            } else {
                it.selected = false
            }
        }
        // The activity is fetched before launch here, so a detached fragment throws in this call
        // rather than inside the coroutine.
        val activity = requireActivity() as BaseImplActivity
        launch {
            withContext(Dispatchers.IO) {
                activity.setUserStepTextSpace(selectedNew)
                activity.setUpStepTextSpace()
            }
            // Only the spacing multiplier changes; the text size set earlier stays as it was.
            context1.setLineSpacing(0f, activity.currentStepSpace.toFloat())
            context2.setLineSpacing(0f, activity.currentStepSpace.toFloat())
        }
        // As with the size grid, this redraw runs without waiting for the save.
        recyclerViewSpace.adapter?.notifyDataSetChanged()
        toastMessage()
    }

    /**
     * Shows the same fixed toast after a choice in either grid.
     */
    private fun toastMessage() {
        App.toast("重启后生效")
    }
}

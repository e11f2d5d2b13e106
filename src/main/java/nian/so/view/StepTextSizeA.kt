/*
 * Lets the user pick one of seven step text sizes and one of seven line-spacing levels, each shown
 * as a grid of selectable labels, with two preview cards showing the current choice. On create,
 * the saved choices are read on the IO dispatcher to build list and list2, each with at most one
 * selected entry. The previews are then styled, the cards revealed and both grids attached. A tap
 * goes through changeSelected or changeSelected2, which reflag the list, refresh its grid, save
 * the label off the main thread and then restyle the previews from currentStepTextSize or
 * currentStepSpace.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.getUserStepTextSize
import nian.so.helper.getUserStepTextSpace
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.setUserStepTextSize
import nian.so.helper.setUserStepTextSpace
import sa.nian.so.R

class StepTextSizeA : BaseDefaultActivity() {

    private var adapter: TextSizeRecyclerViewAdapter? = null
    private var adapter2: TextSpaceRecyclerViewAdapter? = null
    /**
     * Backs the size grid; an item is selected only when its title equals the saved size label, so
     * an unmatched saved value leaves none selected.
     */
    internal val list = ArrayList<TextSizeItem>()
    /**
     * Same seven labels as list, but flagged against the saved line-spacing label and read by the
     * spacing grid.
     */
    internal val list2 = ArrayList<TextSizeItem>()

    internal val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    internal val recyclerViewSpace by lazy { findViewById<RecyclerView>(R.id.recyclerViewLineSpacingExtra) }
    internal val context1 by lazy { findViewById<TextView>(R.id.content1) }
    internal val context2 by lazy { findViewById<TextView>(R.id.content2) }
    internal val card1 by lazy { findViewById<View>(R.id.card1) }
    internal val card2 by lazy { findViewById<View>(R.id.card2) }
    /**
     * One lazily built toast is reused, so repeated taps show the same instance rather than
     * creating a new one per tap.
     */
    private val toast: Toast by lazy { Toast.makeText(this, "重启后生效", Toast.LENGTH_SHORT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_textsize)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("设置进展字号/行间距")
        setUpStepTextSize()
        setUpStepTextSpace()

        // The code after withContext resumes on the launching context, so the view updates below
        // run only once both lists are filled.
        launch {
            withContext(Dispatchers.IO) {
                val selected = getUserStepTextSize(this@StepTextSizeA)
                val selected2 = getUserStepTextSpace(this@StepTextSizeA)

                list.add(TextSizeItem("极小", "极小" == selected))
                list.add(TextSizeItem("很小", "很小" == selected))
                list.add(TextSizeItem("较小", "较小" == selected))
                list.add(TextSizeItem("默认", "默认" == selected))
                list.add(TextSizeItem("较大", "较大" == selected))
                list.add(TextSizeItem("很大", "很大" == selected))
                list.add(TextSizeItem("极大", "极大" == selected))

                list2.add(TextSizeItem("极小", "极小" == selected2))
                list2.add(TextSizeItem("很小", "很小" == selected2))
                list2.add(TextSizeItem("较小", "较小" == selected2))
                list2.add(TextSizeItem("默认", "默认" == selected2))
                list2.add(TextSizeItem("较大", "较大" == selected2))
                list2.add(TextSizeItem("很大", "很大" == selected2))
                list2.add(TextSizeItem("极大", "极大" == selected2))
            }
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewSpace.adapter?.notifyDataSetChanged()

            context1.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentStepTextSize.toFloat())
            context2.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentStepTextSize.toFloat())

            // Adds no fixed extra spacing and uses currentStepSpace only as the line-height
            // multiplier.
            context1.setLineSpacing(0f, currentStepSpace.toFloat())
            context2.setLineSpacing(0f, currentStepSpace.toFloat())

            // The cards are shown only after the previews have their size and spacing, so they
            // never appear with the layout's default styling.
            card1.visibility = View.VISIBLE
            card2.visibility = View.VISIBLE

            // Adapters are attached only after both lists are built, so the grids get their full
            // data when first bound.
            setupRecycler()
        }
    }

    internal fun setupRecycler() {
        adapter = TextSizeRecyclerViewAdapter()
        // Seven columns match the seven options, so each grid lays out as a single row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 7)
        recyclerView.adapter = adapter

        adapter2 = TextSpaceRecyclerViewAdapter()
        recyclerViewSpace.layoutManager = GridLayoutManager(recyclerViewSpace.context, 7)
        recyclerViewSpace.adapter = adapter2
    }

    /**
     * Binds list into the size grid; any change to list must be followed by a notify call on this
     * adapter to show up.
     */
    inner class TextSizeRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private fun getValueAt(position: Int): TextSizeItem {
            return list[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_textsize, parent, false)
            return ViewHolderRadioButton(v)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val hold = hold as ViewHolderRadioButton
            val node = getValueAt(position)

            hold.title.text = node.title
            hold.title.isSelected = node.selected
            hold.tagBg.isSelected = node.selected
            // The listener captures this item's title, so a tap passes that label on to
            // changeSelected.
            hold.parentLayout.setOnClickListener { changeSelected(node.title) }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * Same layout and holder as the size adapter, but reads list2 and sends taps to
     * changeSelected2.
     */
    inner class TextSpaceRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private fun getValueAt(position: Int): TextSizeItem {
            return list2[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_textsize, parent, false)
            return ViewHolderRadioButton(v)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val hold = hold as ViewHolderRadioButton
            val node = getValueAt(position)

            hold.title.text = node.title
            hold.title.isSelected = node.selected
            hold.tagBg.isSelected = node.selected
            hold.parentLayout.setOnClickListener { changeSelected2(node.title) }
        }

        override fun getItemCount(): Int {
            return list2.size
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: tapping the third label sets only that item's flag to true and every other flag to
     * false. A null argument matches no title, so all flags are cleared and an empty string is
     * saved.
     */
    internal fun changeSelected(selectedNew: String?) {
        list.forEach {
            it.selected = (it.title == selectedNew)
        }

        // launch returns at once, so the grid refresh and toast below run before the value is
        // saved and the previews are resized.
        launch {
            withContext(Dispatchers.IO) {
                setUserStepTextSize(this@StepTextSizeA, selectedNew ?: "")
                // Runs after the new label is saved, so the setup reads the fresh value before the
                // previews use currentStepTextSize.
                setUpStepTextSize()
            }
            context1.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentStepTextSize.toFloat())
            context2.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentStepTextSize.toFloat())
        }
        recyclerView.adapter?.notifyDataSetChanged()

        toastMessage()
    }

    /**
     * Mirrors changeSelected for line spacing: it reflags list2, saves the label, then sets the
     * preview line multiplier from currentStepSpace.
     */
    internal fun changeSelected2(selectedNew: String?) {
        list2.forEach {
            it.selected = (it.title == selectedNew)
        }

        launch {
            withContext(Dispatchers.IO) {
                setUserStepTextSpace(this@StepTextSizeA, selectedNew ?: "")
                setUpStepTextSpace()
            }
            context1.setLineSpacing(0f, currentStepSpace.toFloat())
            context2.setLineSpacing(0f, currentStepSpace.toFloat())
        }
        recyclerViewSpace.adapter?.notifyDataSetChanged()

        toastMessage()
    }

    private fun toastMessage() {
        toast.show()
    }

    companion object {

        /**
         * Builds an explicit intent for this screen; the caller is responsible for starting it.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, StepTextSizeA::class.java)
        }
    }
}

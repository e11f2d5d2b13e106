/*
 * Shows a three-column grid of step list styles above a preview list of steps, and saves the style
 * the user picks. onCreate reads the stored style on the IO dispatcher, builds a StepStyleStore
 * marked with it, then sets up both lists on the main thread. The store is lateinit, so both setup
 * methods must run only after that block assigns it. A pick goes through onSelected, which updates
 * the store, saves the choice off the main thread, refreshes the grid and rebuilds the preview
 * with an adapter from newAdapter.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.OffsetHead
import nian.so.helper.dfMM_DD_EEE
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toast
import nian.so.helper.setUserStepStyle
import nian.so.helper.userStepStyle
import nian.so.view.component.StickyItemDecoration

import sa.nian.so.R

class StepStyleA : BaseDefaultActivity(), RadioItemSelectedListener {

    private lateinit var adapter: StepStyleRecyclerViewAdapter
    private lateinit var adapterStep: StepRecyclerViewAdapter
    private var recyclerView: RecyclerView? = null
    private var recyclerViewStep: RecyclerView? = null
    private lateinit var store: StepStyleStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_style)
        ButterKnife.bind(this)

        setStatusBarColor()
        initAppBar("进展列表样式")

        launch {
            withContext(Dispatchers.IO) {
                val userStepStyle = userStepStyle

                store = StepStyleStore()
                store.updateSelected(userStepStyle)
            }

            setupRecycler()
            setupStepRecycler()
        }
    }

    /**
     * Home finishes the activity and reports the item as handled with true; every other item falls
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Wires the preview list and adds a sticky header decoration whose labels come from the steps
     * list captured here.
     */
    private fun setupStepRecycler() {
        recyclerViewStep = findViewById(R.id.stepList)

        adapterStep = newAdapter.apply {
            closeContentClickable()
        }

        recyclerViewStep?.apply {
            layoutManager = LinearLayoutManager(recyclerView?.context)
        }
        recyclerViewStep?.adapter = adapterStep

        // Head
        val steps = store.steps

        val textColor = ContextCompat.getColor(recyclerViewStep!!.context, R.color.accent)
        recyclerViewStep?.addItemDecoration(

                StickyItemDecoration(
                        recyclerViewStep!!.context,
                        stepStyleId,
                        object : OffsetHead {
                            // Any position when steps is empty, or past the end, gets a blank
                            // head; e.g. with 5 steps, position 5 exceeds lastIndex 4.
                            override fun getHead(position: Int): String {
                                return if (0 == steps.size || position > steps.lastIndex) "" else dfMM_DD_EEE.format(steps[position].date)
                            }

                            // Only steps flagged isFirst start a header, and the same bounds check
                            // keeps out-of-range positions from indexing steps.
                            override fun isHead(position: Int): Boolean {
                                return if (0 == steps.size || position > steps.lastIndex) false else steps[position].isFirst
                            }

                            override fun getTextColor(): Int {
                                return textColor
                            }
                        })
        )
    }

    /**
     * The grid gets this activity as its RadioItemSelectedListener, so taps on a style arrive in
     * onSelected.
     */
    private fun setupRecycler() {
        recyclerView = findViewById(R.id.recyclerView)
        val demos = store.styles

        adapter = StepStyleRecyclerViewAdapter(demos, this)

        recyclerView?.apply {
            this.layoutManager = GridLayoutManager(recyclerView?.context, 3)
        }
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onSelected(id: Int) {
        val selectedId = store.getSelectedId()
        // Tapping the style that is already first among the selected ids, e.g. id 2 when
        // getSelectedId returns [2], returns early without saving or rebuilding.
        if (selectedId.isNotEmpty() && selectedId[0] == id) {
            return
        }

        store.updateSelected(id)

        launch {
            withContext(Dispatchers.IO) {
                setUserStepStyle(this@StepStyleA, id)
            }
            adapter.notifyDataSetChanged()

            // The layout manager and adapter are detached first and a freshly built adapter is
            // then attached, so the preview rebinds every step instead of keeping views bound by
            // the old adapter.
            recyclerViewStep?.layoutManager = null
            recyclerViewStep?.adapter = null

            adapterStep = newAdapter.apply {
                closeContentClickable()
            }

            recyclerViewStep?.apply {
                layoutManager = LinearLayoutManager(recyclerView?.context)
            }
            recyclerViewStep?.adapter = adapterStep
            adapterStep.notifyDataSetChanged()

            toast("重启后生效")
        }
    }

    /**
     * Each read constructs a new adapter over store.steps with the current text size, spacing and
     * photo settings, so the caller gets an instance separate from the one already shown.
     */
    private val newAdapter: StepRecyclerViewAdapter
        get() = StepRecyclerViewAdapter(this, store.steps, multiPhotoParams, currentStepTextSize.toFloat(), currentStepSpace.toFloat(), listener)

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, StepStyleA::class.java)
        }
    }
}

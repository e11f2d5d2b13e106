/*
 * Lets the user pick a step list style from a three-column grid of options and shows a preview
 * list of sample steps underneath. On creation the saved style is read off the main thread into a
 * fresh StepStyleStore, and only after that are both lists set up, since the grid and the preview
 * adapter both read the store. Choosing a new option marks it in the store, saves it on the IO
 * dispatcher, redraws the grid and rebuilds the preview adapter from the store's steps.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.getUserStepStyle
import nian.so.helper.setUserStepStyle
import nian.so.helper.useDivide
import sa.nian.so.R

class StepStyleFragment : BaseDefaultFragment(), RadioItemSelectedListener{

    private var recyclerView: RecyclerView? = null
    private var recyclerViewStep: RecyclerView? = null

    lateinit var store: StepStyleStore
    private lateinit var adapter: StepStyleRecyclerViewAdapter
    private lateinit var adapterStep: StepRecyclerViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.activity_step_style, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "进展列表-自定义样式")
        // store is lateinit and only assigned here, so nothing may read it before this block
        // completes.
        launch {
            withContext(Dispatchers.IO) {
                val currentStepStyle = requireActivity().getUserStepStyle()
                store = StepStyleStore()
                store.updateSelected(currentStepStyle)
            }

            setupRecycler(view)
            setupStepRecycler(view)
        }
    }

    private fun setupStepRecycler(view: View) {
        recyclerViewStep = view.findViewById(R.id.stepList)
        adapterStep = getNewAdapter()
        adapterStep.closeContentClickable()
        recyclerViewStep?.layoutManager = LinearLayoutManager(recyclerView?.context)
        recyclerViewStep?.adapter = adapterStep
        recyclerViewStep?.useDivide()
    }

    private fun setupRecycler(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        val steps = store.styles
        adapter = StepStyleRecyclerViewAdapter(steps, this)
        recyclerView?.layoutManager = GridLayoutManager(recyclerView?.context, 3)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onSelected(id: Int) {
        // Tapping the option that is already selected does nothing: no save, redraw or toast.
        if (store.getSelectedId().isNotEmpty() && store.getSelectedId()[0] == id) {
            return
        }
        store.updateSelected(id)
        launch {
            withContext(Dispatchers.IO) {
                setUserStepStyle(requireActivity(), id)
            }

            adapter.notifyDataSetChanged()

            // The layout manager and adapter are both cleared before a new adapter is built from
            // the store steps and the current text size and spacing, rather than just notifying
            // the old adapter.
            recyclerViewStep?.layoutManager = null
            recyclerViewStep?.adapter = null
            adapterStep = getNewAdapter()
            adapterStep.closeContentClickable()
            recyclerViewStep?.layoutManager = LinearLayoutManager(recyclerView?.context)
            recyclerViewStep?.adapter = adapterStep
            adapterStep.notifyDataSetChanged()

            // The toast tells the user the change applies after a restart.
            App.toast("重启后生效")
        }
    }

    private fun getNewAdapter() = StepRecyclerViewAdapter(
        requireActivity(),
        store.steps,
        multiPhotoParams,
        (requireActivity() as BaseActivity).currentStepTextSize.toFloat(),
        (requireActivity() as BaseActivity).currentStepSpace.toFloat(),
        listener
    )
}

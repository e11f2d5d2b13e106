/*
 * Shows the user's own colours in a two-column grid and applies add, edit and remove requests that
 * arrive as EventBus events. Colours are stored as steps. Each change runs on the IO dispatcher
 * inside the scope of the activity-scoped view model. The list reaches the grid through the
 * model's colorsLiveData, which onViewCreated observes before asking for the first load.
 */
package app.colorpick

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.MultiTypeListAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.color.ChinaColor
import nian.so.color.StepColorItem
import nian.so.event.ChinaColorCustomEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomColorSetFragment : NoOpStepListener() {

    /**
     * Shared by every fragment of the same activity, so its coroutines and data outlive this
     * fragment's view.
     */
    private val viewModel: CustomColorViewModel by activityViewModels()
    val colors: MutableList<ChinaColor> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nian_dream_content_no_appbar_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, and the database work is moved to IO. Types other than 1, 2
     * and 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChinaColorCustomEvent) {
        when (event.type){
            1->{
                val name = event.name
                val color = event.color
                // Launched in the view model's scope rather than the fragment's, so the insert
                // still completes if this fragment is torn down mid-way.
                viewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO){
                        // store the new color as a step of type 720
                        val now = System.currentTimeMillis() / 1000
                        val step = Step()
                        step.createAt = now
                        step.updateAt = now
                        // The name and colour are saved as JSON in content, which
                        // LoadColorStepsLauncher reads back through getColorItem.
                        step.content = GsonHelper.getInstance().toJson(StepColorItem(name, color))
                        step.type = 720
                        NianStore.getInstance().insertStep(step)
                        viewModel.reload()
                    }
                }
            }
            2->{
                viewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO){
                        // Edits and removals are keyed by the event's stepId, the same id that
                        // LoadColorStepsLauncher copies into each ChinaColor.
                        UpdateColorStepBlock(event.stepId, viewModel, event.name, event.color)
                    }
                }
            }
            3->{
                viewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO){
                        RemoveColorStepBlock(event.stepId, viewModel)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.appTitle)?.text = "颜色集-自定义"
        view.findViewById<View>(R.id.appbar)?.setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.recyclerview).smoothScrollToPosition(0)
        }

        val recyclerView = this.requireView()
            .findViewById<RecyclerView>(R.id.recyclerview)!!
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        // A tap copies the colour's hex; a long tap opens the editor, whose remove button deletes it.
        val adapter = MultiTypeListAdapter(this, ChinaColorListLambda(this, 0), ChinaColorListLambda(this, 1))
        recyclerView.adapter = adapter
        // Bound to the view lifecycle, so updates stop when the view is destroyed; each emitted
        // list goes to a new ChinaColorListLambda in mode 2.
        viewModel.colorsLiveData.observe(viewLifecycleOwner) { ChinaColorListLambda(this, 2)(it) }
        // Asks for the first load only after the observer is in place.
        viewModel.reload()
    }

}

/*
 * Screen for creating a progress (dreamId 0 or less) or editing one. The mode sets the title and
 * whether the delete button shows; for a new progress it also takes the accent from the theme. The
 * tag grid's adapter is built on the items list, which reloadSteps refills in both modes. Picked
 * colours arrive over the EventBus and go through applyAccentColor, and both save buttons run
 * ProgressEditClickListener's save branch.
 */
package progress.ui

import nian.so.helper.gone
import nian.so.helper.visible
import nian.so.progress.ProgressTagShow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.helper.ThemeStore
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgressEditFragment : NoOpStepListener(){

    val viewModel: ProgressViewModel by viewModels()
    /**
     * Read on first use; gives 0 when there are no arguments, and Bundle.getLong also gives 0 for
     * a missing key, so either case means create mode.
     */
    private val dreamIdLazy = lazy {
        arguments?.getLong("dreamId") ?: 0L
    }
    val dreamId by dreamIdLazy
    /**
     * Passed to the grid's TagAdapter in onViewCreated and filled by reloadStepsSuspend.
     */
    val items: ArrayList<ProgressTagShow> = ArrayList()
    private val itemMap = mutableMapOf<ProgressTagShow, Boolean>()
    /**
     * Each getter looks the view up again on every access, so it only works while the fragment has
     * a view; requireView throws otherwise.
     */
    val firstSwitch: SwitchCompat
        get() = requireView().findViewById(R.id.first_switch)
    val secondSwitch: SwitchCompat
        get() = requireView().findViewById(R.id.second_switch)
    val thirdSwitch: SwitchCompat
        get() = requireView().findViewById(R.id.third_switch)
    val fourthSwitch: SwitchCompat
        get() = requireView().findViewById(R.id.fourth_switch)
    val titleInput: EditText
        get() = requireView().findViewById(R.id.title_input)

    var accentColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so colour events reach the
        // fragment for its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        val transformColor = event.color
        // Only index 8 is handled here; any other ColorPickEvent is ignored.
        when (event.eventIndex) {
            8 -> {
                applyAccentColor(transformColor)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Example: dreamId 15 loads that progress and shows delete; dreamId 0 starts from
        // ThemeStore's stored accent and hides delete.
        val title = if (dreamId > 0L) {
            launch { loadProgress() }
            requireView().findViewById<View>(R.id.action_delete).visible()
            "编辑进度"
        } else {
            accentColor = ThemeStore.getStoreAccentColor()
            applyAccentColor(accentColor)
            requireView().findViewById<View>(R.id.action_delete).gone()
            "新建进度"
        }
        initAppbar(view, title)

        view.findViewById<View>(R.id.featured_switch).setOnClickListener(ProgressEditClickListener(this, 0))
        requireView().findViewById<View>(R.id.action_delete).setOnClickListener {

        }

        // Both the toolbar save action and the create button launch createProgress, so they save
        // the same way.
        requireView().findViewById<View>(R.id.action_save).setOnClickListener {
            launch {
                createProgress()
            }
        }
        view.findViewById<View>(R.id.fourth_switch_layout).setOnClickListener(ProgressEditClickListener(this, 3))
        view.findViewById<View>(R.id.color_layout).setOnClickListener(ProgressEditClickListener(this, 4))
        requireView().findViewById<MaterialButton>(R.id.create_progress).setOnClickListener {
            launch {
                createProgress()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            // Three tags per row; the click callback ignores the tag.
            layoutManager = GridLayoutManager(activity, 3)
            adapter = TagAdapter(1, items, context) { _ -> }
        }
        launch {
            reloadSteps()
        }
    }

    /**
     * The lists are refilled on IO with every tag of the progresses (reloadStepsSuspend), and the
     * notify runs after that, back on the caller's dispatcher.
     */
    private suspend fun reloadSteps() {
        withContext(Dispatchers.IO) {
            itemMap.clear()
        }
        reloadStepsSuspend(this)
    }

    private suspend fun loadProgress() {
        loadProgressSuspend2(this)
    }

    // Checks and saves the form (ProgressEditClickListener's save branch).
    private suspend fun createProgress() {
        ProgressEditClickListener(this, 5).onClick(requireView())
    }

    /**
     * Needs the view, since it looks up the colour view, the four switches and the create button
     * on each call; the stored accentColor is updated first.
     */
    fun applyAccentColor(color: Int) {
        accentColor = color
        requireView().findViewById<CustomColorView2>(R.id.color_view).setColor(color)

        thirdSwitch.useAccent(color)
        fourthSwitch.useAccent(color)
        secondSwitch.useAccent(color)
        firstSwitch.useAccent(color)

        requireView().findViewById<MaterialButton>(R.id.create_progress).useAccentColor(color)
    }


}

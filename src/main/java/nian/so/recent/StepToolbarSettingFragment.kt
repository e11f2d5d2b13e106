/*
 * Screen for choosing which step-editor toolbar entries are shown and in what order. The stored
 * config is loaded into data, which the adapter shares by reference. Drags reorder data in place
 * and checkbox clicks flip an entry's show flag, both only in memory. Pressing submit re-reads the
 * config, replaces its stepToolbarConfig with data's current entries, writes it back, posts
 * RecentDreamOrderEvent and closes the activity. The file also holds display-name helpers and the
 * integer type codes.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.helper.useAccentColor
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class StepToolbarSettingFragment : BaseDefaultFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recent_settings, container, false)
    }

    /**
     * Mutated in place only, because the adapter holds this same list.
     */
    private val data = mutableListOf<StepToolbarShow>()
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerView)
    }

    private fun initData() {
        launch {
            // Load the stored toolbar configuration off the main thread
            val config = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig()
            }
            // Cleared before refilling so that a repeated load doesn't duplicate entries.
            data.clear()
            data.addAll(config.stepToolbarConfig)
            // The adapter is set in onViewCreated before initData runs, so this normally finds it.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private lateinit var baseActivity: BaseActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseActivity = requireActivity() as BaseActivity

        initAppbar(view, "\u8fdb\u5c55\u7f16\u8f91\u9875-\u81ea\u5b9a\u4e49\u5de5\u5177\u680f")

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // Forwards drag events to the adapter, which is registered with setOnItemTouchListener
            // below.
            val touchCallBack = TagListItemTouchCallBack()
            val itemTouchHelper = ItemTouchHelper(touchCallBack)
            val adapter = StepToolbarSettingAdapter(
                data
            ) { item ->
                data.forEach {
                    // Matches by type, so every entry sharing the clicked type gets the same new
                    // value. For example, clicking an entry with show=true sets every match to
                    // false.
                    if (it.type == item.type) {
                        it.show = !item.show
                    }
                }

                // Rebinds all rows so each checkbox shows its new flag.
                recyclerView.adapter?.notifyDataSetChanged()
            }

            touchCallBack.setOnItemTouchListener(adapter)

            itemTouchHelper.attachToRecyclerView(this)
            this.adapter = adapter
        }

        // Called after the adapter is attached so the refresh in initData reaches it.
        initData()
        submit.useAccentColor()
        submit.setOnClickListener {
            saveOrder()
        }
    }

    private val submit: MaterialButton by lazy {
        requireView().findViewById(R.id.submit)
    }

    private fun saveOrder() {
        launch {
            withContext(Dispatchers.IO) {
                // Re-read here so the config's other fields are kept when it is written back.
                val config = NianStore.getInstance().queryGlobalConfig()
                // A new list with the same entries, in the order the user dragged them.
                val list = mutableListOf<StepToolbarShow>()
                data.forEach {
                    list.add(it)
                }
                config.stepToolbarConfig = list
                NianStore.getInstance().updateConfig(config)
            }
            // Posted only after the IO write has finished.
            EventBus.getDefault().post(RecentDreamOrderEvent())
            activity?.finish()
        }
    }
}

/**
 * Falls back to the default name when the custom name is blank or equals it. For example, type 1
 * with name "" returns defaultNames[1]. A type outside 0..5 makes the index throw.
 */
fun RecentDreamShow.getShowName(): String {
    val default = RecentDreamDefaultStore.defaultNames[type]
    return if (name.isBlank() || name == default) default else name
}

/**
 * Returns an empty string for a type that has no default label.
 */
fun StepToolbarShow.getShowName(): String = StepToolbarDefaultStore.defaults[type] ?: ""

/**
 * Type codes for toolbar entries, used as keys in StepToolbarDefaultStore.
 */
const val StepToolbarTypeOfPaste = 0
const val StepToolbarTypeOfImage = 1
const val StepToolbarTypeOfPhoto = 2
const val StepToolbarTypeOfTag = 3
const val StepToolbarTypeOfAudio = 4
const val StepToolbarTypeOfVideo = 5
const val StepToolbarTypeOfTime = 6
const val StepToolbarTypeOfDate = 7

/**
 * Recent-dream kinds; each value is an index into RecentDreamDefaultStore.defaultNames, in the
 * same order.
 */
const val RecentDreamTypeOfNormal = 0
const val RecentDreamTypeOfTodos = 1
const val RecentDreamTypeOfMoney = 2
const val RecentDreamTypeOfHabit = 3
const val RecentDreamTypeOfClock = 4
const val RecentDreamTypeOfIntrospect = 5

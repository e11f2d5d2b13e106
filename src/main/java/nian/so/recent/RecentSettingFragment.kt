/*
 * Lists the recent-dream types in a RecyclerView where the user can drag to reorder them and can
 * rename them, then saves the resulting order into the global config. One list, `data`, is shared
 * by the loading, renaming, dragging and saving steps, and the adapter is built over that same
 * list. Saving posts RecentDreamOrderEvent and closes the host activity.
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
import nian.so.tag.TagListItemTouchCallBack
import app.dream.ui3.StepBaseActivity
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import so.nian.android.R

class RecentSettingFragment : BaseDefaultFragment() {

    /**
     * Always mutated in place (clear/addAll, renames) rather than reassigned, since the adapter
     * holds this same instance and would otherwise show a stale list.
     */
    val data = mutableListOf<RecentDreamShow>()

    private lateinit var baseActivity: StepBaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so the subscription spans the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(evet: RenameEvent) {
        // Every entry with a matching type is renamed; with no match nothing changes, yet the list
        // is still redrawn.
        data.forEach {
            if (it.type == evet.type) {
                it.name = evet.name
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(sa.nian.so.R.layout.fragment_recent_settings, container, false)
    }

    private fun initData() {
        launch {
            // Only the config read runs on the IO dispatcher; the list is refilled and redrawn
            // after the result is back.
            val config = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig()
            }
            data.clear()
            data.addAll(config.recentDreamsConfig)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the rename dialog can reuse the activity's text size and spacing; a host of
        // another type makes this cast throw.
        baseActivity = requireActivity() as StepBaseActivity
        val from = "记本类型顺序设置"
        initAppbar(view, from)
        val rvTags = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rvTags.layoutManager = LinearLayoutManager(rvTags.context)
        val itemTouchHelperCallback = TagListItemTouchCallBack()
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        val adapter = RecentSettingAdapter(data) {
            RecentRenameFragment.newInstance(
                requireActivity(), it, baseActivity.textSize,
                baseActivity.textSpacing
            )
        }
        // The adapter receives the drag callbacks, and attaching the helper enables dragging on
        // this list.
        itemTouchHelperCallback.setOnItemTouchListener(adapter)
        itemTouchHelper.attachToRecyclerView(rvTags)
        rvTags.adapter = adapter

        // Runs after the adapter is set, so the notify in initData reaches it.
        initData()
        //save
        requireView().findViewById<MaterialButton>(R.id.submit).setOnClickListener {
            saveOrder()
        }
    }

    private fun saveOrder() {
        launch {
            withContext(Dispatchers.IO) {
                val config = NianStore.getInstance().queryGlobalConfig()
                // The config is re-read so its other fields are written back as stored, and only a
                // copy of the current order replaces the list.
                config.recentDreamsConfig = data.toMutableList()
                NianStore.getInstance().updateConfig(config)
            }

            // Posted only after the write has finished.
            EventBus.getDefault().post(RecentDreamOrderEvent())
            activity?.finish()
        }
    }
}

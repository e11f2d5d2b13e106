/*
 * Settings screen where the user chooses which review pages are shown and how they are sorted (by
 * time or by rating), and reorders, renames, tags and colours those pages. Pages from the view
 * model's config are copied into a local list that is handed to the adapter, and every edit
 * updates that list and then refreshes the adapter. EventBus colour picks and reload requests feed
 * into the same list, which is why registration runs from onCreate to onDestroy. A tap on submit
 * saves the list and sort mode, while a long press saves a default config instead.
 */
package nian.so.reviews

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import nian.so.App
import nian.so.event.ColorPickEvent
import nian.so.helper.NianLongEvent
import nian.so.helper.toColorHex
import nian.so.helper.useAccentColor
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ReviewsHomeSettingFragment : BaseDefaultFragment() {

    private val vm by viewModels<ReviewsVM>()
    /**
     * Working list handed to ItemAdapter; each change made here is followed by a notify call so
     * the rows match it.
     */
    private val data = mutableListOf<ReviewsPage>()
    /**
     * Sort mode: 0 means time and 1 means rating. The loaded config and the toggle listener both
     * write it, and preSave saves it as is.
     */
    private var sorted = 0
    /**
     * Each access looks the view up again through requireView, so these getters throw if used
     * before onViewCreated or after the view is destroyed.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.reviews_home_setting_rv)
    private val submit: MaterialButton get() = requireView().findViewById(R.id.reviews_home_setting_submit)
    private val toggleGroup: MaterialButtonToggleGroup get() = requireView().findViewById(R.id.toggleGroup)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reviews_home_setting, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "点评集-设置")
        submit.useAccentColor()
        submit.setOnLongClickListener {
            useInit()
            true
        }
        initView(view, vm.queryConfig())
    }

    private fun initView(view: View, config: ReviewsConfig) {
        submit.setOnClickListener { preSave() }
        // The listener is added before the group is checked below, so that check also runs it.
        // Uncheck events are ignored, so sorted keeps the last checked choice.
        toggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (checkedId == R.id.btnTime && isChecked) {
                sorted = 0
            } else if (checkedId == R.id.btnRating && isChecked) {
                sorted = 1
            }
        }

        data.clear()
        data.addAll(config.pages)
        // A stored value other than 0 or 1 leaves both buttons unchecked, and sorted keeps that
        // value until the user picks a button.
        sorted = config.sorted
        if (sorted == 0) {
            toggleGroup.check(R.id.btnTime)
        } else if (sorted == 1) {
            toggleGroup.check(R.id.btnRating)
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            val callBack = TagListItemTouchCallBack();
            val itemTouchHelper = ItemTouchHelper(callBack)
            // The first callback sets every page whose id matches the clicked item to the opposite
            // of the clicked item's flag. For example, a clicked page with isCheck true becomes
            // false in data. The whole list is then redrawn.
            val adapter = ItemAdapter(data, requireActivity().supportFragmentManager, {
                data.forEach { page ->
                    if (page.id == it.id) {
                        page.isCheck = !it.isCheck
                    }
                }
                recyclerView.adapter?.notifyDataSetChanged()
            }, {
                showTagsFragment(it)
            }, {
                showNameEditFragment(it)
            })

            // The adapter is set as the touch callback's listener before the helper is attached,
            // so drag events reach it.
            callBack.setOnItemTouchListener(adapter)
            itemTouchHelper.attachToRecyclerView(this)
            this.adapter = adapter
        }

    }

    private fun showTagsFragment(item: ReviewsPage) {
        ReviewsTagBottomMenuFragment.newInstance(item).show(childFragmentManager, "menu")
    }

    private fun showNameEditFragment(item: ReviewsPage) {
        ReviewsPageNameEditBottomMenuFragment.newInstance(item).show(childFragmentManager, "menu")
    }

    private fun preSave() {
        // 至少显示一页
        if (data.none { it.isCheck }) {
            App.toast("至少选择显示一页")
            return
        }
        // The screen closes only in the view model's completion callback.
        vm.updateConfig(data, sorted) {
            App.toast("配置已更新")
            requireActivity().finish()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        val color = event.color.toColorHex()
        when (event.eventIndex) {
            7 -> {
                val adapter =
                    (recyclerView.adapter as? ItemAdapter) ?: return
                // The colour goes to the page whose id the adapter reports. That page is replaced
                // by a copy at the same index, so the order is kept.
                val checkId = adapter.queryColorId()
                data.forEachIndexed { index, reviewsPage ->
                    if (checkId == reviewsPage.id) {
                        data[index] = reviewsPage.copy(color = color)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        when (event.type) {
            // Type 111 reloads the pages and discards any unsaved edits, but sorted and the toggle
            // keep their current values.
            111 -> updateLoad()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun updateLoad() {
        val config = vm.queryConfig()
        data.clear()
        data.addAll(config.pages)
        recyclerView.adapter?.notifyDataSetChanged()
    }


    private fun useInit() {
        // A fresh ReviewsConfig supplies the defaults. They are saved without the
        // at-least-one-page check, then the screen backs out.
        val config = ReviewsConfig()
        vm.updateConfig(config.pages.toMutableList(), config.sorted){
            App.toast("配置已还原")
            requireActivity().onBackPressed()
        }
    }
}

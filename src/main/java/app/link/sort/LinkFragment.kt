/*
 * Screen for one dream that collects links. It shows the dream's name, image and background above
 * a list of link items, all fed by a LinkSortViewModel shared with the host activity. Observers on
 * the view model's dreamData, linkItems and loading refresh the header, the list adapter and the
 * progress bar. The fragment registers with EventBus in onCreate and unregisters in onDestroy. Its
 * subscribers turn link create, update and delete events, such as those from LinkEditFragment2,
 * into view-model calls; they also clear the input after a successful add and reload on a dream
 * change or an int event of 134. Menu items open other screens or start merge, archive or delete
 * actions on the loaded dream.
 */
package app.link.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.DreamArchiveBase
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.event.LinkEventAddOK
import nian.so.event.LinkEventCreate
import nian.so.event.LinkEventDelete
import nian.so.event.LinkEventUpdate
import nian.so.event.NewDreamEvent
import nian.so.event.NianIntEvent
import nian.so.helper.ImageHelper
import nian.so.helper.hideKeyboard
import nian.so.helper.loadImage
import nian.so.helper.showKeyboard
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNewToolDream
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.helper.useAccent
import nian.so.helper.useDivide
import nian.so.link.StepLinkItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LinkFragment : BaseStepFragment() {

    /**
     * Reads argument index 1 through FragmentArgumentProvider. The cast fails at first access if
     * that value is not a Long.
     */
    val dreamId: Long by lazy { FragmentArgumentProvider(this, 1)() as Long }
    private val accentColor by lazy(DreamColorProvider(this))
    /**
     * The value "launcher" changes two things: Up opens the main screen and finishes the activity,
     * and the keyboard is raised on the record field after the view is created.
     */
    private val entrySource: String by lazy { FragmentArgumentProvider(this, 0)() as String }
    /**
     * Scoped to the host activity, so other fragments in the same activity get this same instance
     * and its loaded data.
     */
    val viewModel by viewModels<LinkSortViewModel>({ requireActivity() })

    private var firstResume = true

    /**
     * Looked up by id on every access, so it may only be read while the view exists, because
     * requireView throws otherwise.
     */
    val progressBar: ProgressBar
        get() = requireView().findViewById(R.id.progress_bar)

    override fun notifyStepDataSetChanged() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Paired with unregister in onDestroy, so the subscription lasts for the whole fragment
        // lifetime and not only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_link, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewDreamEvent) {
        viewModel.loadDream(dreamId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up from a launcher entry starts the main screen and finishes this activity. From
                // any other entry it acts as Back.
                if (entrySource == "launcher") {
                    requireActivity().toMainA()
                    requireActivity().finish()
                } else {
                    requireActivity().onBackPressed()
                }
            }
            R.id.intelligence -> {
                activity?.toToolCenter("linkSort", dreamId)
            }
            R.id.menu_merge_dream -> {
                // Merging needs at least one link item. If the list is empty or not yet loaded,
                // size is 0 and only a toast is shown.
                val size = viewModel.linkItems.value?.size ?: 0
                if (size > 0) {
                    viewModel.dreamData.value?.run {
                        requireActivity().toDreamMergePart(
                            name,
                            id,
                            tags
                        )
                    }
                } else {
                    App.shortToast("添加一些网址吧")
                }
            }
            R.id.new_record_tool_binding -> {
                viewModel.dreamData.value?.let { requireActivity().toNewToolDream(it.id, "link") }
            }
            R.id.menu_delete_dream -> {
                viewModel.dreamData.value?.run {
                    deleteDream(this)
                }
            }
            R.id.menu_dream_search -> {
                activity?.toSearch(dreamId)
            }
            R.id.menu_item_archive_dream -> {
                val dream = viewModel.dreamData.value
                dream?.let {
                    // An already locked dream only gets a toast. Otherwise the host activity shows
                    // the archive confirmation, and the cast throws if that activity is not a
                    // DreamArchiveBase.
                    if (it.lock) {
                        App.shortToast("该记本已归档")
                    } else {
                        (requireActivity() as DreamArchiveBase).showArchiveConfirm(
                            requireActivity(),
                            it.lock,
                            it
                        )
                    }
                }
            }
        }
        // Every branch falls through to here, so the super result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onRefreshDataAndView() {
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "")
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = StepLinkAdapter(rv.context, ClickHandlerAdapter(13, this), ClickHandlerAdapter(14, this))
        rv.useDivide()

        view.findViewById<View>(R.id.save).setOnClickListener(ClickHandler(this, 0))
        view.findViewById<View>(R.id.ivTool).setOnClickListener {
            activity?.toToolCenter("linkSort", dreamId)
        }

        progressBar.useAccent(accentColor)

        viewModel.dreamData.observe(viewLifecycleOwner) { dream ->
            requireView().findViewById<TextView>(R.id.tv_dream_name).text = dream.name
            requireView().findViewById<ImageView>(R.id.ivImage)
                .loadImage(dream.image)
            requireView().findViewById<ImageView>(R.id.ivBG)
                .loadImage(dream.background, option = ImageHelper.optionOfRoundCorner12)
        }

        viewModel.linkItems.observe(viewLifecycleOwner) { link ->
            val adapter = requireView().findViewById<RecyclerView>(R.id.rv)
                .adapter as StepLinkAdapter
            // Each emission replaces the adapter's list in place and redraws every row, so the
            // adapter holds only the latest list.
            adapter.items.clear()
            adapter.items.addAll(link)
            adapter.notifyDataSetChanged()
        }

        viewModel.loading.observe(viewLifecycleOwner) { show ->
            // Show or hide the progress bar with the loading state
            if (show) {
                progressBar.visibility = android.view.View.VISIBLE
            } else {
                progressBar.visibility = android.view.View.GONE
            }
        }

        // Starts the load whose results reach the observers above. A NewDreamEvent repeats this
        // same call.
        viewModel.loadDream(dreamId)

        if (entrySource == "launcher") {
            launch {
                // The keyboard is requested 300 ms after view creation rather than at once.
                delay(300)
                requireView().findViewById<EditText>(R.id.et_record)
                    .showKeyboard()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nianIntEvent: NianIntEvent) {
        // Only value 134 (posted when the link order is saved) reloads the list. Every other value
        // is ignored.
        if (nianIntEvent.value == 134) {
            launch {
                refreshPages(this@LinkFragment)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventDelete) {
        viewModel.run {
            val stepId = event.stepId
            // Runs in the view model's scope, so the delete carries on even if this fragment is
            // destroyed first.
            viewModelScope.launch {
                deleteLinkStep(stepId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventCreate) {
        viewModel.addLink(event.content, event.link)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventUpdate) {
        viewModel.run {
            val stepId = event.stepId
            val content = event.content
            val link = event.link
            // Marks the view model as updating at once, before the launched update runs.
            updating.value = true
            // Rebuilds the link item from the dialog's raw text and URL; an empty field is kept as
            // an empty string.
            val item = StepLinkItem(content, link)
            viewModelScope.launch {
                updateLinkStep(stepId, item)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventAddOK) {
        // Only a successful add clears the URL and text fields and hides the keyboard. A false
        // flag leaves both fields as they were.
        if (event.flag) {
            val etUrl = requireView().findViewById<EditText>(R.id.et_record)
            val etContent = requireView().findViewById<EditText>(R.id.etContent)
            etUrl.setText("")
            etContent.setText("")
            etUrl.hideKeyboard(true)
            etContent.hideKeyboard(true)
        }
    }

}

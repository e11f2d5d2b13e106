/*
 * Shows an editable two-column grid of tags, optionally with checkboxes, and a second grid of
 * scope tags for a single dream. It tracks which tag names are selected. View setup wires both
 * grids to TagEditAdapter and seeds selectedNames from the tags argument before starting an
 * asynchronous refresh. Each toggle keeps allTags, the matching scope tag and selectedNames in
 * step. On destroy the selected names are rebuilt and a reindex job runs on a copy of allTags. A
 * TagListEvent carrying those names and the stepId argument is then posted before the fragment
 * leaves the EventBus.
 */
package app.tag

import nian.so.helper.gone
import nian.so.helper.visible
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher
import app.carton.ui.DialogOptionListener
import app.carton.ui.TextEditorActionListener
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.TagEditFragment
import nian.so.helper.colorButtons
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.TagEditEvent
import nian.so.event.TagListEvent
import nian.so.helper.useAccentColor
import nian.so.money.TagShow
import nian.so.view.component.ItemMoveCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Expects "tags", "stepId", "dreamId" and "showCheckbox" in its arguments. A missing
 * long reads as 0 and a missing boolean as false.
 */
class TagFragment : NoOpStepListener() {

    /**
     * Evaluated on first use, so the arguments bundle must already be set or requireArguments
     * throws; a missing list becomes an empty one.
     */
    private val savedTags = lazy { requireArguments().getStringArrayList("tags") ?: arrayListOf<String>() }
    /**
     * The stepId argument is read only in onDestroy, as the target sent with the TagListEvent.
     */
    private val tagListTarget = lazy { requireArguments().getLong("stepId") }
    private val dreamIdArg = lazy { requireArguments().getLong("dreamId") }
    private val showCheckbox = lazy { requireArguments().getBoolean("showCheckbox") }

    lateinit var recyclerView: RecyclerView

    lateinit var submit: MaterialButton

    /**
     * The main grid's adapter gets this same list object, so edits to it show after
     * notifyDataSetChanged.
     */
    val allTags = arrayListOf<TagShow>()
    /**
     * Seeded from the tags argument, then rebuilt from allTags on every toggle and again on
     * destroy.
     */
    val selectedNames = arrayListOf<String>()
    /**
     * Backs the scope grid; whether it is empty decides if the scope section is shown.
     */
    val scopeTags = arrayListOf<TagShow>()

    /**
     * When true, updateScopeVisibility always hides the scope section and changeSelected stops
     * mirroring toggles into scopeTags.
     */
    var hideControls: Boolean = false

    fun getDreamId(): Long = dreamIdArg.value

    fun getEmptyText(): TextView {
        return requireView().findViewById(R.id.text_empty)
    }

    fun getEmptyTitle(): TextView {
        return requireView().findViewById(R.id.text_empty_title)
    }

    fun getScopeRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.scope_tag_list)
    }

    /**
     * tagName is lateinit, so calling this before onViewCreated throws; a null text yields an
     * empty string.
     */
    fun getInputText(): String {
        return this.tagName.text?.toString()?.trim() ?: ""
    }

    lateinit var tagName: EditText

    /** The names under which the click and editor listeners reach the two lists and the input. */
    val tags get() = allTags
    val otherTags get() = scopeTags
    val tagList get() = getScopeRecyclerView()
    fun inputName() = getInputText()

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_tags, viewGroup, false)
    }

    /**
     * Starts refreshTags in a coroutine so the caller does not wait for the reload.
     */
    fun reloadTags() {
        launch { refreshTags() }
    }

    /**
     * Registration lasts from onCreate to onDestroy, so any tag edit event in that span triggers a
     * reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagEditEvent) {
        reloadTags()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (getActivity() != null) {
            val activity = getActivity() as AppCompatActivity
            activity.setSupportActionBar(view.findViewById(R.id.toolbar))
            val supportActionBar = activity.getSupportActionBar()
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setTitle("")
            }
        }

        // Cleared before the argument is copied in, so with an empty tags argument the list stays
        // empty.
        this.selectedNames.clear()
        this.recyclerView = view.findViewById(R.id.recyclerView)
        this.submit = view.findViewById(R.id.btn_submit)
        this.tagName = view.findViewById(R.id.tag_name)
        submit.useAccentColor()

        // On first creation scopeTags is still empty, so the scope views start hidden even for a
        // positive dream id.
        updateScopeVisibility()

        val fragment = this

        GridLayoutManager(fragment.requireContext(), 2).let { layoutManager ->
            val recyclerView = fragment.recyclerView
            recyclerView.setLayoutManager(layoutManager)
            val callback = ItemMoveCallback()
            val adapter = TagEditAdapter(
                fragment.requireContext(),
                fragment.allTags,
                fragment.showCheckbox.value,
                true,
                { tag -> changeSelected(tag) },
                { idx -> deleteTag(idx) },
                { idx -> editTag(idx) }
            )
            // The touch callback hands drag moves to this adapter, which lets the tags be
            // reordered.
            callback.itemTouchHelperAdapter = adapter
            recyclerView.adapter = adapter
            // Lets the tags be reordered by dragging
            ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
        }

        val scopeRecyclerView: RecyclerView = this.getScopeRecyclerView()
        scopeRecyclerView.setLayoutManager(GridLayoutManager(fragment.requireContext(), 2))
        // The scope grid shares the toggle, delete and edit handlers with the main grid, but shows
        // no checkboxes.
        scopeRecyclerView.setAdapter(
            TagEditAdapter(
                fragment.requireContext(),
                fragment.scopeTags,
                false,
                false,
                { tag -> changeSelected(tag) },
                { idx -> deleteTag(idx) },
                { idx -> editTag(idx) }
            )
        )

        submit.setOnClickListener(ClickDispatcher(18, this))

        tagName.setOnEditorActionListener(TextEditorActionListener(8, this))

        // The names are copied one by one into the existing list, keeping its identity.
        if (fragment.savedTags.value.isNotEmpty()) {
            fragment.selectedNames.clear()
            fragment.savedTags.value.forEach { tag ->
                fragment.selectedNames.add(tag)
            }
        }

        // Loading starts only after every view and selectedNames are in place.
        fragment.reloadTags()
    }

    // Scope tags are shown only for a dream that has some of them
    fun updateScopeVisibility() {
        // For dreamId 5 with two scope tags, the title, text and grid show. For 5 with none, or
        // for 0 or -1, they are hidden.
        if (this.getDreamId() > 0) {
            if (this.scopeTags.isEmpty()) {
                getEmptyTitle().gone()
                getEmptyText().gone()
                getScopeRecyclerView().gone()
            } else {
                getEmptyTitle().visible()
                getEmptyText().visible()
                getScopeRecyclerView().visible()
            }
        } else {
            getEmptyTitle().gone()
            getEmptyText().gone()
            getScopeRecyclerView().gone()
        }
        // Checked last so it overrides whichever branch ran above.
        if (this.hideControls) {
            getEmptyTitle().gone()
            getEmptyText().gone()
            getScopeRecyclerView().gone()
        }
    }

    fun changeSelected(tag: String) {
        // An unknown name is ignored; with duplicate names, only the first match is toggled.
        val existed = this.allTags.find { it.name == tag }
        if (existed == null) {
            return
        }
        // The new value is assigned to the scope copy rather than toggled there, so both end up
        // equal even if they differed before.
        val selected = !existed.selected
        existed.selected = selected
        recyclerView.adapter?.notifyDataSetChanged()
        // Mirroring happens only for a positive dream id, a non-empty scope list and controls that
        // are not hidden.
        if (this.getDreamId() > 0 && this.scopeTags.isNotEmpty() && hideControls.not()) {
            val existedScope = this.scopeTags.find { it.name == tag }
            if (existedScope != null) {
                existedScope.selected = selected
                this.getScopeRecyclerView().adapter?.notifyDataSetChanged()
            }
        }
        // Rebuilt from every selected entry, so selectedNames follows the order of allTags, not
        // the order of clicks.
        this.selectedNames.clear()
        this.allTags.forEach { tagShow ->
            if (tagShow.selected) {
                this.selectedNames.add(tagShow.name)
            }
        }
    }

    fun deleteTag(index: Int) {
        // An index outside allTags throws before any dialog is built.
        val tagShow = this.allTags[index]
        MaterialAlertDialogBuilder(
            this.requireContext(),
            R.style.ThemeOverlay_Nian_RoundedCorner
        ).apply {
            this.setCancelable(true)
            this.setMessage(
                "删除标签 「${tagShow.name}」"
            )
            // Nothing is deleted unless the positive button's listener runs; cancelling or tapping
            // outside leaves the tag.
            this.setPositiveButton(
                "删除",
                DialogOptionListener(
                    tagShow,
                    this@TagFragment,
                    8
                )
            )
            this.setNegativeButton(
                "取消",
                null
            )
            // colorButtons is applied after create and before show.
            this.create().colorButtons().show()
        }
    }

    fun editTag(index: Int) {
        val tagShow = this.allTags[index]
        val activity = this.requireActivity()
        val tag = tagShow.name
        // Only the tag name is passed to the edit dialog, under the key "tag".
        TagEditFragment().apply {
            this.setArguments(
                Bundle().apply {
                    putString("tag", tag)
                }
            )
            this.show(activity.getSupportFragmentManager(), "DreamTitleSettingDialog")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registered for the whole fragment lifetime, not just while a view exists.
        EventBus.getDefault().register(this)
        // Needed so that the home/up item reaches onOptionsItemSelected.
        this.setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        // names is the selectedNames object itself, so the event carries the live list, not a
        // snapshot.
        val names = selectedNames
        names.clear()
        allTags.forEach {
            if (it.selected) {
                names.add(it.name)
            }
        }
        // The job gets a copy and runs on a fresh MainScope that is not tied to this fragment, so
        // it can finish after the fragment is gone.
        val copy = allTags.toMutableList()
        MainScope().launch { ReindexTagsJob(copy).run() }

        // Posted while still registered, just before unregistering.
        EventBus.getDefault().post(TagListEvent(names, tagListTarget.value))
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only the home/up item is handled here; it finishes the whole activity, not just this
        // fragment.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        val activity: Activity? = this.getActivity()
        if (activity != null) {
            activity.finish()
        }
        return true
    }
}

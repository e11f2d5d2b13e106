/*
 * Shows every stored tag in a two-column list so the user can select tags for a step, add new
 * tags, and delete or edit existing ones. Tag selection lives in two places that must agree: the
 * `selected` flag on each `TagShow` in `data`, and the names in `selectedArray`. `initData`
 * reloads `data` from the store and uses `selectedArray` to restore the flags. `refreshSelected`
 * rebuilds `selectedArray` from the flags. When the fragment is destroyed, it stores the tags and
 * posts the selected names, along with `stepId`, as a `TagListEvent`.
 */
package nian.so.tag

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepTags
import nian.so.money.TagShow
import nian.so.money.getStepTagShow
import nian.so.helper.colorButtons
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment
import nian.so.view.StepTagEditDialog
import nian.so.view.TagEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class AddTagFragment : BaseDefaultFragment() {

    companion object {

        /**
         * The argument keys are read back by the lazy properties below. `tags` defaults to empty
         * and `stepId` defaults to -1, but `canEdit` has no default, so every caller must pass it.
         */
        fun newInstance(tags: ArrayList<String> = arrayListOf(), stepId: Long = -1, canEdit:Boolean) =
            AddTagFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(TAGS, tags)
                    putLong("stepId", stepId)
                    putBoolean("canEdit", canEdit)
                }
            }

        const val TAGS = "tags"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var submit: MaterialButton
    private lateinit var tagName: EditText
    /**
     * Each lazy value falls back to its default when `arguments` is null.
     */
    private val oldTags by lazy {
        arguments?.getStringArrayList(TAGS) ?: arrayListOf()
    }
    private val stepId by lazy {
        arguments?.getLong("stepId", -1L) ?: -1L
    }
    private val canEdit by lazy {
        arguments?.getBoolean("canEdit", false) ?: false
    }
    /**
     * The adapter gets this same list object, so reloads clear and refill it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    val data: MutableList<TagShow> = arrayListOf()
    /**
     * Names of the selected tags; `initData` turns these back into `selected` flags after each
     * reload.
     */
    val selectedArray = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in `onDestroy`, so `onEvent` can fire for the whole
        // fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view)
        // Cleared before `initOldTag`, so a new view starts from the argument tags. If no tags
        // were passed, it starts with nothing selected.
        selectedArray.clear()
        recyclerView = view.findViewById(R.id.recyclerView)
        submit = view.findViewById(R.id.submit)
        tagName = view.findViewById(R.id.tagName)
        submit.useAccentColor()
        recyclerView.layoutManager =
            GridLayoutManager(requireContext(), 2)
        val adapter =
            TagListAdapter(
                requireContext(),
                data,
                canEdit,
                ::changeSelected,
                ::deleteTag,
                ::editTag
            )
        val callback = TagListItemTouchCallBack()
        val itemTouchHelper = ItemTouchHelper(callback)
        // The adapter is set as the callback's listener so that touch gestures on rows reach it.
        callback.setOnItemTouchListener(adapter)
        recyclerView.adapter = adapter
        itemTouchHelper.attachToRecyclerView(recyclerView)
        submit.setOnClickListener { submit() }
        // Selecting an existing tag by typing its name and pressing send
        tagName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val name = tagName.text.toString().trim()
                    if (name.isNotBlank()) {
                        // With an empty list nothing happens, but the send action is still
                        // consumed.
                        if (data.isNotEmpty()) {
                            var has = false
                            // This has no early exit, so every entry with that name is marked. It
                            // only ever sets the flag to true and never deselects.
                            data.forEach {
                                if (it.name == name) {
                                    has = true
                                    it.selected = true
                                }
                            }
                            if (has) {
                                tagName.setText("")
                                refreshSelected()
                                App.toast("选中#${name}")
                                recyclerView.adapter?.notifyDataSetChanged()
                            } else {
                                App.toast("暂无该标签")
                            }
                        }
                    }
                    return true
                }
                return false
            }

        })
        initOldTag()
        initData()
    }

    private fun deleteTag(position: Int) {
        // The entry is read before the dialog opens, so deletion uses the name shown at the time
        // of the long-press or tap.
        val show = data[position]
        AlertDialog.Builder(requireContext(), R.style.NianDialogStyle)
            .setCancelable(true)
            .setMessage("删除标签 「${show.name}」")
            .setPositiveButton("删除") { _, _ ->
                TagStore.deleteTagInDb(show.name) {
                    initData()
                }
            }
            .setNegativeButton("取消", null)
            .create().colorButtons().show()
    }

    private fun editTag(position: Int) {
        val show = data[position]
        StepTagEditDialog.instance(requireActivity(), show.name)
    }

    /**
     * selectedArray is rebuilt from data, so the posted list matches the flags shown.
     */
    override fun onDestroy() {
        selectedArray.clear()
        data.forEach {
            if (it.selected) {
                selectedArray.add(it.name)
            }
        }
        // Stored in reverse of the display order.
        TagStore.storeTags(data.reversed())
        // Receivers get -1 as `stepId` when none was passed in.
        EventBus.getDefault().post(TagListEvent(selectedArray, stepId))
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initOldTag() {
        if (oldTags.isNotEmpty()) {
            // Only non-empty argument lists replace the selection. For example, tags ["a","b"]
            // make `selectedArray` [a, b], and `initData` then marks those two entries.
            selectedArray.clear()
            oldTags.forEach {
                selectedArray.add(it)
            }
        }
    }

    private fun changeSelected(position: Int) {
        // Toggles the flag, then rebuilds `selectedArray` from all the flags.
        data[position].selected = !data[position].selected
        recyclerView.adapter?.notifyDataSetChanged()
        refreshSelected()
    }

    private fun refreshSelected() {
        selectedArray.clear()
        data.forEach {
            if (it.selected) {
                selectedArray.add(it.name)
            }
        }
    }

    /**
     * Trimmed, and empty when the text is null.
     */
    private fun getTagValue() = tagName.text?.toString()?.trim() ?: ""

    private fun submit() {
        if (getTagValue().isBlank()) {
            App.toast("不能为空")
            return
        }
        // The duplicate check is an exact, case-sensitive match on the trimmed text. For example,
        // " work " is rejected when "work" exists, but "Work" is allowed.
        if (data.isNotEmpty()) {
            val find = data.firstOrNull() {
                it.name == getTagValue()
            }
            if (find != null) {
                App.toast("已有同名标签")
                return
            }
        }
        launch {
            // The current count is the new tag's index; with three tags shown, the new tag gets 3.
            // The name is added to `selectedArray` before reloading, so the new tag comes back
            // selected; `initData` then clears the input.
            insertTag(data.size, getTagValue())
            selectedArray.add(getTagValue())
            initData()
        }
    }

    /**
     * Saves the tag as a `Step` whose content is the JSON of an unselected `TagShow`, on the IO
     * dispatcher.
     */
    suspend fun insertTag(oldSize: Int, tagName: String) {
        withContext(Dispatchers.IO) {
            // Timestamps are in whole seconds, not milliseconds.
            val time = System.currentTimeMillis() / 1000
            val step = Step().apply {
                createAt = time
                updateAt = time
                val show = TagShow(tagName, oldSize, false)
                content = GsonHelper.getInstance().toJson(show)
                type = 403
            }
            NianStore.getInstance().insertStep(step)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagEditEvent) {
        // Another screen changed a tag, so the list is reloaded, keeping the current selection by
        // name.
        initData()
    }

    /**
     * Tags are read on the IO thread; data is replaced and the adapter notified on the main thread
     * after that finishes.
     */
    fun initData() {
        launch {
            val loaded = withContext(Dispatchers.IO) {
                val list = NianStore.getInstance().queryStepTags()
                val shows = arrayListOf<TagShow>()
                if (list.isNotEmpty()) {
                    list.forEach {
                        // Each stored step's content is parsed back into a `TagShow`.
                        shows.add(it.content.getStepTagShow())
                    }
                }
                shows
            }
            data.clear()
            loaded.forEach { show ->
                show.selected = selectedArray.contains(show.name)
                data.add(show)
            }
            tagName.setText("")
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the host activity, which triggers `onDestroy` and the event post.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    private fun initAppbar(view: View) {
        activity?.let {
            // Assumes the host is an `AppCompatActivity`; the toolbar's title is set to empty.
            val act = it as AppCompatActivity
            act.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
            act.supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.title = ""
            }
        }
    }
}

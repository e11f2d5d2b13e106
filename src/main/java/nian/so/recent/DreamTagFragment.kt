/*
 * Shows a list of tags and a list of dreams loaded from NianStore, and lets the user attach tags
 * to dreams and then save both. The two RecyclerViews read the fragment's own mutable lists,
 * dataOfTags and dataOfDreams, and are refreshed with notifyDataSetChanged after each change.
 * Tapping a dream row toggles selectedDreamId. A tag row's add button attaches that tag to the
 * selected dream, up to nine, and a chip's delete icon removes it. New tags go to the global
 * config at once, while tag deletions, reorders and dream tag edits stay in memory until submit
 * writes the dreams and the config and finishes the activity.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.habit.getDreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.loadImage
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.model.updateDream
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class DreamTagFragment : BaseDefaultFragment() {
    /**
     * -1 means no dream is selected; every add or remove action first checks selectedDreamId > 0,
     * so an id of zero or below counts as no selection.
     */
    private var selectedDreamId = -1L
    /**
     * The same instance is held by TagListAdapter; its order is the order preSubmit saves, and
     * drags reorder it in place.
     */
    private val dataOfTags: MutableList<DreamTag> = mutableListOf()
    /**
     * The same instance is held by DreamListAdapter; each entry pairs a dream with its parsed
     * menu, whose tags list is edited in memory until preSubmit serializes it.
     */
    private val dataOfDreams: MutableList<DreamWithMenu> = mutableListOf()
    private lateinit var baseActivity: BaseActivity
    private lateinit var addTagView: MaterialButton
    private lateinit var tagView: EditText
    private lateinit var recyclerViewTag: RecyclerView
    private lateinit var recyclerViewDream: RecyclerView
    private lateinit var recyclerViewTagDream: RecyclerView
    private lateinit var submit: MaterialButton
    private lateinit var tagEmpty: View
    private lateinit var pb: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dream_tag, container, false)

    /**
     * The lateinit views must be bound before initRecyclerView, initClick and the two loads run,
     * since those use them. The loads are coroutines, so the lists fill in after the view first
     * shows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity = requireActivity() as BaseActivity
        addTagView = view.findViewById(R.id.addTag) as MaterialButton
        tagView = view.findViewById(R.id.tagView) as EditText
        recyclerViewTag = view.findViewById(R.id.recyclerViewTag) as RecyclerView
        recyclerViewDream = view.findViewById(R.id.recyclerViewDream) as RecyclerView
        recyclerViewTagDream = view.findViewById(R.id.recyclerViewDream) as RecyclerView
        submit = view.findViewById(R.id.submit) as MaterialButton
        tagEmpty = view.findViewById(R.id.tagEmpty) as View
        pb = view.findViewById(R.id.pb) as ProgressBar
        submit.useAccentColor()
        addTagView.useAccentText()
        pb.useAccent()
        view.findViewById<TextInputLayout>(R.id.tagViewLayout).useAccentColor()
        initAppbar(view, "记本标签")
        initRecyclerView()
        initClick()
        initTagList()
        initDreamList()
    }

    private fun initRecyclerView() {
        // tag
        recyclerViewTag.layoutManager = LinearLayoutManager(recyclerViewTag.context)
        // The callback passes drag moves to the adapter registered below, whose onMove swaps
        // entries in dataOfTags.
        val callback = TagListItemTouchCallBack()

        val itemTouchHelper = ItemTouchHelper(callback)
        // Row actions are passed as method references, so the adapter only holds callbacks and the
        // shared list while the fragment owns all state changes.
        val adapter = TagListAdapter(dataOfTags, this::addTagClick, this::tagClick, this::moreClick)
        callback.setOnItemTouchListener(adapter)
        itemTouchHelper.attachToRecyclerView(recyclerViewTag)
        recyclerViewTag.adapter = adapter
        // dream
        recyclerViewDream.layoutManager = LinearLayoutManager(recyclerViewDream.context)
        recyclerViewDream.adapter =
            DreamListAdapter(dataOfDreams, this::dreamClick, this::tagDelete)
    }

    /**
     * Only the delete item acts; the listener returns true for any item, so other items are
     * consumed with no effect.
     */
    private fun moreClick(dreamTag: DreamTag, view: View) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.menuInflater.inflate(R.menu.pop_tag, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_delete) {
                deleteTag(dreamTag)
            }
            true
        }
        popupMenu.show()
    }

    /**
     * Removes the tag by name from the tag list and from every dream's tags in memory only.
     * Nothing reaches the store until preSubmit runs.
     */
    private fun deleteTag(dreamTag: DreamTag) {
        dataOfTags.remove(dreamTag)
        dataOfDreams.forEach {
            it.menu.tags.remove(dreamTag.name)
        }
        recyclerViewTag.adapter?.notifyDataSetChanged()
        recyclerViewDream.adapter?.notifyDataSetChanged()
    }

    /**
     * Acts only when the chip belongs to the selected dream. Example: with dream 5 selected,
     * tapping a chip on dream 7 changes nothing, because tagDream.dream.id differs from
     * selectedDreamId.
     */
    private fun tagDelete(tagDream: DreamWithMenu, tagName: String) {
        if (selectedDreamId > 0) {
            dataOfDreams.forEach {
                if (it.dream.id == selectedDreamId && selectedDreamId == tagDream.dream.id && it.menu.tags.contains(
                        tagName
                    )
                ) {
                    dreamDeleteTag(it, DreamTag(tagName))
                }
            }
        } else {
            App.toast("需先选择记本")
        }
    }

    /**
     * Example: with dream 5 selected and tag "x", the loop finds dream 5 and either reports "x" as
     * already added or passes it to dreamAddTag. If no dream in the list has the selected id,
     * nothing happens and no message is shown.
     */
    private fun addTagClick(dreamTag: DreamTag) {
        if (selectedDreamId > 0) {
            dataOfDreams.forEach {
                if (it.dream.id == selectedDreamId) {
                    if (it.menu.tags.contains(dreamTag.name)) {
                        App.toast("已添加")
                    } else {// 添加
                        dreamAddTag(it, dreamTag)
                    }
                }
            }
        } else {
            App.toast("需先选择记本")
        }
    }

    private fun dreamAddTag(dream: DreamWithMenu, dreamTag: DreamTag) {
        // Nine matches the nine tag slots built in each dream row's holder; a dream that already
        // has 9 tags rejects a tenth with a toast.
        if (dream.menu.tags.size < 9) {
            dream.menu.tags.add(dreamTag.name)
            recyclerViewDream.adapter?.notifyDataSetChanged()
        } else {
            App.toast("不能超过 9 个标签")
        }
    }

    private fun dreamDeleteTag(dream: DreamWithMenu, dreamTag: DreamTag) {
        dream.menu.tags.remove(dreamTag.name)
        recyclerViewDream.adapter?.notifyDataSetChanged()
    }

    /**
     * Tapping the selected dream clears the selection, and tapping any other dream selects it
     * instead. The whole list is rebound so the accent highlight moves; the !! throws if the dream
     * has no id.
     */
    private fun dreamClick(dream: DreamWithMenu) {
        val selectedId = selectedDreamId
        if (dream.dream.id == selectedId) {
            selectedDreamId = -1L

        } else {
            selectedDreamId = dream.dream.id!!
        }
        recyclerViewDream.adapter?.notifyDataSetChanged()
    }

    private fun tagClick(dreamTag: DreamTag) {
        // Filters the in-memory dreams by tag name, so the sheet reflects edits that have not been
        // submitted yet.
        val relateDataOfDreams = dataOfDreams.filter { it.menu.tags.contains(dreamTag.name) }
        activity?.let {
            val ids = relateDataOfDreams.map {
                it.dream.id
            }
            TagDreamListBottomSheet.show(it, dreamTag, ids)
        }
    }

    private fun initTagList() {
        launch {
            // The config is read inside the IO block; the list is changed and the adapter notified
            // on the main dispatcher. The adapters hold these same list instances.
            val dreamTags = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig().dreamTags
            }
            dataOfTags.clear()
            // The config's tags replace whatever was in dataOfTags, so a reload never duplicates
            // entries.
            if (dreamTags.isNotEmpty()) {
                dataOfTags.addAll(dreamTags)
            }
            recyclerViewTag.adapter?.notifyDataSetChanged()
            // tagEmpty shows only when the config holds no tags; later additions hide it in
            // preAddTag.
            if (dataOfTags.isEmpty()) {
                tagEmpty.visible()
            } else {
                tagEmpty.gone()
            }
        }
    }

    /**
     * Each dream's sExt2 is parsed with getDreamMenu on the IO dispatcher into a new list. Only
     * the finished list is copied into dataOfDreams on the main dispatcher, so the adapter never
     * reads a half-built list.
     */
    private fun initDreamList() {
        launch {
            val loaded = withContext(Dispatchers.IO) {
                val list = NianStore.getInstance().queryAllDream()
                val result = mutableListOf<DreamWithMenu>()
                if (list.isNotEmpty()) {
                    list.forEach {
                        val dreamMenu = it.sExt2.getDreamMenu()
                        result.add(DreamWithMenu(it, dreamMenu))
                    }
                }
                result
            }
            dataOfDreams.clear()
            dataOfDreams.addAll(loaded)
            recyclerViewDream.adapter?.notifyDataSetChanged()
        }
    }

    private fun initClick() {
        addTagView.setOnClickListener {
            preAddTag()
        }
        submit.setOnClickListener {
            preSubmit()
        }
    }

    /**
     * With no tags, each dream's menu is still written back as JSON into sExt2. With tags, each
     * one is copied into tags and paired with the ids of dreams whose menu holds its name.
     * Example: tags [a, b], dream 1 with [a] and dream 2 with [a, b] give TagWithDream(a, [1, 2])
     * and TagWithDream(b, [2]).
     */
    private fun preSubmit() {
        launch {
            pb.visible()
            withContext(Dispatchers.IO) {
                val tags = mutableListOf<DreamTag>()
                val tagWithDreams = mutableListOf<TagWithDream>()
                if (dataOfTags.isEmpty()) {
                    dataOfDreams.forEach {
                        val dream = it.dream
                        dream.sExt2 = GsonHelper.getInstance().toJson(it.menu)
                        NianStore.getInstance().updateDream(dream)
                    }
                } else {
                    dataOfTags.forEach { dreamTag ->
                        tags.add(dreamTag)
                        val tagDreams = mutableListOf<Long>()
                        dataOfDreams.forEach {
                            if (it.menu.tags.contains(dreamTag.name)) {
                                tagDreams.add(it.dream.id!!)
                            }
                            val dream = it.dream
                            dream.sExt2 = GsonHelper.getInstance().toJson(it.menu)
                            NianStore.getInstance().updateDream(dream)
                        }
                        tagWithDreams.add(TagWithDream(dreamTag, tagDreams))
                    }
                }
                // The config is read again here, and its dreamTags and tagWithDreams are replaced
                // as a whole, so in-memory deletions and drag order overwrite what preAddTag
                // stored.
                val config = NianStore.getInstance().queryGlobalConfig()
                config.dreamTags = tags
                config.tagWithDreams = tagWithDreams
                NianStore.getInstance().updateConfig(config)
            }
            // Runs only after the IO block returns. finish is skipped if the fragment is no longer
            // attached to an activity.
            pb.invisible()
            App.toast("保存成功")
            activity?.finish()
        }
    }

    /**
     * The name is trimmed before checks, so "  a " and "a" count as the same tag. Duplicates are
     * checked against dataOfTags, not the stored config.
     */
    private fun preAddTag() {
        val tagName = tagView.text.toString()
        val newTag = tagName.trim()
        if (newTag.isBlank()) {
            App.toast("不能为空")
            return
        }
        if (dataOfTags.size > 0) {
            if (dataOfTags.any { it.name == newTag }) {
                App.toast("有重复")
                return
            }
        }
        launch {
            withContext(Dispatchers.IO) {
                // The stored list is edited directly, so a tag deleted in memory but not yet
                // submitted is still in the stored config here.
                val config = NianStore.getInstance().queryGlobalConfig()
                val dreamTags = config.dreamTags
                // The new tag is written to the store at once and placed first, so it appears at
                // the top.
                dreamTags.add(0, DreamTag(newTag))
                NianStore.getInstance().updateConfig(config)
            }
            App.toast("添加成功")
            tagView.setText("")
            // The new tag is placed first in dataOfTags, so tag deletions or reorders made since
            // the last submit are kept.
            dataOfTags.add(0, DreamTag(newTag))
            recyclerViewTag.adapter?.notifyDataSetChanged()
            tagEmpty.gone()
        }
    }

    inner class DreamListAdapter(
        val data: MutableList<DreamWithMenu>,
        private val func: (dream: DreamWithMenu) -> Unit,
        private val deleteFunc: (DreamWithMenu, String) -> Unit
    ) :
        RecyclerView.Adapter<DreamListAdapter.VH>() {
        /**
         * The nine slot ids are looked up once per holder, so binding only indexes into the lists.
         */
        inner class VH(item: View) : RecyclerView.ViewHolder(item) {
            val name: TextView = item.findViewById(R.id.name) as TextView
            val dreamImage: ImageView = item.findViewById(R.id.dreamImage) as ImageView
            val parentLayout: NianLinearLayout =
                item.findViewById(R.id.parentLayout) as NianLinearLayout
            /**
             * Three parallel lists filled in the same slot order, so index i refers to one chip's
             * text, container and delete icon.
             */
            val tagViews: MutableList<TextView> = mutableListOf()
            val tagLayouts: MutableList<View> = mutableListOf()
            val tagDeletes: MutableList<View> = mutableListOf()

            init {
                tagViews.add(item.findViewById(R.id.tag1))
                tagViews.add(item.findViewById(R.id.tag2))
                tagViews.add(item.findViewById(R.id.tag3))
                tagViews.add(item.findViewById(R.id.tag4))
                tagViews.add(item.findViewById(R.id.tag5))
                tagViews.add(item.findViewById(R.id.tag6))
                tagViews.add(item.findViewById(R.id.tag7))
                tagViews.add(item.findViewById(R.id.tag8))
                tagViews.add(item.findViewById(R.id.tag9))
                tagLayouts.add(item.findViewById(R.id.tagLayout1))
                tagLayouts.add(item.findViewById(R.id.tagLayout2))
                tagLayouts.add(item.findViewById(R.id.tagLayout3))
                tagLayouts.add(item.findViewById(R.id.tagLayout4))
                tagLayouts.add(item.findViewById(R.id.tagLayout5))
                tagLayouts.add(item.findViewById(R.id.tagLayout6))
                tagLayouts.add(item.findViewById(R.id.tagLayout7))
                tagLayouts.add(item.findViewById(R.id.tagLayout8))
                tagLayouts.add(item.findViewById(R.id.tagLayout9))
                tagDeletes.add(item.findViewById(R.id.tagDelete1))
                tagDeletes.add(item.findViewById(R.id.tagDelete2))
                tagDeletes.add(item.findViewById(R.id.tagDelete3))
                tagDeletes.add(item.findViewById(R.id.tagDelete4))
                tagDeletes.add(item.findViewById(R.id.tagDelete5))
                tagDeletes.add(item.findViewById(R.id.tagDelete6))
                tagDeletes.add(item.findViewById(R.id.tagDelete7))
                tagDeletes.add(item.findViewById(R.id.tagDelete8))
                tagDeletes.add(item.findViewById(R.id.tagDelete9))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_dream_tag_dream,
                parent, false
            )
        )

        /**
         * Listeners are set again on every bind, so each one captures the item now shown in a
         * recycled holder.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            holder.name.text = item.dream.name
            holder.dreamImage.loadImage(item.dream.image)
            // Compares against the fragment's selectedDreamId, which the inner class can read, so
            // notifyDataSetChanged after dreamClick moves the highlight.
            if (selectedDreamId == item.dream.id) {
                holder.parentLayout.useAccent()
            } else {
                holder.parentLayout.useNormal()
            }
            holder.parentLayout.setOnClickListener {
                func(item)
            }
            // All nine slots are hidden first because a recycled holder keeps the visibility from
            // its previous item; only the first tags.size slots are shown again.
            holder.tagLayouts.forEach { it.gone() }
            val tags = item.menu.tags
            if (tags.isNotEmpty()) {
                tags.forEachIndexed { index, tagName ->
                    if (index in 0..holder.tagLayouts.size - 1) {
                        holder.tagLayouts[index].visible()
                        holder.tagViews[index].text = tagName
                        // The listener captures tagName, so the icon removes that exact name even
                        // if the dream's tag order changes before it is tapped.
                        holder.tagDeletes[index].setOnClickListener {
                            deleteFunc(item, tagName)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int = data.size
    }

    /**
     * Implements OnItemTouchListener so the drag callback reorders this adapter's list.
     */
    inner class TagListAdapter(
        val data: MutableList<DreamTag>,
        private val addFunc: (dream: DreamTag) -> Unit,
        val itemClick: (dream: DreamTag) -> Unit,
        private val moreClick: (dream: DreamTag, view: View) -> Unit
    ) : RecyclerView.Adapter<TagListAdapter.VH>(), TagListItemTouchCallBack.OnItemTouchListener {
        inner class VH(item: View) : RecyclerView.ViewHolder(item) {
            val name: TextView = item.findViewById(R.id.name) as TextView
            val add: View = item.findViewById(R.id.add) as View
            val more: View = item.findViewById(R.id.more) as View
            val parentLayout: View = item.findViewById(R.id.parentLayout) as View
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_dream_tag_tag,
                parent, false
            )
        )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            holder.name.text = item.name
            // Each button routes to a different fragment method: add attaches the tag to the
            // selected dream, the row opens the related dreams, and more opens the delete menu.
            holder.add.setOnClickListener {
                addFunc(item)
            }
            holder.parentLayout.setOnClickListener {
                itemClick(item)
            }
            holder.more.setOnClickListener {
                moreClick(item, it)
            }
        }

        override fun getItemCount(): Int = data.size

        /**
         * Swaps the two entries in the shared dataOfTags, so the dragged order is the order
         * preSubmit saves.
         */
        override fun onMove(fromPosition: Int, toPosition: Int) {
            Collections.swap(data, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * A swipe leaves the list unchanged; tags are removed only through the popup menu.
         */
        override fun onSwiped(position: Int) {
        }
    }

}

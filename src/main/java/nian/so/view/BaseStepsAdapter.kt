/*
 * Binds a list of StepWithDream records to step cards in a RecyclerView and picks a card layout
 * for each item from the dream's tags or the step's type. getItemViewType maps each item to a
 * negative type code. onCreateViewHolder inflates the matching holder and makes this adapter the
 * one click and long-click listener for its child views. onBindViewHolder casts the holder back by
 * the same code and fills in text, photos, tags and keyword highlights. A click is traced back to
 * a position through its containing holder, then routed by view id to the StepItemClick listener
 * or to activity helpers.
 */
package nian.so.view

import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.adapter.RecyclerViewAdapterUtils
import nian.so.helper.DreamStore
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.getImageStyle
import nian.so.helper.getThisPattern
import nian.so.helper.getUserStepStyle
import nian.so.helper.getVideoFrom
import nian.so.helper.loadImageFixHeight
import nian.so.helper.showTags as showTagViews
import nian.so.helper.showWithKeyword
import nian.so.helper.toAudioPlay
import nian.so.helper.toImageViewPageA
import nian.so.helper.toSearch
import nian.so.helper.toSystemVideo
import nian.so.model.Step
import nian.so.music.helper.ThemeStore
import nian.so.view.component.MenuBottomSheetFragment
import nian.so.view.component.MultiPhotosHelper
import sa.nian.so.R

/**
 * Subclasses supply the bottom-menu layout id and decide whether cards show the dream name. Item
 * ids come from step ids, so each step id should appear only once in data.
 */
abstract class BaseStepsAdapter(
    val activity: FragmentActivity,
    val data: List<StepWithDream>,
    val param: IntArray,
    val currentStepTextSize: Float,
    val currentStepSpace: Float,
    private val belmeTra: Boolean,
    val listener: StepItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener,
    View.OnLongClickListener {

    private var stepStyleId = 1

    private var supportHighlight = false
    private var reviewStyle = false

    private var stepImageStyle = false
    /**
     * After closeContentClickable sets this to false, onClick ignores every click and onLongClick
     * consumes every long press without acting. Nothing in this class sets it back to true.
     */
    private var contentClickable = true

    // view types that never show the photo grid (habit, clock)
    private val noImagesTypes = intArrayOf(
        -3,
        -5
    )

    /**
     * keyword keeps every space-separated part, blanks included, while highlightPatterns gets one
     * pattern for each non-blank part only. For example, "a  b" gives three keywords and two
     * patterns.
     */
    private val keyword = arrayListOf<String>()
    private val highlightPatterns = ArrayList<Pattern>()

    /**
     * Both colours are read once in init, so a theme change after construction is not picked up by
     * cards bound later.
     */
    private var accentColor = 0
    private var searchColor = 0

    init {
        // Stable ids work together with getItemId, which returns step.id, and RecyclerView uses
        // them to keep track of rows across changes.
        setHasStableIds(true)
        stepStyleId = activity.getUserStepStyle()
        stepImageStyle = activity.getImageStyle()
        contentClickable = true

        accentColor = ThemeStore.accentColor(activity)
        searchColor = ContextCompat.getColor(activity, R.color.search_bg)
    }

    abstract fun getPopMenuLayout(): Int

    abstract fun useDreamName(): Boolean

    /**
     * Any code without a case here, including the -1 fallback from getItemViewType, gets the plain
     * normal card. The listeners wired here are only those specific to each holder family;
     * onCreateViewHolder adds the listeners shared by all base cards.
     */
    private fun getViewHolderByType(parent: ViewGroup, type: Int, style: Boolean): RecyclerView.ViewHolder {
        val h: RecyclerView.ViewHolder = when (type) {
            -99 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_date, parent, false)
                ViewHolderStepCardBaseOfDate(v)
            }
            -2 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_todo, parent, false)
                ViewHolderStepCardBaseOfTodo(v)
            }
            -4 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_money, parent, false)
                ViewHolderStepCardBaseOfMoney(v)
            }
            -3 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_habit, parent, false)
                ViewHolderStepCardBaseOfHabit(v)
            }
            -5 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_clock, parent, false)
                ViewHolderStepCardBaseOfClock(v)
            }
            -7 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_link, parent, false)
                ViewHolderStepCardBaseOfLink(v)
            }
            -6 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_introspect, parent, false)
                ViewHolderStepCardBaseOfIntrospect(v)
            }
            -11 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_normal_audio, parent, false)
                ViewHolderStepCardBaseOfNormalAudio(v)
            }
            -12 -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_normal_video, parent, false)
                ViewHolderStepCardBaseOfNormalVideo(v)
            }
            else -> {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stepcard_normal, parent, false)
                ViewHolderStepCardBaseOfNormal(v)
            }
        }
        // Audio and video holders get their extra targets first, and then every holder in the
        // normal family gets the expand, reply and content listeners.
        if (h is ViewHolderStepCardBaseOfNormalBase) {
            if (h is ViewHolderStepCardBaseOfNormalAudio) {
                h.audioName.setOnClickListener(this)
            }
            if (h is ViewHolderStepCardBaseOfNormalVideo) {
                h.videoLayout.setOnClickListener(this)
            }
            h.tooBig.setOnClickListener(this)
            h.reply.setOnClickListener(this)
            h.content.setOnClickListener(this)
        }
        if (h is ViewHolderStepCardBase) {
            h.dreamImage.setOnClickListener(this)
        }
        return h
    }

    /**
     * Opens the image pager with every image URL of the step at the adapter position, starting at
     * the tapped index. Negative positions are ignored.
     */
    private val imageClickListener = object : StepCardAdapterHelper.ImageClickListener {
        override fun onItemClick(v: View, stepPosition: Int, position: Int, oldCard: Boolean) {
            if (stepPosition >= 0) {
                activity.toImageViewPageA(MultiPhotosHelper.getStepImagesUrl(getValueAtIndex(stepPosition)), position)
            }
        }
    }

    /**
     * Tapping a tag starts a search filtered to that single tag.
     */
    private val tagClickListener: (String) -> Unit = { tag: String ->
        activity.toSearch(singleTag = tag)
    }

    /**
     * Finds the tapped view's holder in the enclosing RecyclerView, drops the click if the
     * position is stale or out of range, and then dispatches on the view id. Any id not listed,
     * such as the card root, falls through to onRootClick with the current keyword list.
     */
    override fun onClick(v: View?) {
        if (contentClickable.not()) {
            return
        }
        val parent = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
        if (v == null) {
            return
        }
        val holder = parent.findContainingViewHolder(v) ?: return
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // adapterPosition can run ahead of or behind data if the list changed without a notify, so
        // this range check keeps getValueAt from throwing.
        if (position < 0 || position >= data.size) {
            return
        }
        val stepWithDream = getValueAt(position)
        when (v.id) {
            R.id.dreamImage,
            R.id.dreamName -> {
                // When the adapter was built with belmeTra true, taps on the dream image or name
                // do nothing.
                if (belmeTra.not()) {
                    listener.toBelmeTraActivity(stepWithDream)
                }
            }
            R.id.audioName -> {
                activity.toAudioPlay(stepWithDream.step.id)
            }
            R.id.videoLayout -> {
                // The video path is pulled out of the step's images field rather than a separate
                // field.
                activity.toSystemVideo(getVideoFrom(stepWithDream.step.images).path)
            }
            R.id.content -> {
                // A content tap first plays the card's ripple and then performs a click on
                // itemView. That click comes back into onClick for itemView and, unless its id
                // matches a case above, ends in onRootClick.
                GlobalScope.launch(Dispatchers.Main) {
                    forceRippleAnimation(holder.itemView.findViewById<View>(R.id.cardRoot)) {
                        holder.itemView.performClick()
                    }
                }
            }
            R.id.tooBig -> {
                listener.onExpand(position, stepWithDream.step, keyword)
            }
            R.id.reply -> {
                listener.onReply(stepWithDream.step)
            }
            // Each grid id maps to a fixed image index, from g0 at index 0 up to g11 at index 11,
            // and that index becomes the pager's start page.
            R.id.g0 -> {
                imageClickListener.onItemClick(v, position, 0, stepWithDream.step.type == 0)
            }
            R.id.g1 -> {
                imageClickListener.onItemClick(v, position, 1, stepWithDream.step.type == 0)
            }
            R.id.g2 -> {
                imageClickListener.onItemClick(v, position, 2, stepWithDream.step.type == 0)
            }
            R.id.g3 -> {
                imageClickListener.onItemClick(v, position, 3, stepWithDream.step.type == 0)
            }
            R.id.g4 -> {
                imageClickListener.onItemClick(v, position, 4, stepWithDream.step.type == 0)
            }
            R.id.g5 -> {
                imageClickListener.onItemClick(v, position, 5, stepWithDream.step.type == 0)
            }
            R.id.g6 -> {
                imageClickListener.onItemClick(v, position, 6, stepWithDream.step.type == 0)
            }
            R.id.g7 -> {
                imageClickListener.onItemClick(v, position, 7, stepWithDream.step.type == 0)
            }
            R.id.g8 -> {
                imageClickListener.onItemClick(v, position, 8, stepWithDream.step.type == 0)
            }
            R.id.g9 -> {
                imageClickListener.onItemClick(v, position, 9, stepWithDream.step.type == 0)
            }
            R.id.g10 -> {
                imageClickListener.onItemClick(v, position, 10, stepWithDream.step.type == 0)
            }
            R.id.g11 -> {
                imageClickListener.onItemClick(v, position, 11, stepWithDream.step.type == 0)
            }
            // Both the more button and the creation time open the bottom-sheet menu for the step.
            R.id.more, R.id.createTime -> {
                popStepsMenu(getPopMenuLayout(), activity, v, stepWithDream.step, listener)
            }
            else -> {
                listener.onRootClick(stepWithDream.step, keyword)
            }
        }
    }

    /**
     * Puts the view's foreground ripple into the pressed and enabled state, waits 30 ms, clears
     * the state and then runs the action. The action runs only when the foreground is a
     * RippleDrawable, so a null view or a view with a different foreground does nothing.
     */
    internal suspend fun forceRippleAnimation(v: View?, run: () -> Unit) {
        withContext(Dispatchers.Main) {
            val background = v?.foreground
            if (background is RippleDrawable) {
                background.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
                delay(30)
                background.state = intArrayOf()
                run()
            }
        }
    }

    /**
     * Returns true on every path, so a long press is always consumed and never goes on to fire a
     * click as well, even when it is gated or its position is stale.
     */
    override fun onLongClick(v: View?): Boolean {
        if (contentClickable.not()) {
            return true
        }
        val parent = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return true
        if (v == null) {
            return true
        }
        val holder = parent.findContainingViewHolder(v) ?: return true
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return true
        }
        if (position < 0 || position >= data.size) {
            return true
        }

        val stepWithDream = getValueAt(position)
        when (v.id) {
            R.id.content -> {
                listener.toEditStepActivity(stepWithDream.step)
            }
            // A long press on more copies the step text. A long press on content or anywhere else
            // opens the step editor.
            R.id.more -> {
                listener.copyTextToClipboard(stepWithDream.step)
            }
            else -> {
                listener.toEditStepActivity(stepWithDream.step)
            }
        }
        return true
    }

    protected fun getValueAt(position: Int): StepWithDream {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).step.id
    }

    /**
     * Looks up the dream's tags in DreamStore.dreamTypeToLong and uses -1 when there is no entry.
     * For example, unmapped tags with step type 301 give -11, an audio card. Unmapped tags with
     * type 5 stay at -1 and get the normal card.
     */
    override fun getItemViewType(position: Int): Int {
        val stepWithDream = getValueAt(position)
        var dreamType = DreamStore.dreamTypeToLong[stepWithDream.dream.tags] ?: -1L

        // steps without a dream type fall back to audio (301) or video (201) cards
        if (dreamType == -1L) {
            if (stepWithDream.step.type == 301) {
                dreamType = -11L
            } else if (stepWithDream.step.type == 201) {
                dreamType = -12L
            }
        }
        return dreamType.toInt()
    }

    /**
     * Adds the listeners shared by every ViewHolderStepCardBase. The image lists can hold null
     * slots, and those are skipped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val h: RecyclerView.ViewHolder = getViewHolderByType(parent, type, stepImageStyle)
        if (h is ViewHolderStepCardBase) {
            h.more.setOnClickListener(this)
            h.createTime.setOnClickListener(this)
            h.dreamName.setOnClickListener(this)
            h.itemView.setOnClickListener(this)
            if (h is ViewHolderStepCardBaseImages) {
                h.images.forEach { imageView ->
                    imageView?.let {
                        it.setOnClickListener(this)
                    }
                }
            }
            if (h is ViewHolderStepCardBaseOfNormal) {
                h.images.forEach { imageView ->
                    imageView?.let {
                        it.setOnClickListener(this)
                    }
                }
            }
            // Long presses are wired only on more, content and the card root.
            h.more.setOnLongClickListener(this)
            h.content.setOnLongClickListener(this)
            h.itemView.setOnLongClickListener(this)
        }
        return h
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun closeContentClickable() {
        contentClickable = false
    }

    /**
     * Works out the type again with getItemViewType, the same call that chose the holder at
     * creation, so each cast below matches the inflated class. Date cards (-99) are only given
     * bindDate.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stepWithDream = getValueAt(position)
        val type = getItemViewType(position)
        if (type == -99) {
            val holderDate = holder as ViewHolderStepCardBaseOfDate
            holderDate.bindDate(stepWithDream)
        } else {
            val holderBase: ViewHolderStepCardBase = when (type) {
                -2 -> holder as ViewHolderStepCardBaseOfTodo
                -4 -> holder as ViewHolderStepCardBaseOfMoney
                -3 -> holder as ViewHolderStepCardBaseOfHabit
                -5 -> holder as ViewHolderStepCardBaseOfClock
                -7 -> holder as ViewHolderStepCardBaseOfLink
                -6 -> holder as ViewHolderStepCardBaseOfIntrospect
                -11 -> holder as ViewHolderStepCardBaseOfNormalAudio
                -12 -> holder as ViewHolderStepCardBaseOfNormalVideo
                else -> holder as ViewHolderStepCardBaseOfNormal
            }
            // bindArgs runs before bindData so the display settings are in place when the content
            // is filled in.
            holderBase.bindArgs(useDreamName(), currentStepTextSize, currentStepSpace)
            holderBase.bindData(stepWithDream)
            // Photo grids are skipped for the codes in noImagesTypes, and the overload is chosen
            // by the holder's runtime class.
            if (noImagesTypes.contains(type).not()) {
                if (holder is ViewHolderStepCardBaseImages) {
                    showMultiPhotos(holderBase as ViewHolderStepCardBaseImages, stepWithDream.step, stepWithDream.images)
                }
                if (holder is ViewHolderStepCardBaseOfNormal) {
                    showMultiPhotos(holderBase as ViewHolderStepCardBaseOfNormal, stepWithDream.step, stepWithDream.images)
                }
            }
            // Tags are clickable on every card except money cards (-4).
            showTags(holderBase, stepWithDream.stepMenu.tags, type != -4)
            showKeywordContent(holderBase, stepWithDream)
        }
    }

    private fun popStepsMenu(id: Int, activity: FragmentActivity, v: View, step: Step, listener: StepItemClick) {
        val fm = activity.supportFragmentManager
        // belmeTra is passed through so the sheet knows it was opened from dream detail.
        val menuSheetFragment = MenuBottomSheetFragment.newInstance(step.id, belmeTra)
        menuSheetFragment.setItemClick(listener)
        menuSheetFragment.show(fm, "MenuBottomSheetFragment")
    }

    fun setReviewStyle(flag: Boolean) {
        reviewStyle = flag
    }

    /**
     * Rebuilds the search terms from a space-separated string, and a blank string clears them. It
     * does not notify the adapter, so cards already on screen keep their old highlights until they
     * are bound again.
     */
    fun setKeyword(kw: String) {
        keyword.clear()
        highlightPatterns.clear()
        if (kw.isBlank()) return
        keyword.addAll(kw.split(" "))
        keyword.forEach {
            if (it.isNotBlank()) {
                highlightPatterns.add(it.getThisPattern())
            }
        }
    }

    fun setSupportHighlight(supportHighlight: Boolean) {
        this.supportHighlight = supportHighlight
    }

    private fun showKeywordContent(hold: ViewHolderStepCardBase, item: StepWithDream) {
        // Highlighting needs the support flag, at least one keyword and at least one pattern. A
        // keyword string made only of spaces therefore highlights nothing.
        if (supportHighlight && keyword.size > 0 && highlightPatterns.size > 0) {
            hold.content.showWithKeyword(highlightPatterns, item.step, searchColor)
        }
    }

    /**
     * tagsLayout may be null, and in that case tags are simply not shown for the card.
     */
    private fun showTags(hold: ViewHolderStepCardBase, tags: ArrayList<String>, needClick: Boolean = false) {
        hold.tagsLayout?.showTagViews(hold.tagViews, tags, if (needClick) tagClickListener else null)
    }

    fun hideMore(hold: ViewHolderStepCardBase) {
        hold.more.visibility = View.GONE
    }

    /**
     * Hides the grid when there are no images, unless the step type is 0. Otherwise the helper
     * lays out the grid and each of the first count slots loads images[index], with count passed
     * along to size the height. For example, 3 images with 12 slots fill slots 0 to 2.
     */
    private fun showMultiPhotos(holder: ViewHolderStepCardBaseImages, step: Step, images: ArrayList<String>) {
        val count = images.size
        if (count <= 0 && step.type != 0) {
            holder.gridlayout?.visibility = View.GONE
        } else {
            MultiPhotosHelper.showMultiPhotos(holder.gridlayout, holder.images, step)
            if (count > 0) {
                holder.images.forEachIndexed { index, stepImage ->
                    if (index < count && stepImage != null) {
                        stepImage.loadImageFixHeight(images[index], count)
                    }
                }
            }
        }
    }

    /**
     * Has the same logic as the overload above, for the normal card holder, which is a separate
     * type from ViewHolderStepCardBaseImages.
     */
    private fun showMultiPhotos(holder: ViewHolderStepCardBaseOfNormal, step: Step, images: ArrayList<String>) {
        val count = images.size
        if (count <= 0 && step.type != 0) {
            holder.gridlayout?.visibility = View.GONE
        } else {
            MultiPhotosHelper.showMultiPhotos(holder.gridlayout, holder.images, step)
            if (count > 0) {
                holder.images.forEachIndexed { index, stepImage ->
                    if (index < count && stepImage != null) {
                        stepImage.loadImageFixHeight(images[index], count)
                    }
                }
            }
        }
    }

    /**
     * Used by imageClickListener to get the step whose images feed the pager.
     */
    fun getValueAtIndex(position: Int): Step {
        return getValueAt(position).step
    }
}

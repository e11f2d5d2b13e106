/*
 * Shows a list of StepWithDream entries in a RecyclerView. Each entry gets a row layout chosen
 * from its dream's tags or its step type, and the row shows photos, tags and keyword highlights.
 * Clicks and long presses go to the StepItemClick listener. getItemViewType maps each entry to a
 * negative code, onCreateViewHolder inflates the layout for that code and registers this adapter
 * as the listener on the row's subviews, and onBindViewHolder casts the holder by the same code
 * and fills it. Click handlers find the row's position through the parent RecyclerView at tap time
 * and then dispatch on the view id. updateKeywords sets keywords and keywordPatterns, which both
 * binding and clicks read; clickEnabled gates both handlers.
 */
package app.dream.ui3

import nian.so.base.adapter.RecyclerViewAdapterUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.settings.HomeRecentFragment
import app.fenronor.ui.FenronorUiCallback
import java.util.AbstractList
import java.util.regex.Pattern
import nian.so.recent.DreamColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.ThemeStore
import nian.so.helper.dfMM_DD_EEE
import nian.so.helper.dfYYYY
import nian.so.helper.getForceShort
import nian.so.helper.getImageStyle
import nian.so.helper.getThisPattern
import nian.so.helper.getUserStepStyle
import nian.so.helper.getVideoFrom
import nian.so.helper.loadImageFixHeight
import nian.so.helper.showTags
import nian.so.helper.showWithKeyword
import nian.so.helper.toAudioPlay
import nian.so.helper.toCalendar
import nian.so.helper.toSystemVideo
import nian.so.model.Step
import nian.so.view.component.MenuBottomSheetFragment
import nian.so.view.component.MultiPhotosHelper

/**
 * Every bind and click indexes data by adapter position, so any change to data must be reported to
 * the adapter before the next layout. Subclasses only decide useCompactLayout.
 */
abstract class BaseStepAdapter(
    val fragment: FragmentActivity,
    val data: AbstractList<StepWithDream>,
    param: IntArray,
    val fontSize: Float,
    val lineSpacing: Float,
    val showBelmeTra: Boolean,
    val listener: StepItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Binding highlights keywords only when this is true and updateKeywords has left at least one
     * pattern.
     */
    var highlightEnabled: Boolean = false
    /**
     * These three lists fill the three color rows of the -99 header, in the same order as its
     * dates: item date, one day earlier, two days earlier.
     */
    val todayItems = ArrayList<DreamColor>()
    val yesterdayItems = ArrayList<DreamColor>()
    val bYesterdayItems = ArrayList<DreamColor>()
    /**
     * Read once at construction and copied into holder.selected on every bind.
     */
    val getForce: Boolean

    /**
     * When false, onClick ignores taps and onLongClick consumes long presses without acting.
     */
    var clickEnabled: Boolean
    /**
     * Rows whose view type is listed here (-5, the clock row) skip the photo-grid block in
     * onBindViewHolder.
     */
    val skipViewTypes = intArrayOf(-5)
    /**
     * keywords can hold empty tokens, but keywordPatterns gets one pattern per non-blank token
     * only, so the two sizes can differ.
     */
    val keywords = ArrayList<String>()
    val keywordPatterns = ArrayList<Pattern>()
    val typeClickHandler = StepItemActions(this)
    /**
     * Called with the tag text when a tag is tapped, on every row type except money rows (-4).
     */
    val tagClickListener = FenronorUiCallback(6, this)
    val keywordColor: Int

    /**
     * Read on every bind and copied to holder.showDream.
     */
    abstract fun useCompactLayout(): Boolean

    init {
        // Stable ids come from step ids in getItemId, so two entries with the same step id would
        // share an id.
        setHasStableIds(true)

        getUserStepStyle(fragment)

        getImageStyle(fragment)

        // 强制短笔记
        getForce = getForceShort(fragment)

        clickEnabled = true

        ThemeStore.accentColor(fragment)
        keywordColor = ContextCompat.getColor(fragment, R.color.app_main_orange)
    }

    /**
     * Splits on single spaces. For example, "cat  dog" gives keywords ["cat", "", "dog"] and
     * patterns for "cat" and "dog" only. Blank input leaves both lists empty, which turns
     * highlighting off. Only binding reads the patterns, so rows show the change only after they
     * are rebound.
     */
    fun updateKeywords(keyword: String) {
        this.keywords.clear()
        this.keywordPatterns.clear()
        if (!keyword.isBlank()) {
            val temp = keyword.split(" ")
            keywords.addAll(temp)
            for (item in keywords) {
                if (!item.isBlank()) {
                    keywordPatterns.add(item.getThisPattern())
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        return data[position].step.id.toLong()
    }

    /**
     * Looks up the dream's tags in DreamStore.dreamTypeToLong. A mapped value is used as is. When
     * there is no mapping (-1), the step type decides: 301 gives -11 (audio), 201 gives -12
     * (video), and anything else stays -1. For example, unmapped tags with step type 201 give -12
     * and a StepVideoViewHolder. -1 and any code without its own branch fall to
     * StepWithDreamHolder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return (DreamStore.dreamTypeToLong[item.dream.tags] ?: -1L).let {
            if (it == -1L) {
                when (item.step.type) {
                    301 -> -11L
                    201 -> -12L
                    else -> it
                }
            } else it
        }.toInt()
    }

    /**
     * Each cast asserts that the holder matches the code getItemViewType returns; a holder of any
     * other class throws ClassCastException. Only the -98 and -99 branches fill content here.
     * StepViewHolder3 rows are filled by the shared block below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val type = getItemViewType(position)

        if (type == -6) {
            holder as DreamStepHolder
        } else if (type == -4) {
            holder as MoneyStepHolder
        } else if (type == -5) {
            holder as ClockStepViewHolder
        } else if (type == -12) {
            holder as StepVideoViewHolder
        } else if (type == -11) {
            holder as StepAudioViewHolder
        } else if (type == -7) {
            holder as LinkStepHolder
        } else if (type == -2) {
            holder as StepActionViewHolder
        } else if (type == -3) {
            holder as StepIconHolder
        } else if (type == -98) {
            holder as TitleViewHolder
            // A -98 title row shows only the year of item.date.
            val text = dfYYYY.format(item.date)
            holder.titleView.text = text
        } else if (type == -99) {
            holder as DreamColorHolder
            val text = dfMM_DD_EEE.format(item.date)
            holder.title.text = text
            // The -99 header labels its three color rows with item.date minus 0, 1 and 2 days.
            val subtitle = dfMM_DD_EEE.format(item.date.minusDays(1))
            holder.subtitle.text = subtitle
            val bTitle = dfMM_DD_EEE.format(item.date.minusDays(2))
            holder.countView.text = bTitle

            DreamColorHolder.bindColors(todayItems, holder.colorViews1)
            DreamColorHolder.bindColors(yesterdayItems, holder.colorViews2)
            DreamColorHolder.bindColors(bYesterdayItems, holder.colorViews3)
        } else {
            holder as StepWithDreamHolder
        }

        // Holders are reused across positions, so these fields are reassigned before every bind
        // instead of being kept from an earlier row.
        if (holder is StepViewHolder3) {
            holder.showDream = useCompactLayout()
            holder.selectedTextSize = fontSize
            holder.lineSpacing = lineSpacing
            holder.selected = getForce
            holder.bind(item)

            // 排除一些特殊样式
            val needException = skipViewTypes.contains(type)
            if (!needException) {
                if (holder is ActionViewHolder) {
                    val step = item.step
                    val images = item.images
                    val size = images.size
                    val rootView = holder.root
                    // The grid is shown when the step has images, or when its type is 0 even with
                    // no images; otherwise the grid root is hidden. Images beyond the number of
                    // button slots are not loaded, and each loaded image gets the total image
                    // count.
                    if (size > 0 || step.type == 0) {
                        MultiPhotosHelper.showMultiPhotos(
                            rootView,
                            holder.buttons,
                            step
                        )
                        for (i in 0 until size) {
                            if (i >= (holder.buttons.size)) {
                                break
                            }
                            val view = holder.buttons[i] as ImageView?
                            if (view != null) {
                                view.loadImageFixHeight(images[i], size)
                            }
                        }
                    } else {
                        rootView?.visibility = View.GONE
                    }
                }

                // Same photo handling as above, using headerView and itemViews for the default
                // step layout.
                if (holder is StepWithDreamHolder) {
                    val step = item.step
                    val images = item.images
                    val size = images.size
                    val rootView = holder.headerView
                    if (size > 0 || step.type == 0) {
                        MultiPhotosHelper.showMultiPhotos(
                            rootView,
                            holder.itemViews,
                            step
                        )
                        for (i in 0 until size) {
                            if (i >= (holder.itemViews.size)) {
                                break
                            }
                            val view = holder.itemViews[i] as ImageView?
                            if (view != null) {
                                view.loadImageFixHeight(images[i], size)
                            }
                        }
                    } else {
                        rootView?.visibility = View.GONE
                    }
                }
            }

            val tags = item.stepMenu.tags
            // On money rows the tags are shown without a click callback.
            val needMoneyTag = type != -4
            holder.extraView?.let {
                @Suppress("UNCHECKED_CAST")
                it.showTags(
                    holder.hiddenViews as ArrayList<TextView?>,
                    tags,
                    if (needMoneyTag) { tag: String -> tagClickListener(tag) } else null
                )
            }

            if (highlightEnabled) {
                // Both size checks are needed because a keyword string with only spaces between
                // tokens can give keywords but no patterns.
                if ((keywords.size > 0) && (keywordPatterns.size > 0)) {
                    holder.titleText.showWithKeyword(
                        keywordPatterns,
                        item.step,
                        keywordColor
                    )
                }
            }
        }
    }

    /**
     * Each known code gets its own layout; -1 and any other code get tl_item_step_v5 with
     * StepWithDreamHolder. Listeners are attached once here rather than on every bind, because the
     * handlers find the position from the view when it is tapped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            -99 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_dream_color_daily, parent, false)
                DreamColorHolder(view)
            }
            -98 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_title, parent, false)
                TitleViewHolder(view)
            }
            -12 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_video, parent, false)
                StepVideoViewHolder(view)
            }
            -11 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_audio, parent, false)
                StepAudioViewHolder(view)
            }
            -7 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_link, parent, false)
                LinkStepHolder(view)
            }
            -6 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_image, parent, false)
                DreamStepHolder(view)
            }
            -5 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_clock, parent, false)
                ClockStepViewHolder(view)
            }
            -4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_money, parent, false)
                MoneyStepHolder(view)
            }
            -3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_icon, parent, false)
                StepIconHolder(view)
            }
            -2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_action, parent, false)
                StepActionViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tl_item_step_v5, parent, false)
                StepWithDreamHolder(view)
            }
        }

        // Audio rows get a tap on their duration and video rows a tap on their badge, on top of
        // the common StepViewHolder4 targets.
        if (holder is StepViewHolder4) {
            if (holder is StepAudioViewHolder) {
                holder.durationView.setOnClickListener(this)
            }
            if (holder is StepVideoViewHolder) {
                holder.videoBadge.setOnClickListener(this)
            }
            holder.expandIcon.setOnClickListener(this)
            holder.countBadge.setOnClickListener(this)
            holder.titleText.setOnClickListener(this)
        }

        if (holder is StepViewHolder3) {
            holder.coverImage.setOnClickListener(this)
        }

        if (holder is DreamColorHolder) {
            holder.topBar.setOnClickListener(this)
            holder.bottomBar.setOnClickListener(this)
            holder.divider.setOnClickListener(this)
        }

        if (holder is StepViewHolder3) {
            holder.dividerView.setOnClickListener(this)
            holder.timeText.setOnClickListener(this)
            holder.label.setOnClickListener(this)
            holder.itemView.setOnClickListener(this)
            if (holder is ActionViewHolder) {
                for (button in holder.buttons) {
                    (button as ImageView?)?.setOnClickListener(this)
                }
            }

            if (holder is StepWithDreamHolder) {
                for (view in holder.itemViews) {
                    (view as ImageView?)?.setOnClickListener(this)
                }
            }
            // Only these three views get long-press handling; other subviews respond to taps only.
            holder.dividerView.setOnLongClickListener(this)
            holder.titleText.setOnLongClickListener(this)
            holder.itemView.setOnLongClickListener(this)
        }
        return holder
    }

    /**
     * Returns true on every path, so a long press is always consumed, even when clicks are
     * disabled or the row is gone. A long press on a view with id timeText copies the step text;
     * on any other view it opens the edit screen.
     */
    override fun onLongClick(v: View?): Boolean {
        if (!clickEnabled) {
            return true
        }
        val parent = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return true
        if (v == null) {
            return true
        }
        val holder = parent.findContainingViewHolder(v) ?: return true
        val adapterPosition = holder.adapterPosition
        // -1 means the holder has no current position, for example while it is being removed. The
        // range check below also rejects positions that data no longer covers.
        if (adapterPosition == -1) {
            return true
        }
        if (adapterPosition < 0 || adapterPosition >= data.size) {
            return true
        }
        val item = data[adapterPosition]
        val viewId = v.id
        if (viewId == R.id.timeText) {
            listener.copyTextToClipboard(item.step)
        } else if (viewId == R.id.count_badge) {
            listener.toEditStepActivity(item.step)
        } else {
            listener.toEditStepActivity(item.step)
        }
        return true
    }

    /**
     * Resolves the tapped row the same way as onLongClick, then dispatches on the view id. Any id
     * without its own branch, including the row itself, falls through to onRootClick.
     */
    override fun onClick(v: View?) {
        if (!clickEnabled) {
            return
        }
        val parent = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
        if (v == null) {
            return
        }
        val holder = parent.findContainingViewHolder(v) ?: return
        val adapterPosition = holder.adapterPosition
        if (adapterPosition == -1) {
            return
        }
        if (adapterPosition < 0 || adapterPosition >= data.size) {
            return
        }
        val item = data[adapterPosition]
        val viewId = v.id
        // itemList is the adapter's live keywords list, passed to the listener as is.
        val itemList = keywords
        if (viewId == R.id.timeText) {
            showMenuSheet(fragment, item.step, listener)
        } else if (viewId == R.id.menu_icon) {
            showMenuSheet(fragment, item.step, listener)
        } else if (viewId == R.id.expand_icon) {
            listener.onExpand(adapterPosition, item.step, itemList)
        } else if (viewId == R.id.label) {
            listener.onReply(item.step)
        } else if (viewId == R.id.coverImage || viewId == R.id.show_in_dream_s) {
            // Cover and dream-shortcut taps open that screen only when showBelmeTra is false; the
            // same flag is sent to the menu sheet.
            if (!showBelmeTra) {
                listener.toBelmeTraActivity(item)
            }
        } else if (viewId == R.id.duration_tv) {
            fragment.toAudioPlay(item.step.id)
        } else if (viewId == R.id.count_badge) {
            // The count badge starts PressFeedbackJob on the main thread instead of opening the
            // row directly; doAfterFeedback then opens the row by its position at that later
            // moment.
            MainScope().launch(Dispatchers.Main) { PressFeedbackJob(this@BaseStepAdapter, holder).run() }
        } else if (viewId == R.id.video_badge) {
            val videos = item.step.images
            // getVideoFrom picks the video from the step's images, and its path is passed to the
            // system player.
            fragment.toSystemVideo(getVideoFrom(videos).path)
        } else if (viewId == R.id.choose_dream) {
            val frag = DreamListFragment()
            // The dialog is opened with id -1, a header, dreamsType 6 and a fixed header title.
            val bundle = Bundle()
            bundle.putLong("id", -1L)
            bundle.putBoolean("needHead", true)
            bundle.putInt("dreamsType", 6)
            bundle.putString("headName", "全部可显记本")
            frag.arguments = bundle
            frag.show(fragment.supportFragmentManager, "DreamListDialog")
        } else if (viewId == R.id.image_button) {
            val frag = HomeRecentFragment()
            frag.show(fragment.supportFragmentManager, "HomeRecentSettingDialog")
        } else if (viewId == R.id.btn_top_bar) {
            fragment.toCalendar()
        } else if (viewId == R.id.stepImage_280) {
            // 图片格子 0..11
            typeClickHandler.openStepImages(v, adapterPosition, 0)
        } else if (viewId == R.id.stepImage_281) {
            typeClickHandler.openStepImages(v, adapterPosition, 1)
        } else if (viewId == R.id.stepImage_284) {
            typeClickHandler.openStepImages(v, adapterPosition, 2)
        } else if (viewId == R.id.stepImage_285) {
            typeClickHandler.openStepImages(v, adapterPosition, 3)
        } else if (viewId == R.id.stepImage_286) {
            typeClickHandler.openStepImages(v, adapterPosition, 4)
        } else if (viewId == R.id.stepImage_287) {
            typeClickHandler.openStepImages(v, adapterPosition, 5)
        } else if (viewId == R.id.header) {
            typeClickHandler.openStepImages(v, adapterPosition, 6)
        } else if (viewId == R.id.stepImage_289) {
            typeClickHandler.openStepImages(v, adapterPosition, 7)
        } else if (viewId == R.id.stepImage_28a) {
            typeClickHandler.openStepImages(v, adapterPosition, 8)
        } else if (viewId == R.id.stepImage_28b) {
            typeClickHandler.openStepImages(v, adapterPosition, 9)
        } else if (viewId == R.id.stepImage_282) {
            typeClickHandler.openStepImages(v, adapterPosition, 10)
        } else if (viewId == R.id.stepImage_283) {
            typeClickHandler.openStepImages(v, adapterPosition, 11)
        } else {
            listener.onRootClick(item.step, itemList)
        }
    }

    /**
     * After the press feedback on the count, the row opens as a plain tap on it would.
     */
    fun doAfterFeedback(holder: RecyclerView.ViewHolder) {
        // The position is read again because time may have passed since the tap. If the row was
        // removed meanwhile, -1 falls outside data.indices and nothing happens.
        val position = holder.adapterPosition
        if (position in data.indices) {
            listener.onRootClick(data[position].step, keywords)
        }
    }

    /**
     * Sends the step id and showBelmeTra to the sheet through its arguments bundle; the click
     * target is set as a property instead.
     */
    fun showMenuSheet(fragment: FragmentActivity, step: Step, target: StepItemClick) {
        val stepId = step.id.toLong()
        val sheet = MenuBottomSheetFragment()
        val bundle = Bundle()
        bundle.putLong("stepId", stepId)
        bundle.putBoolean("belmeTra", showBelmeTra)
        sheet.arguments = bundle
        sheet.click = target
        sheet.show(fragment.supportFragmentManager, "MenuBottomSheetFragment")
    }
}

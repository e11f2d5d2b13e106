/*
 * Answers list-item, pager, font, share-image and window-inset callbacks on behalf of whatever
 * object is passed as host. Each method casts host to the one type it needs, such as
 * DreamArchiveBase, ShareCardFragment, ContentDisplayView, TypefaceTarget, CoordinatorLayout or
 * HashMap. A call made with a host of another type therefore throws ClassCastException. Deleting
 * and the strike-through toggle run as coroutines launched on the host: they do the store work on
 * Dispatchers.IO, then call the host's onRefresh. Navigation methods hand the step or its id to
 * helpers on the host.
 */
package app.step

import android.graphics.Typeface
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import app.display.ContentDisplayView
import app.dream.DreamProgressHelper
import app.dream.ui3.DreamArchiveBase
import app.dream.ui3.ShareCardFragment
import app.habit.ui.HabitReminderUtils
import app.text.TypefaceTarget
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.deleteStep
import nian.so.model.queryDreamById
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.copyTextToClipboard as copyTextToClipboardHelper
import nian.so.helper.getImagePNGPath
import nian.so.helper.getLinkItem
import nian.so.helper.getUserShareCard
import nian.so.helper.toBelmeTra
import nian.so.helper.toEditStep
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toReply
import nian.so.helper.toShareCard
import nian.so.helper.toShareStep
import nian.so.helper.toStepDetail
import nian.so.helper.toStepShareCard
import nian.so.helper.toToolCenter
import nian.so.helper.updateMedia
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep
import java.util.regex.Matcher

class StepActionHandler(val host: Any) : OnApplyWindowInsetsListener, StepItemClick {

    override fun copyTextToClipboard(step: Step) {
        // For type 408 the content is parsed as a link item and only its url is copied; every
        // other type copies the raw content text.
        val url = if (step.type == 408) {
            val link = step.content.getLinkItem()
            link.url
        } else {
            step.content
        }
        (host as DreamArchiveBase).copyTextToClipboardHelper(msg = url)
    }

    fun saveImageToGallery(o: Boolean?) {
        val fragment = host as ShareCardFragment
        try {
            fragment.apply {
                // With no activity or application context the media update is skipped, and a null
                // shareName gives an empty path. The success toast still follows whenever nothing
                // in the try block throws.
                activity?.applicationContext?.let {
                    val path = shareName?.getImagePNGPath() ?: ""
                    it.updateMedia(path)
                }
            }
            AppLogHelper.showToast(1, "保存好了，在 nian 文件夹中。")
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
            AppLogHelper.logError()
        }
    }

    fun onNextPage(view: View): Boolean {
        (view as ViewPager2).let {
            // The index comes from the clicked pager but is applied to the host's content pager,
            // with smooth scrolling, and only if that pager accepts user input. From item 2 it
            // moves to 3. The method returns true in every case.
            val currentItem = it.currentItem + 1
            ((host as ContentDisplayView).contentView as ViewPager2).let { vp ->
                if (vp.isUserInputEnabled) {
                    vp.setCurrentItem(currentItem, true)
                }
            }
        }
        return true
    }

    fun onFontSelected(typeface: Typeface?) {
        (host as TypefaceTarget).apply {
            if (applyTypeface(typeface)) recalculate(false)
        }
    }

    override fun onExpand(position: Int, step: Step, keyword: List<String>) {
        (host as DreamArchiveBase).toStepDetail(step, keyword)
    }

    override fun onItemDelete(step: Step) {
        (host as DreamArchiveBase).launch {
            delStep(step)
        }
    }

    override fun onItemLine(step: Step) {
        (host as DreamArchiveBase).launch {
            saveOrUpdateStep(step)
        }
    }

    override fun onReply(step: Step) {
        (host as DreamArchiveBase).toReply(step, blur = true)
    }

    override fun onRootClick(step: Step, keyword: List<String>) {
        (host as DreamArchiveBase).toStepDetail(step, keyword)
    }

    override fun onSpeak(step: Step) {
        (host as DreamArchiveBase).toToolCenter("tts", stepId = step.id.toLong())
    }

    override fun onTopClick(step: Step) {
        // atTop toggles: 1 becomes 0, and any other value becomes 1. The store update runs on the
        // calling thread.
        step.apply {
            if (atTop == 1) {
                setAtTop(0)
            } else {
                setAtTop(1)
            }
        }
        NianStore.getInstance().updateStep(step)
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val container = host as CoordinatorLayout
        // The coordinator keeps the last insets itself and relays out only when they changed.
        if (container.lastWindowInsets != insets) {
            ViewCompat.onApplyWindowInsets(container, insets)
            // A positive top inset means a status-bar background may be drawn. willNotDraw is set
            // only when there is no top inset and no background; a top inset of 63, for example,
            // keeps drawing on.
            val drawStatusBarBackground = insets.systemWindowInsetTop > 0
            container.setWillNotDraw(
                !drawStatusBarBackground && container.background == null)
            if (!insets.isConsumed) {
                // Children without fitsSystemWindows or without a behavior are skipped, and each
                // behavior receives the insets left by the one before it.
                var dispatched = insets
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    @Suppress("UNCHECKED_CAST")
                    val behavior = (child.layoutParams as CoordinatorLayout.LayoutParams).behavior
                        as CoordinatorLayout.Behavior<View>?
                    // Stops at the first child with a behavior once the insets are consumed
                    if (ViewCompat.getFitsSystemWindows(child) && behavior != null) {
                        dispatched = behavior.onApplyWindowInsets(container, child, dispatched)
                        if (dispatched.isConsumed) {
                            break
                        }
                    }
                }
            }
            container.requestLayout()
        }
        // The original insets are returned unchanged, whatever the children consumed.
        return insets
    }

    override fun shareStepActivity(step: Step) {
        (host as DreamArchiveBase).toShareStep(step)
    }

    override fun toBelmeTraActivity(step: StepWithDream) {
        (host as DreamArchiveBase).toBelmeTra(step)
    }

    override fun toEditStepActivity(step: Step) {
        (host as DreamArchiveBase).run {
            // 401 opens the money editor with the dream id and the type read from the step's money
            // content. 501 goes to editStepInPlace in a coroutine. Every other type opens the
            // editor by step id.
            when (step.type) {
                401 -> {
                    val dreamId = step.dreamId
                    val moneyType = nian.so.money.getMoneyContent(step).type
                    toNewMoneyStep(dreamId, moneyType, step.id.toLong())
                }
                501 -> {
                    launch {
                        editStepInPlace(step)
                    }
                }
                else -> {
                    val long = step.id.toLong()
                    toEditStep(long)
                }
            }
        }
    }

    override fun toStepShareCardActivity(step: Step) {
        (host as DreamArchiveBase).run {
            // The user's share-card setting decides whether the card is opened by step id or built
            // from the step itself.
            if (getUserShareCard()) {
                val long = step.id.toLong()
                toShareCard(long)
            } else {
                toStepShareCard(step)
            }
        }
    }

    /** Deletes the step off the main thread, then the host reloads its list. */
    private suspend fun delStep(step: Step) {
        // After withContext returns, onRefresh runs back in the launching coroutine's context.
        withContext(Dispatchers.IO) { NianStore.getInstance().deleteStep(step.id) }
        (host as DreamArchiveBase).onRefresh()
    }

    /** Strikes the step through (type 11) or back (type 0), then the host reloads its list. */
    private suspend fun saveOrUpdateStep(step: Step) {
        withContext(Dispatchers.IO) {
            // 11 becomes 0 and any other type becomes 11, so a type 408 step toggled twice ends as
            // type 0. The passed step object itself is changed.
            step.type = if (step.type != 11) 11 else 0
            step.updateAt = System.currentTimeMillis() / 1000
            NianStore.getInstance().updateStep(step)
        }
        (host as DreamArchiveBase).onRefresh()
    }

    /** A habit step (501) is edited in its check-in dialog, in the dream's colour. */
    private suspend fun editStepInPlace(step: Step) {
        val activity = host as DreamArchiveBase
        // If no dream matches the step's dreamId, nothing is shown.
        val dream = withContext(Dispatchers.IO) { NianStore.getInstance().queryDreamById(step.dreamId) } ?: return
        // The dream menu's colour string from sExt2 is turned into an int. It falls back to the
        // theme accent when sExt2, the parsed menu or its colour is null, and the result is passed
        // as showWeek.
        val color = dream.sExt2?.let { HabitReminderUtils.parseMenu(it) }?.color?.getStrColor()
            ?: ThemeStore.storeAccentColor
        // The dialog's date is the step content's createTime, converted by timeToLocalDateTime1000
        // and cut to its LocalDate.
        val date = HabitReminderUtils.parseStepContent(step.content).createTime.toLong()
            .timeToLocalDateTime1000().toLocalDate()
        DreamProgressHelper.showHabitAddInfoDialog(activity, date, step.id, activity.spaceMedium, showWeek = color)
    }

    @Suppress("UNCHECKED_CAST")
    fun copyMapBoxingArrays(map: HashMap<String, Any?>) {
        // Entries are written as they are read, so an unlisted value type throws
        // IllegalArgumentException after the earlier keys are already copied.
        for ((key, value) in map) {
            val target = host as HashMap<String, Any?>
            if (value == null) {
                target[key] = null
            } else {
                val type: Class<*> = value.javaClass
                // Matching is on the exact runtime class. Boxed scalars, String and arrays of
                // those are stored as the same reference, while primitive arrays are replaced by
                // new boxed arrays, so IntArray [1, 2] becomes Array<Int> [1, 2]. Short, Char and
                // Array<Any> fall to the else branch.
                when (type) {
                    Boolean::class.javaObjectType,
                    Byte::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Float::class.javaObjectType,
                    Double::class.javaObjectType,
                    String::class.java,
                    Array<Boolean>::class.java,
                    Array<Byte>::class.java,
                    Array<Int>::class.java,
                    Array<Long>::class.java,
                    Array<Float>::class.java,
                    Array<Double>::class.java,
                    Array<String>::class.java -> {
                        target[key] = value
                    }
                    BooleanArray::class.java -> {
                        target[key] = (value as BooleanArray).toTypedArray()
                    }
                    ByteArray::class.java -> {
                        target[key] = (value as ByteArray).toTypedArray()
                    }
                    IntArray::class.java -> {
                        target[key] = (value as IntArray).toTypedArray()
                    }
                    LongArray::class.java -> {
                        target[key] = (value as LongArray).toTypedArray()
                    }
                    FloatArray::class.java -> {
                        target[key] = (value as FloatArray).toTypedArray()
                    }
                    DoubleArray::class.java -> {
                        target[key] = (value as DoubleArray).toTypedArray()
                    }
                    else -> {
                        throw IllegalArgumentException(
                            "Key ${
                                key
                            } has invalid type ${
                                type
                            }"
                        )
                    }
                }
            }
        }
    }

    /**
     * The matcher itself becomes the host.
     */
    constructor(matcher: Matcher, input: CharSequence) : this(matcher)

    /**
     * A new empty HashMap becomes the host, the type copyMapBoxingArrays casts it to.
     */
    constructor() : this(HashMap<String, Any?>())
}

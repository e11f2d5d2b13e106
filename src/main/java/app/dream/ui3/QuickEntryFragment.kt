/*
 * Fragment that shows six quick-entry dream slots, each a cover image and a title, plus a notify
 * switch that locks the title and content inputs. Slots are filled by coroutines started from
 * onViewCreated and from EventBus events. onDreamSelectedEvent routes those events by type to
 * helper tasks that receive the fragment itself. showDreams copies the six dream fields into their
 * views. The fragment stays subscribed from onCreate to onDestroy.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.DreamSelectedEvent
import nian.so.helper.ThemeStore
import nian.so.helper.getUserNotify
import nian.so.helper.loadImage
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import nian.so.view.NianService
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every lazy widget field calls requireView on its first read, so it must not be touched before
 * onCreateView has returned a view. After that first read, the widget it found is kept for the
 * life of this fragment instance.
 */
@Suppress("DEPRECATION")
class QuickEntryFragment : NoOpStepListener() {

    val userNotifySwitch by lazy { requireView().findViewById<SwitchCompat>(R.id.switch_button) }
    val contentInput by lazy { requireView().findViewById<EditText>(R.id.content) }
    val titleInput by lazy { requireView().findViewById<EditText>(R.id.title) }
    private val notifyHint by lazy { requireView().findViewById<TextView>(R.id.has_notify_hint) }

    val imageOne by lazy { requireView().findViewById<ImageView>(R.id.dream_image_1) }
    val nameOne by lazy { requireView().findViewById<TextView>(R.id.dream_title) }
    val imageTwo by lazy { requireView().findViewById<ImageView>(R.id.dream_image_2) }
    val nameTwo by lazy { requireView().findViewById<TextView>(R.id.dream_title_1) }
    val imageThree by lazy { requireView().findViewById<ImageView>(R.id.dream_image_3) }
    val nameThree by lazy { requireView().findViewById<TextView>(R.id.dream_title_2) }
    val imageFour by lazy { requireView().findViewById<ImageView>(R.id.dream_image_4) }
    val nameFour by lazy { requireView().findViewById<TextView>(R.id.dream_title_3) }
    val imageFive by lazy { requireView().findViewById<ImageView>(R.id.dream_image_5) }
    val nameFive by lazy { requireView().findViewById<TextView>(R.id.dream_title_4) }
    val imageSix by lazy { requireView().findViewById<ImageView>(R.id.dream_image_6) }
    val nameSix by lazy { requireView().findViewById<TextView>(R.id.dream_title_5) }

    /**
     * Mirrors the stored notify setting; onViewCreated reads it with getUserNotify and, when it is
     * true, disables both text inputs.
     */
    var userNotify = false

    /**
     * Assigned in onViewCreated with an Intent for NianService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceIntent: Intent

    // 六个快捷入口对应的记本
    var dreamOne: Dream? = null
    var dreamTwo: Dream? = null
    var dreamThree: Dream? = null
    var dreamFour: Dream? = null
    var dreamFive: Dream? = null
    var dreamSix: Dream? = null

    var lastClickTime: Long = 0
    var lastLoadTime: Long = 0

    var draftTitle = ""
    var draftContent = ""
    var draftTag = ""
    var draftNote = ""

    // id 为 -1 的记本隐藏其封面
    fun showDreams() {
        // Only an explicit id of -1L hides a cover. A null slot compares as null != -1L, so its
        // image stays visible, its title becomes empty and loadImage is given a null image.
        if (dreamOne?.id == -1L) {
            imageOne.visibility = View.GONE
        } else {
            imageOne.visibility = View.VISIBLE
        }
        nameOne.text = dreamOne?.name ?: ""
        loadImage(imageOne, dreamOne?.image)

        if (dreamTwo?.id == -1L) {
            imageTwo.visibility = View.GONE
        } else {
            imageTwo.visibility = View.VISIBLE
        }
        nameTwo.text = dreamTwo?.name ?: ""
        loadImage(imageTwo, dreamTwo?.image)

        if (dreamThree?.id == -1L) {
            imageThree.visibility = View.GONE
        } else {
            imageThree.visibility = View.VISIBLE
        }
        nameThree.text = dreamThree?.name ?: ""
        loadImage(imageThree, dreamThree?.image)

        if (dreamFour?.id == -1L) {
            imageFour.visibility = View.GONE
        } else {
            imageFour.visibility = View.VISIBLE
        }
        nameFour.text = dreamFour?.name ?: ""
        loadImage(imageFour, dreamFour?.image)

        if (dreamFive?.id == -1L) {
            imageFive.visibility = View.GONE
        } else {
            imageFive.visibility = View.VISIBLE
        }
        nameFive.text = dreamFive?.name ?: ""
        loadImage(imageFive, dreamFive?.image)

        if (dreamSix?.id == -1L) {
            imageSix.gone()
        } else {
            imageSix.visible()
        }
        nameSix.text = dreamSix?.name ?: ""
        loadImage(imageSix, dreamSix?.image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, and also if the class has no @Subscribe method, so onDreamSelectedEvent must
        // stay.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_entry, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Types 2, 7, 8, 9, 10 and 11 each start a separate coroutine via
     * launch, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {
        if (event.type == 2) {
            launch { notifyDreamSelected(event) }
        } else if (event.type == 7) {
            launch {
                // Type 7 runs SelectedDreamHandler on the IO dispatcher and calls showDreams only
                // after it returns, back on the launching context, so view updates stay off the IO
                // thread.
                withContext(Dispatchers.IO) { SelectedDreamHandler(this@QuickEntryFragment, event).handle() }
                showDreams()
            }
        } else if (event.type == 8) {
            launch { DreamSelectedJob(this@QuickEntryFragment, event).run() }
        } else if (event.type == 9) {
            launch { DreamSelectTask(this@QuickEntryFragment, event) }
        } else if (event.type == 10) {
            launch { SelectDreamAndRefreshTask(this@QuickEntryFragment, event).run() }
        } else if (event.type == 11) {
            launch { refreshDreamContinuation(event) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button finishes the whole hosting activity; other items go to the
        // superclass.
        return if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "记本快捷入口")
        serviceIntent = Intent(requireActivity(), NianService::class.java)

        requireView().findViewById<View>(R.id.share_dream).setOnClickListener(BelmeTraClickListener(this, 0))

        requireView().findViewById<TextInputLayout>(R.id.title_layout).useAccentColor()
        requireView().findViewById<TextInputLayout>(R.id.learn_tip2).useAccentColor()

        // The same stored accent colour goes to all five colour views, and each is drawn as a
        // rectangle.
        val purple500 = ThemeStore.storeAccentColor
        val viewIds = intArrayOf(
            R.id.color_dream_1,
            R.id.color_dream_2,
            R.id.color_dream_3,
            R.id.color_dream_4,
            R.id.color_dream_5
        )
        viewIds.map {
            requireView().findViewById<CustomColorView2>(it)
        }.forEach {
            it.showRectangle()
            it.setColor(purple500)
        }

        // When notify is on, the inputs are disabled only here. applyUserNotify sets the switch
        // and hint but never changes whether the inputs are enabled.
        userNotify = getUserNotify(requireActivity())
        applyUserNotify(userNotify)
        if (userNotify) {
            contentInput.isEnabled = false
            titleInput.isEnabled = false
        }

        // The three loaders are launched one after another without waiting on each other, so the
        // code sets no order in which they finish.
        launch { LoadSearchTextTask(this@QuickEntryFragment).run() }
        launch { LoadDreamTextTask(this@QuickEntryFragment).run() }
        launch { NotifyDreamsLoader(this@QuickEntryFragment).run() }
    }

    fun applyUserNotify(checked: Boolean) {
        userNotifySwitch.isChecked = checked
        // When unchecked, the hint is cleared to an empty string rather than hidden.
        notifyHint.text = if (checked) "关闭后可编辑内容" else ""
    }

}

/*
 * Form for creating or editing an introspect dream. IntrospectDreamInit fills it from the dream id
 * in a coroutine, and each button function delegates to IntrospectClickListener with an action
 * code. Picked colors and pets arrive back as events and are written both to the preview views and
 * to the inherited fields such as bubbleLeftColor and petLeft.
 */
package nian.so.introspect

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dashboard.IntrospectClickListener
import app.dashboard.IntrospectDreamInit
import app.dream.ui3.BaseDreamMenuActivity
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.event.PetPickerItemEvent
import nian.so.helper.initAppBar
import nian.so.helper.loadCenterCrop
import nian.so.helper.setStatusBarColor
import nian.so.model.Dream
import nian.so.view.component.CustomColorView2
import nian.so.view.component.PetPickerFragment
import nian.so.view.component.PetPickerItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class NewIntrospectDreamActivity : BaseDreamMenuActivity() {

    companion object {

        const val NO_EXTRA = 0
        /**
         * Finds the default pet whose index matches, loads its image into the given view as a side
         * effect, and returns it; with no match it returns null and leaves the view untouched.
         */
        fun findPetPicker(iamgeview: ImageView, index: Int) : PetPickerItem? {
            var pet : PetPickerItem? = null
            PetPickerFragment.DEFAULT_LIST.value.find { it.index == index } ?.let {
                pet = it
                iamgeview.loadCenterCrop(it.image)
            }
            return pet
        }
    }

    /**
     * Event indices 1 to 4 pair with color1View to color4View and with the left, right, left-night
     * and right-night bubble colors.
     */
    val EVENT_INDEX_FIRST = 1
    val EVENT_INDEX_SECOND = 2
    val EVENT_INDEX_THIRD = 3
    val EVENT_INDEX_FOURTH = 4

    /**
     * The value link picks the link layout in onCreate; any other value or none picks the
     * introspect layout.
     */
    val entryMode : String? by lazy { intent.getStringExtra("tag") }
    val message: String = "记本名已使用，或者试试重新打开 nian"
    val titleEdit: EditText by lazy { findViewById<EditText>(R.id.title_edit) }
    val contentEdit: EditText by lazy { findViewById<EditText>(R.id.content_edit) }

    val dateView: TextView by lazy { findViewById<TextView>(R.id.dream_date) }
    val stepView: TextView by lazy { findViewById<TextView>(R.id.dream_flip_number) }
    val saveButton: TextView by lazy { findViewById<TextView>(R.id.save_link) }
    val backButton: ImageView by lazy { findViewById<ImageView>(R.id.backButton) }
    val leftPetView: ImageView by lazy { findViewById<ImageView>(R.id.left_image) }
    val rightPetView: ImageView by lazy { findViewById<ImageView>(R.id.right_image) }
    // The names under which IntrospectDreamInit and IntrospectClickListener read this screen.
    val submitLeft: ImageView get() = leftPetView
    val submitRight: ImageView get() = rightPetView
    val pickPicRequest get() = pickRequestCode
    val pickPicRequest2 get() = changeRequestCode
    fun setColor2(hex: String) { color = hex }
    /**
     * Each call builds a new IntrospectClickListener for one action code and runs onClick with no
     * view, so the functions below differ only by code, e.g. updateOrCreateDream passes 10 and
     * changePreview 0.
     */
    private fun click(action: Int) = IntrospectClickListener(this, action).onClick(null)
    fun updateOrCreateDream() = click(10)
    fun changeColor() = click(-1)
    fun changeColorMode() = click(1)
    fun changeTagBt() = click(4)
    fun changeLeftBubbleColor() = click(7)
    fun changeRightBubbleColor() = click(6)
    fun changeLeftBubbleNightColor() = click(9)
    fun changeRightBubbleNightColor() = click(8)
    fun showLeftPetPanel() = click(2)
    fun showRightPetPanel() = click(3)
    fun changeImageTheme() = click(5)
    fun changePreview() = click(0)

    val color1View: CustomColorView2 by lazy { findViewById<CustomColorView2>(R.id.color1) }
    val color2View: CustomColorView2 by lazy { findViewById<CustomColorView2>(R.id.color2) }
    val color3View: CustomColorView2 by lazy { findViewById<CustomColorView2>(R.id.color3) }
    val color4View: CustomColorView2 by lazy { findViewById<CustomColorView2>(R.id.color4) }

    var dream : Dream? = null

    /** Path of the dream's image, the picked one (BaseDreamMenuActivity.image); background goes in subtitle. */
    var imagePath by this::image

    /** The dream's background image path (Dream.background), the picked one (BaseDreamMenuActivity.background). */
    var subtitle by this::background

    /**
     * Indices outside 1 to 4 change nothing. A match redraws that swatch with the picked color and
     * stores the same color for its bubble, e.g. index 3 sets color3View and bubbleLeftNightColor.
     */
    override fun onColorPicked(event: ColorPickEvent) {
        val eventIndex = event.eventIndex
        if (eventIndex == EVENT_INDEX_FIRST) {
            color1View.apply {
                setRectangle(255)
                setColor(event.color)
            }
            bubbleLeftColor = event.color
        } else if (eventIndex == EVENT_INDEX_SECOND) {
            color2View.apply {
                setRectangle(255)
                setColor(event.color)
            }
            bubbleRightColor = event.color
        } else if (eventIndex == EVENT_INDEX_THIRD) {
            color3View.apply {
                setRectangle(255)
                setColor(event.color)
            }
            bubbleLeftNightColor = event.color
        } else if (eventIndex == EVENT_INDEX_FOURTH) {
            color4View.apply {
                setRectangle(255)
                setColor(event.color)
            }
            bubbleRightNightColor = event.color
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any lazy view lookup, since each view is found only on
        // first access.
        if (entryMode == "link") {
            setContentView(R.layout.activity_new_link_now)
        } else {
            setContentView(R.layout.activity_new_introspect_dream)
        }
        setStatusBarColor()
        initAppBar("")
        EventBus.getDefault().register(this)
        // A missing extra gives -1, so useSavedMenu is true only for an id above zero.
        val dreamId = intent.getLongExtra("dreamId", -1)
        useSavedMenu = dreamId > 0
        launch {
            // Runs the initializer after the content view is set, with -1 passed through when no
            // dream was given.
            IntrospectDreamInit(this@NewIntrospectDreamActivity, dreamId)()
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so EventBus stops delivery first.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetPickerItemEvent) {
        Timber.d(event.toString())
        // Only the codes left and right are handled, storing and showing the pet on that side; any
        // other code is ignored.
        if (event.code == "left") {
            petLeft = event.pet
            leftPetView.loadCenterCrop(event.pet.image)
        }else if (event.code == "right") {
            petRight = event.pet
            rightPetView.loadCenterCrop(event.pet.image)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returns true for every item, so up finishes the screen and no item reaches the base
            // class handler.
            android.R.id.home -> finish()
            else -> {
            }
        }
        return true
    }
}

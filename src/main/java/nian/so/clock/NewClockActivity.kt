/*
 * Hosts the dream form whose loading and saving are done by separate task and listener classes.
 * onCreate sets the layout, registers with EventBus, and treats a positive dreamId extra as the
 * case that turns useSavedMenu on, then launches LoadDreamTask with the activity and that id. The
 * forwarding members give those classes access to base-activity state such as request codes, image
 * and background paths, the color and the menu JSON.
 */
package nian.so.clock

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import app.clock.edit.LoadDreamTask

import app.dream.ui3.BaseDreamMenuActivity

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.launch

import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.model.Dream

class NewClockActivity: BaseDreamMenuActivity() {
    val nameUsedMessage = "记本名已使用，或者试试重新打开 nian"
    var dream: Dream? = null

    private val nameField by lazy { findViewById<EditText>(R.id.add_dream_name) }
    private val contentInput by lazy { findViewById<EditText>(R.id.add_dream_content) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.add_dream_toolbar) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.add_dream_recycler) }
    private val dateView by lazy { findViewById<TextView>(R.id.add_dream_date) }
    private val confirmButton by lazy { findViewById<Button>(R.id.add_dream_confirm) }

    /**
     * Returns the same name field as titleInput().
     */
    fun getNameInput(): EditText = nameField

    // The names under which the editor's tasks and listeners (LoadDreamTask, ClockActionListener,
    // SaveNewDreamTask, UpdateDreamTask) read this screen.
    val imagePickRequest get() = pickRequestCode
    val backgroundPickRequest get() = changeRequestCode
    var imagePath: String
        get() = image
        set(value) { image = value }
    var backgroundPath: String
        get() = background
        set(value) { background = value }
    var colorHex: String
        get() = color
        set(value) { color = value }
    /**
     * Does the same as assigning colorHex.
     */
    fun applyColorHex(hex: String) { color = hex }
    fun titleInput(): TextView = nameField
    /**
     * These Lazy fields hand callers the Lazy object itself, so they must read .value; the view
     * lookup happens on that first read.
     */
    val descInput = lazy { contentInput }
    fun colorView() = colorView
    fun imageView() = imageLeft
    fun backgroundView() = imageRight
    val titleLayout = lazy { findViewById<TextInputLayout>(R.id.add_dream_name_layout) }
    val descLayout = lazy { findViewById<TextInputLayout>(R.id.add_dream_content_layout) }
    /**
     * Looks up the same view id as confirmButton, but typed as MaterialButton.
     */
    val saveButton = lazy { findViewById<MaterialButton>(R.id.add_dream_confirm) }
    val colorPickerButton = lazy { findViewById<MaterialButton>(R.id.tv_clock_choice) }
    fun buildMenuString(): String = buildMenuJson()

    companion object {
        const val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_add_dream)
        setStatusBarColor()
        initAppBar("")

        // Registered before the load starts and unregistered in onDestroy, so each screen instance
        // receives events only while it exists.
        EventBus.getDefault().register(this)

        val dreamId = intent.getLongExtra("dreamId", -1)
        // Only a positive id turns useSavedMenu on; the default -1 leaves it off.
        useSavedMenu = dreamId > 0

        launch {
            LoadDreamTask(this@NewClockActivity, dreamId)()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so all selections count as handled even though only home
        // finishes the screen.
        return true
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the screen during teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

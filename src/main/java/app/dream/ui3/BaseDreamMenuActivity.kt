package app.dream.ui3

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import app.util2.AppLogHelper
import com.google.gson.Gson
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.habit.DreamMenu
import nian.so.helper.queryAllImage
import nian.so.helper.toColorHex
import nian.so.view.component.CustomColorView2
import nian.so.view.component.PetPickerItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDreamMenuActivity : BaseNianActivity() {

    /**
     * Receives every ColorPickEvent whose eventIndex is not -1. The default body ignores it, so a
     * subclass must override it to react.
     */
    open fun onColorPicked(event: ColorPickEvent) {

    }

    /**
     * When true and dreamMenu is non-null, buildMenuJson overwrites the listed properties of that
     * object and serialises it, leaving its other properties as they were. Otherwise a new
     * DreamMenu is built.
     */
    var useSavedMenu = false
    /** True when the screen opened an existing dream to edit. */
    var isEditMode = false

    /**
     * Read and mutated by buildMenuJson only when useSavedMenu is true.
     */
    var dreamMenu : DreamMenu? = null
    var todoNewPosition = false
    var todoDoneLine = false

    /**
     * Only index is used when serialising, and a null picker is written as 0.
     */
    var petLeft : PetPickerItem? = null
    var petRight : PetPickerItem? = null

    /**
     * Cleared and refilled on each accepted image result. If the list is empty, the user gets a
     * toast and nothing else runs.
     */
    val images = ArrayList<String>()
    /**
     * The two request codes choose between the insert path and the change path in
     * onActivityResult, so they must stay different.
     */
    val pickRequestCode = 233

    val changeRequestCode = 223

    /** The picked dream image and background, saved with the dream. */
    var image = ""
    var background = ""

    val imageLeft by lazy {
        findViewById<ImageView>(R.id.image_left)
    }

    val imageRight by lazy {
        findViewById<ImageView>(R.id.image_right)
    }

    val colorView by lazy {
        findViewById<CustomColorView2>(R.id.color_picker)
    }

    /**
     * Starts empty and is set to the toColorHex form of the picked colour when an event with index
     * -1 arrives.
     */
    var color = ""

    /**
     * All four bubble colours start at -1 and are copied into DreamMenu unchanged.
     */
    var bubbleLeftColor = -1

    var bubbleRightColor = -1

    var bubbleLeftNightColor = -1

    var bubbleRightNightColor = -1


    /**
     * Subclasses cannot override this. Only RESULT_OK with non-null data is handled here, and
     * super is still called for every result.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == pickRequestCode) {
                images.apply {
                    this.clear()
                    addAll(queryAllImage(data))
                    // The try covers only the size check and the launch call, and queryAllImage
                    // runs before it.
                    try {
                        if (this.size <= 0) {
                            AppLogHelper.showToast(0, "无法保存图片")
                        } else {
                            launch {
                                ImageInsertTask(this@BaseDreamMenuActivity).run()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogHelper.showToast(0, "换一张图片试试？")
                    }
                }

            }else if (requestCode == changeRequestCode) {
                images.apply {
                    this.clear()
                    addAll(queryAllImage(data))
                    try {
                        if (this.size <= 0) {
                            AppLogHelper.showToast(0, "无法保存图片")
                        } else {
                            launch {
                                loadImage()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogHelper.showToast(0, "换一张图片试试？")
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        when (event.eventIndex) {
            -1 -> {
                // color is assigned before the second launch call, so the DataInitRunner coroutine
                // starts after the new hex value is stored.
                launch {
                    colorView.setBackgroundColor(event.color)
                }
                val intColor = event.color
                color = intColor.toColorHex()
                launch {
                    DataInitRunner(this@BaseDreamMenuActivity).run()
                }
            }
            else -> {
                onColorPicked(event)
            }
        }
    }

    /**
     * Every branch writes chartType and moneyBy as 0.
     */
    fun buildMenuJson(): String{
        val gson = Gson()
        // The inner return exits the function directly, so the outer if yields a value only from
        // the else branch.
        return if (useSavedMenu) {
            return if (dreamMenu == null) {
                gson.toJson(DreamMenu(color = color, chartType = 0, moneyBy = 0, todoNewPosition = todoNewPosition, todoDoneLine = todoDoneLine, petLeft = petLeft?.index ?: 0, petRight = petRight?.index ?: 0, bubbleLeftColor = bubbleLeftColor, bubbleRightColor = bubbleRightColor, bubbleLeftNightColor = bubbleLeftNightColor, bubbleRightNightColor = bubbleRightNightColor))
            }else {
                // Changes the stored object in place, so dreamMenu keeps the edited values after
                // this call.
                dreamMenu!!.apply {
                    color = this@BaseDreamMenuActivity.color
                    chartType = 0
                    moneyBy = 0
                    todoNewPosition = this@BaseDreamMenuActivity.todoNewPosition
                    todoDoneLine = this@BaseDreamMenuActivity.todoDoneLine
                    petLeft = this@BaseDreamMenuActivity.petLeft?.index ?: 0
                    petRight = this@BaseDreamMenuActivity.petRight?.index ?: 0
                    bubbleLeftColor = this@BaseDreamMenuActivity.bubbleLeftColor
                    bubbleRightColor = this@BaseDreamMenuActivity.bubbleRightColor
                    bubbleLeftNightColor = this@BaseDreamMenuActivity.bubbleLeftNightColor
                    bubbleRightNightColor = this@BaseDreamMenuActivity.bubbleRightNightColor
                }.let {
                    gson.toJson(it)
                }
            }
        }else{
            // This path builds a new DreamMenu from the current fields, night bubble colours included.
            gson.toJson(DreamMenu(color = color, chartType = 0, moneyBy = 0, todoNewPosition = todoNewPosition, todoDoneLine = todoDoneLine, petLeft = petLeft?.index ?: 0, petRight = petRight?.index ?: 0, bubbleLeftColor = bubbleLeftColor, bubbleRightColor = bubbleRightColor, bubbleLeftNightColor = bubbleLeftNightColor, bubbleRightNightColor = bubbleRightNightColor))
        }
    }
}

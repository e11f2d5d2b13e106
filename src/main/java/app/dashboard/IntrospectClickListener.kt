/*
 * Handles taps on the new-introspect-dream screen, where the integer action chosen at construction
 * decides what a tap does. It can start an image pick with one of two request codes, open a color
 * picker seeded with one of four bubble colors or the accent color, or open the pet picker for the
 * left or right side. It can also reset both pets or the chosen color, or check the title and
 * launch a create or update flow. All state it reads and writes lives on the activity, so a
 * separate instance is needed for each distinct action.
 */
package app.dashboard

import android.os.Bundle
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import coroutines.CoroutineLauncher
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.helper.ThemeStore
import nian.so.helper.pickPic
import nian.so.helper.toColorHex
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.view.component.PetPickerFragment
import toast.ToastHelper

class IntrospectClickListener(
    private val activity: NewIntrospectDreamActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.let { i ->
            when (action) {
                5 -> {
                    // Actions 5 and 0 both pick one image and differ only in the request code, so
                    // whoever handles the result can tell the two picks apart.
                    i.pickPic(1, i.pickPicRequest)
                }
                0 -> {
                    i.pickPic(1, i.pickPicRequest2)
                }
                6 -> {
                    val bubbleColor = i.bubbleRightColor
                    // The event index goes to the dialog together with the current color, so the
                    // dialog opens on that color and its result can be routed by index.
                    showColorPickerDialog(
                        i,
                        i.EVENT_INDEX_SECOND,
                        bubbleColor
                    )
                }
                7 -> {
                    val bubbleColor = i.bubbleLeftColor
                    showColorPickerDialog(
                        i,
                        i.EVENT_INDEX_FIRST,
                        bubbleColor
                    )
                }
                3 -> {
                    // The "code" argument is the only thing telling the picker which side it
                    // serves; both sides use the same fragment tag.
                    PetPickerFragment().apply { arguments = Bundle().apply { putString("code", "right") } }.show(i.supportFragmentManager, "PetPickerFragment")
                }
                2 -> {
                    PetPickerFragment().apply { arguments = Bundle().apply { putString("code", "left") } }.show(i.supportFragmentManager, "PetPickerFragment")
                }
                10 -> {
                    // A blank or whitespace-only title shows a toast and stops before any color
                    // default or flow is applied.
                    if (i.titleEdit.text.toString().isBlank()) {
                        ToastHelper.showToast(0, "填写记本名!")
                    } else {
                        // An empty color means none was chosen, which action 1 sets on purpose, so
                        // the default dream color is stored before saving.
                        if (i.color.isEmpty()) {
                            i.setColor2(DreamStore.defaultColor.toColorHex())
                        }
                        if (!i.useSavedMenu) {
                            // useSavedMenu chooses between the create and update flows; both run
                            // through CoroutineLauncher with the same trailing argument 3.
                            CoroutineLauncher.launch(i, null, { CreateDreamFlow(i)() }, 3)
                        } else {
                            CoroutineLauncher.launch(i, null, { UpdateDreamFlow(i)() }, 3)
                        }
                    }
                }
                4 -> {
                    i.apply {
                        this.petLeft = null
                        this.petRight = null
                        this.leftPetView.setImageResource(R.drawable.watermelon)
                        this.rightPetView.setImageResource(R.drawable.watermelon)
                    }
                }
                1 -> {
                    i.apply {
                        // Clearing color to an empty string means the next save through action 10
                        // falls back to the default dream color.
                        this.color = ""
                        this.colorView.apply {
                            setColor(ThemeStore.storeAccentColor)
                            hideCircle()
                        }
                    }
                }
                9 -> {
                    val bubbleColor = i.bubbleLeftNightColor
                    showColorPickerDialog(
                        i,
                        i.EVENT_INDEX_THIRD,
                        bubbleColor
                    )
                }
                8 -> {
                    val bubbleColor = i.bubbleRightNightColor
                    showColorPickerDialog(
                        i,
                        i.EVENT_INDEX_FOURTH,
                        bubbleColor
                    )
                }
                else -> {
                    // Any action not listed above opens the picker with event index -1 and the
                    // store accent color.
                    showColorPickerDialog(i, -1, ThemeStore.storeAccentColor)
                }
            }
        }
    }

    /**
     * Builds the dialog arguments; position is always 0.
     */
    private fun showColorPickerDialog(host: NewIntrospectDreamActivity, eventIndex: Int, color: Int) {
        val fragment = ColorPickerDialogFragment()
        fragment.arguments = Bundle().apply {
            putInt("eventIndex", eventIndex)
            putInt("color", color)
            putInt("position", 0)
        }
        fragment.show(host.supportFragmentManager, "ColorPickerFragment")
    }
}

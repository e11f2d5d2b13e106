/*
 * Prepares the dream editing screen of NewIntrospectDreamActivity. When useSavedMenu is set it
 * loads the stored dream and its parsed menu, then fills the title, description, images, main
 * color, pets and four bubble color swatches from them; otherwise it shows DreamStore's default
 * color. It then tints the content editor, step view and save button with the menu color or the
 * theme accent and wires the screen's buttons to the activity's handlers. All state is written
 * onto the activity, so InsertDreamTask and UpdateDreamTask later read the imagePath, subtitle and
 * dream set here.
 */
package app.dashboard

import android.view.View
import androidx.core.content.ContextCompat
import app.habit.ui.HabitReminderUtils
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.helper.ImageHelper
import nian.so.helper.ThemeStore
import nian.so.helper.alphaColor
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.toColorHex
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.NianStore
import nian.so.model.queryDreamById

class IntrospectDreamInit(
    private val activity: NewIntrospectDreamActivity,
    private val dreamId: Long
) {

    operator fun invoke() {
        if (activity.useSavedMenu) {
            // queryDreamById may return null; dream and dreamMenu then stay null and later reads
            // fall back through ?. to empty strings or the accent color.
            val dream = NianStore.getInstance().queryDreamById(dreamId)
            activity.dream = dream
            // The menu is parsed from the JSON kept in sExt2, the same field the insert and update
            // tasks fill from buildMenuJson.
            val menu = dream?.sExt2?.let { HabitReminderUtils.parseMenu(it) }
            activity.dreamMenu = menu
        }

        // Without a saved menu, activity.dream keeps whatever value it already had, and the image
        // loads below use only that value.
        if (!activity.useSavedMenu) {
            activity.colorView.setColor(DreamStore.defaultColor)
            activity.colorView.hideCircle()
            val colorHex = DreamStore.defaultColor.toColorHex()
            activity.setColor2(colorHex)

            activity.imageLeft.loadImage(activity.dream?.image)
            activity.imageRight.loadImage(
                activity.dream?.background,
                option = ImageHelper.optionOfRoundCorner12
            )
        } else {
            activity.imageLeft.loadImage(activity.dream?.image)
            activity.imageRight.loadImage(activity.dream?.background, option = ImageHelper.optionOfRoundCorner12)
            activity.titleEdit.setText(activity.dream?.name ?: "")
            activity.dateView.setText(activity.dream?.desc ?: "")
            // Copied onto the activity so a later save writes back the same images unless new ones
            // are picked.
            activity.imagePath = activity.dream?.image ?: ""
            activity.subtitle = activity.dream?.background ?: ""

            // Without a parsed menu, the pets and bubble colors keep their current values on the
            // activity.
            activity.dreamMenu?.let { menu ->
                activity.colorView.setColor(menu.color.getStrColor())
                activity.colorView.hideCircle()
                activity.setColor2(menu.color)

                activity.petLeft = NewIntrospectDreamActivity.findPetPicker(activity.submitLeft, menu.petLeft)
                activity.petRight = NewIntrospectDreamActivity.findPetPicker(activity.submitRight, menu.petRight)

                activity.bubbleLeftColor = menu.bubbleLeftColor
                activity.bubbleRightColor = menu.bubbleRightColor
                activity.bubbleLeftNightColor = menu.bubbleLeftNightColor
                activity.bubbleRightNightColor = menu.bubbleRightNightColor
            }

            activity.color1View.apply {
                // A value of -1 means no bubble color was saved; the left swatches then show
                // alphaColor of the menu color, or of the accent color, drawn with
                // setRectangle(25).
                if (activity.bubbleLeftColor != -1) {
                    showRectangle()
                    setColor(activity.bubbleLeftColor)
                } else {
                    val color = activity.dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
                    val transparentColor = alphaColor(color)
                    setRectangle(25)
                    setColor(transparentColor)
                }
            }
            activity.color2View.apply {
                showRectangle()
                // The right swatches fall back to fixed shades instead: gray for the day swatch
                // and lightGray for the night one.
                if (activity.bubbleRightColor != -1) {
                    showRectangle()
                    setColor(activity.bubbleRightColor)
                } else {
                    setRectangle(25)
                    setColor(ContextCompat.getColor(this.context, R.color.gray))
                }
            }
            activity.color3View.apply {
                if (activity.bubbleLeftNightColor != -1) {
                    showRectangle()
                    setColor(activity.bubbleLeftNightColor)
                } else {
                    val color = activity.dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
                    val transparentColor = alphaColor(color)
                    setRectangle(25)
                    setColor(transparentColor)
                }
            }
            activity.color4View.apply {
                showRectangle()
                if (activity.bubbleRightNightColor != -1) {
                    showRectangle()
                    setColor(activity.bubbleRightNightColor)
                } else {
                    setRectangle(25)
                    setColor(ContextCompat.getColor(this.context, R.color.lightGray))
                }
            }
        }


        // A blank menu color is treated like a missing one, so a menu color of "" and no menu at
        // all both give the accent color.
        val color = activity.dreamMenu?.color?.let {
            if (it.isBlank()) {
                ThemeStore.storeAccentColor
            } else {
                it.getStrColor()
            }
        } ?: ThemeStore.storeAccentColor
        activity.contentEdit.useAccentColor(color)
        activity.stepView.useAccentText(color)
        activity.saveButton.useAccentText(color)

        // These two lookups are nullable, so the listeners are skipped when the layout lacks those
        // views.
        activity.findViewById<View?>(R.id.bt_active)?.setOnClickListener {
            activity.changeTagBt()
        }
        activity.findViewById<View?>(R.id.ll_color2)?.setOnClickListener {
            activity.changeColorMode()
        }

        // colorView opens the main color picker. color1View, color2View, color3View and color4View
        // edit the left, right, left-night and right-night bubble colors they show.
        activity.colorView.setOnClickListener {
            activity.changeColor()
        }
        activity.color1View.setOnClickListener {
            activity.changeLeftBubbleColor()
        }
        activity.color2View.setOnClickListener {
            activity.changeRightBubbleColor()
        }
        activity.color4View.setOnClickListener {
            activity.changeRightBubbleNightColor()
        }
        activity.color3View.setOnClickListener {
            activity.changeLeftBubbleNightColor()
        }
        activity.saveButton.setOnClickListener {
            activity.updateOrCreateDream()
        }
        activity.backButton.setOnClickListener {
            activity.finish()
        }
        activity.findViewById<View>(R.id.ll_change_image).setOnClickListener {
            activity.changeImageTheme()
        }
        // submitLeft and submitRight also act as pet pickers: tapping one opens the pet panel for
        // that side.
        activity.submitLeft.setOnClickListener {
            activity.showLeftPetPanel()
        }
        activity.submitRight.setOnClickListener {
            activity.showRightPetPanel()
        }
        activity.findViewById<View>(R.id.ll_change_preType).setOnClickListener {
            activity.changePreview()
        }
    }
}

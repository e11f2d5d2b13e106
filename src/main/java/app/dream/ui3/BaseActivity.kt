/*
 * Base for screens that pick an accent color through a tagged color-picker dialog and pick images
 * through an activity result. onCreate registers the activity with the default EventBus and
 * onDestroy unregisters it, so a ColorPickEvent delivered on the main thread reaches onEvent and
 * is passed on to the subclass's onColorSelected. An image result fills selectedImages, calls
 * onImagesSelected, then shows the first image in the lazily found image view.
 */
package app.dream.ui3

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import app.colorpicker.dialog.ColorPickerDialogFragment
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.helper.ThemeStore
import nian.so.helper.loadCenterCrop
import nian.so.helper.notLive
import nian.so.helper.queryImage
import nian.so.helper.removeFragmentByTag

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : BaseNianActivity() {

    /**
     * Fragment tag shared by hasColorPicker, toggleColorPicker and the dialog's show call; the
     * toggle finds an open dialog only through this tag.
     */
    val tag = "colorPicker"

    val selectedImages = arrayListOf<String>()

    /**
     * The lookup is deferred to the first read of imageView, so it happens only once that property
     * is used.
     */
    val imageViewLazy = lazy {
        findViewById<ImageView>(R.id.iv_pic)
    }

    fun hasColorPicker(): Boolean {
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    /**
     * Acts as a toggle: a second call while the dialog is shown removes it instead of opening
     * another one.
     */
    fun toggleColorPicker() {
        if (hasColorPicker()) {
            removeFragmentByTag(tag)
        } else {
            // The dialog opens on the currently stored accent color.
            val color = ThemeStore.storeAccentColor
            val dialog = ColorPickerDialogFragment()
            val bundle = Bundle()
            bundle.putInt("eventIndex", -1)
            bundle.putInt("color", color)
            bundle.putInt("position", 0)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, tag)
        }
    }

    /**
     * @param color 颜色
     */
    abstract fun onColorSelected(color: Int)

    /**
     * 选择图片后调用
     */
    abstract fun onImagesSelected()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (notLive()) {
            return
        }
        // 18: 选择图片的请求码
        if (requestCode == 18 && resultCode == RESULT_OK && intent != null) {
            val array = queryImage(intent, 1)
            // The previous selection is replaced, not appended to; an empty result leaves the list
            // empty and skips both the callback and the preview.
            selectedImages.clear()
            selectedImages.addAll(array)
            if (selectedImages.size > 0) {
                onImagesSelected()
                // onImagesSelected runs before the preview loads, and only the first path is
                // shown.
                loadCenterCrop(imageView, selectedImages[0])
            }
        }
        // super runs for every request code, including 18, so the parent's own result handling
        // still happens.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        onColorSelected(event.color)
    }

    val imageView by imageViewLazy

}

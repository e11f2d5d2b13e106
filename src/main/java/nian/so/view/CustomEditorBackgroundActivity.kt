/*
 * Lets the user pick an editor background image. onCreate wires four buttons to
 * BackgroundEditorClick, and the picker's result comes back through onActivityResult under
 * REQUEST_CODE. The first image found there is put into imagePath and shown as the preview.
 * imagePath and the two view accessors are what the click handlers can reach from outside this
 * class.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dream.ui3.BackgroundEditorClick
import app.dream.ui3.EditorViewLookup
import nian.so.helper.loadImage
import nian.so.helper.queryAllImage
import nian.so.helper.setStatusBarColor
import sa.nian.so.R

/**
 * Picks an image as the step editor's background for the day or the night mode; the buttons are
 * handled by BackgroundEditorClick.
 */
class CustomEditorBackgroundActivity : BaseDefaultActivity() {

    companion object {
        /**
         * The request code the image picker must be started with; results under any other code are
         * passed on untouched.
         */
        const val REQUEST_CODE = 18

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, CustomEditorBackgroundActivity::class.java)
        }
    }

    /**
     * Empty until an image is picked, and only onActivityResult sets it.
     */
    var imagePath: String = ""

    /**
     * Each view is looked up by its EditorViewLookup index on first use, which has to come after
     * setContentView in onCreate.
     */
    private val clearButton by lazy { EditorViewLookup(this, 0)() as View }
    private val colorTextView by lazy { EditorViewLookup(this, 1)() as TextView }
    private val imageView by lazy { EditorViewLookup(this, 2)() as ImageView }
    private val saveButton by lazy { EditorViewLookup(this, 3)() as View }
    private val modeButtonView by lazy { EditorViewLookup(this, 4)() as TextView }
    private val pickButton by lazy { EditorViewLookup(this, 5)() as View }

    /**
     * Public accessors for two views whose lazy fields are private.
     */
    fun modeButton(): TextView = modeButtonView

    fun colorText(): TextView = colorTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_editor_background)
        setStatusBarColor()
        // The number given to each BackgroundEditorClick picks its action and matches its button:
        // 0 mode, 1 save, 2 pick, 3 clear.
        modeButtonView.setOnClickListener(BackgroundEditorClick(this, 0))
        saveButton.setOnClickListener(BackgroundEditorClick(this, 1))
        pickButton.setOnClickListener(BackgroundEditorClick(this, 2))
        clearButton.setOnClickListener(BackgroundEditorClick(this, 3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first picked image becomes the candidate background; it is stored only on save.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // If the result holds no image, the earlier candidate and its preview stay.
            queryAllImage(data).firstOrNull()?.let {
                imagePath = it
                loadImage(imageView, it)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}

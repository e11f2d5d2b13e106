/*
 * Shows one document file in either a preview or an edit fragment, chosen from the extras that
 * newIntent puts on the intent. The editor is later looked up by its "edit" tag, both to supply
 * text and to decide whether back may close the screen. A preview opened from the editor is
 * stacked on top with a back-stack entry, so back returns to the editor.
 */
package nian.so.md

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import java.io.File
import nian.so.helper.translucent
import nian.so.view.BaseDefaultActivity
import sa.nian.so.R

class DocumentActivity : BaseDefaultActivity(), TextContainer {

    /**
     * Read lazily from the launching intent the first time it is used.
     */
    private val file: File by lazy { intent.getSerializableExtra("file") as File }
    private val preview: Boolean by lazy { intent.getBooleanExtra("preview", false) }

    companion object {
        fun newIntent(activity: Activity, file: File, preview: Boolean): Intent {
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file", file)
            intent.putExtra("preview", preview)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)

        translucent()
        // Resizing lets the layout shrink when the keyboard opens, so the editor's text stays
        // visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // After recreation the fragment manager restores the earlier fragment, so adding one again
        // would create a duplicate.
        if (savedInstanceState == null) {
            if (preview) {
                showFragment(DocumentPreviewFragment.newInstance(file, true), "preview")
            } else {
                showFragment(DocumentEditFragment.newInstance(file), "edit")
            }
        }
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(R.id.root, fragment, tag).commit()
    }

    override fun queryText(): String {
        // Yields an empty string when there is no editor, as in a launch that opens straight into
        // preview.
        return (supportFragmentManager.findFragmentByTag("edit") as DocumentEditFragment?)?.queryText() ?: ""
    }

    override fun showPreview() {
        val fragment = DocumentPreviewFragment.newInstance(file, false)
        // Uses add instead of replace so the editor stays underneath; the back-stack entry lets
        // back remove only the preview.
        supportFragmentManager.beginTransaction().add(R.id.root, fragment, "preview").addToBackStack(null).commit()
    }

    override fun onBackPressed() {
        // Back first closes a stacked preview. With none, an editor that reports it cannot exit
        // shows its dialog instead of closing the screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            (supportFragmentManager.findFragmentByTag("edit") as? DocumentEditFragment)?.run {
                if (!canExit()) {
                    showExitDialog()
                } else {
                    super.onBackPressed()
                }
            } ?: super.onBackPressed()
        }
    }

}

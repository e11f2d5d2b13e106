package app.settings

import android.view.View

import app.coroutine.CoroutineLauncher

/**
 * Type 0 closes the menu. Any other type launches a settings refresh job.
 */
class MenuClickListener(h: HomeRecentFragment, val type: Int) : View.OnClickListener {
    private val ref = h
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                ref.dismiss()
            }
            else -> {
                // Saves the six flags in the dialog's own scope, then closes it.
                CoroutineLauncher.launch(ref, null, {
                    RecentSettingsSaveJob(ref)
                    ref.dismiss()
                }, 3)
            }
        }
    }
}

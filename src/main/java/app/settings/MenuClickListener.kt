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
                ref.close(null)
            }
            else -> {
                // ref is passed twice, once as the launch scope and once to the job itself.
                CoroutineLauncher.launch(ref, null, SettingsRefreshJob(ref, null, ref), 3)
            }
        }
    }
}

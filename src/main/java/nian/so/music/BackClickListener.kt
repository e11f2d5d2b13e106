/*
 * Singleton click listener that forwards every click to MusicPlayerRemote.back, ignoring the view.
 */
package nian.so.music

import android.view.View

internal object BackClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        MusicPlayerRemote.back()
    }
}

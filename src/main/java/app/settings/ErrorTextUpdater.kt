/*
 * Shows an exception's message in the profile fragment's name view.
 */
package app.settings

import android.widget.TextView

fun ErrorTextUpdater(fragment: ProfileFragment, exception: Exception) {
    fragment.nameView.text = exception.message
}

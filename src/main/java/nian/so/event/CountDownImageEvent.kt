/*
 * Immutable data class whose only field holds a reference to the Android Intent passed at
 * construction.
 */
package nian.so.event

import android.content.Intent

data class CountDownImageEvent(val data: Intent) {}

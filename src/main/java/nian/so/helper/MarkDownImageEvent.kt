/*
 * Event wrapping one Intent, handed on unchanged to whatever receives it.
 */
package nian.so.helper

import android.content.Intent

data class MarkDownImageEvent(val data: Intent)

/*
 * Immutable data class that wraps one Android Intent as its only field.
 */
package nian.so.event

import android.content.Intent

data class HabitImageEvent(val data: Intent)

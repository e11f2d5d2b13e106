/*
 * Captures the StepHabitContent type as a Gson TypeToken, so stored JSON can be parsed back into
 * that class.
 */
package nian.so.habit

import com.google.gson.reflect.TypeToken

class StepHabitContentType : TypeToken<StepHabitContent>()

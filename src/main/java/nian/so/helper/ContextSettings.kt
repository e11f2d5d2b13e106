/*
 * Exposes the ContextExt settings functions as Kotlin extension properties on a nullable or
 * non-null Context. Each getter and setter passes its receiver straight to the matching get or set
 * function. The JvmName annotations give Java callers static methods such as dayNightOf(context)
 * and widgetStyleTodoTo(context, value).
 */
package nian.so.helper

import android.content.Context

// The user's settings of ContextExt as properties of a context, under the names their callers use.

val Context?.dayNight: Boolean
    @JvmName("dayNightOf") get() = getDayNight(this)

/**
 * userCreateStepNotNow and widgetStyleTodo are the two writable properties here. Both hand the
 * nullable receiver on unchanged, so what happens on a null context is decided by the get/set
 * functions.
 */
var Context?.userCreateStepNotNow: String
    @JvmName("userCreateStepNotNowOf") get() = getUserCreateStepNotNow(this)
    @JvmName("userCreateStepNotNowTo") set(value) = setUserCreateStepNotNow(this, value)

val Context?.userDayStart: String
    @JvmName("userDayStartOf") get() = getUserDayStart(this)

val Context?.userHabitOldCheck: String
    @JvmName("userHabitOldCheckOf") get() = getUserHabitOldCheck(this)

val Context?.userNightMode: Boolean
    @JvmName("userNightModeOf") get() = getUserNightMode(this)

val Context?.userShareCard: Boolean
    @JvmName("userShareCardOf") get() = getUserShareCard(this)

val Context?.userStepEditColorDay: String
    @JvmName("userStepEditColorDayOf") get() = getUserStepEditColorDay(this)

val Context?.userStepEditColorNight: String
    @JvmName("userStepEditColorNightOf") get() = getUserStepEditColorNight(this)

val Context?.userStepStyle: Int
    @JvmName("userStepStyleOf") get() = getUserStepStyle(this)

var Context?.widgetStyleTodo: Int
    @JvmName("widgetStyleTodoOf") get() = getWidgetStyleTodo(this)
    @JvmName("widgetStyleTodoTo") set(value) = setWidgetStyleTodo(this, value)

val Context?.randomStepDate: String
    @JvmName("randomStepDateOf") get() = getRandomStepDate(this)

/**
 * Unlike the other properties, versionCode and versionName need a non-null receiver. They call
 * getVersionCode() and getVersionName() with the context as receiver instead of passing it as an
 * argument.
 */
val Context.versionCode: Int
    @JvmName("versionCodeOf") get() = getVersionCode()

val Context.versionName: String
    @JvmName("versionNameOf") get() = getVersionName()

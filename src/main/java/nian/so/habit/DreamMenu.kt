/*
 * Holds a flat, mutable set of per-item settings as one Kotlin data class, with a default for
 * every property so a no-argument constructor exists. Because it is a data class, equals, hashCode
 * and copy cover every constructor property, list contents included; copy is shallow, so copies
 * share the same lists.
 */
package nian.so.habit

import android.annotation.SuppressLint

/**
 * Suppresses Android lint's Range check; reminderTime is the only nullable property, and frequency
 * starts at Frequency(1, 1).
 */
@SuppressLint("Range")
data class DreamMenu(
    var divide: Int = -1,
    var opens: ArrayList<String> = arrayListOf(),    //menu Ignore set
    var closes: ArrayList<String> = arrayListOf(),

    var expand: Int = 0,        //is expand list
    var color: String = "",
    var frequency: Frequency = Frequency(1, 1),
    var hasReminder: Boolean = false,
    var hasEndTime: Boolean = false,
    var reminderTime: ReminderTime? = null,
    var endTime: String = "",
    var startTime: String = "",

    var hideHome: Int = 0,
    var isASC: Boolean = false,         //the clock is asc list
    var showNumber: Int = 0,          //the clock show number pre day
    var chartType: Int = 0,
    var moneyBy: Int = 0,
    var todoNewPosition: Boolean = false,
    var todoDoneLine: Boolean = false,      //if show todo done line
    var clockDefaultGap: Int = -1,

    var showNumberSummary: Int = 0,
    var tags: MutableList<String> = arrayListOf(),
    var todoRemoveOrder: Boolean = false,
    var showScore: Boolean = true,
    var showLink: Boolean = true,
    var summaryScope: Int = 1,
    var petLeft: Int = 0,
    var petRight: Int = 0,
    var bubbleLeftColor: Int = -1,
    var bubbleRightColor: Int = -1,
    var bubbleLeftNightColor: Int = -1,
    var bubbleRightNightColor: Int = -1,
    var showDayCount: Boolean = false,
    var habitCreateTime: Boolean = false,

    )

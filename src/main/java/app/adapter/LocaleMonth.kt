package app.adapter

import nian.so.calendar.CalendarStore

/** Month names indexed 0..11 (January first); the app's one list of month names. */
val localeMonth: Array<String> get() = CalendarStore.monthsName

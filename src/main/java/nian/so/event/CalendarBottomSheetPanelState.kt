/*
 * Plain class holding one integer that defaults to zero; instances compare by identity, not value.
 */
package nian.so.event

class CalendarBottomSheetPanelState(val value: Int = 0) {}

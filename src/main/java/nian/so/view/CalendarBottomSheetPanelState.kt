/*
 * Holds one integer panel state value, which is zero when none is given.
 */
package nian.so.view

class CalendarBottomSheetPanelState(val value: Int = 0)

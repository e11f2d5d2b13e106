/*
 * Integer codes for introspect screen events. Each value is distinct, so a receiver can switch on
 * it.
 */
package nian.so.introspect

const val INTROSPECT_EVENT_HOME_CLEAR_EDIT_TEXT = 1
const val INTROSPECT_EVENT_HOME_EDIT_NULL = 2
const val INTROSPECT_EVENT_CUSTOM_CLEAR_EDIT_TEXT = 3
const val INTROSPECT_EVENT_CUSTOM_EDIT_NULL = 4
const val INTROSPECT_EVENT_CHANGE_PAGE = 5

const val INTROSPECT_EVENT_HOME_NOT_TODAY = 6

/*
 * Codes that tell the IntrospectBottomMenuEvent receiver which menu action happened.
 */
package nian.so.introspect

const val INTROSPECT_BOTTOM_MENU_EVENT_DELETE = 1
const val INTROSPECT_BOTTOM_MENU_EVENT_SYNC = 2

const val INTROSPECT_BOTTOM_MENU_EVENT_CONTENT_UPDATE = 3

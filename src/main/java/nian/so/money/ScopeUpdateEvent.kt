/*
 * Event holding an integer value, which is zero unless one is given.
 */
package nian.so.money

class ScopeUpdateEvent (val value: Int = 0)

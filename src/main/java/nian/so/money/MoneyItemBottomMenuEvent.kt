/*
 * Holds a step id, a list position and a type value together in one event object.
 */
package nian.so.money

class MoneyItemBottomMenuEvent(val stepId: Long, val position: Int, val type: Int)

/*
 * Plain class that takes a name; unlike the other events here, it is not a data class.
 */
package nian.so.event

class MoneyTagNewEvent(name: String)

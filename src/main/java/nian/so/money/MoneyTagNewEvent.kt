/*
 * Event class whose constructor takes a name but stores no property.
 */
package nian.so.money

class MoneyTagNewEvent(name: String)

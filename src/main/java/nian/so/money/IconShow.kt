/*
 * Pairs an icon string with a mutable flag marking it selected.
 */
package nian.so.money

class IconShow(val icon: String, var selected: Boolean)

/*
 * Pairs an icon string with a mutable selected flag that starts false.
 */
package app.money.ui

class IconItem(val icon: String) {
    var selected: Boolean = false
}

package nian.so.view.component

/**
 * Puts a recycled colour view back to a plain fill (no circle, rectangle or gradient) before a
 * row sets its colour.
 */
fun CustomColorView2.reset() {
    circle = false
    rectangle = false
    gradient = false
    colors.clear()
}

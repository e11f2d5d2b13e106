package app.reviews.ui

/** The observer callback of a reviews page: called with each value the page's data emits. */
typealias ReviewFragmentCallback = (Any?) -> Unit

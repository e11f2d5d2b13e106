package nian.so.view

/**
 * Distinct values keep date entries apart from image entries.
 */
private const val TYPE_DATE = 1
private const val TYPE_IMAGE = 2

/**
 * Number of grid columns.
 */
const val spanCount = 3

package ui

/**
 * A screen that shows a step's images and its changes: opens the images at an index, and hears
 * that the step changed.
 */
interface ItemsClickListener {
    fun onItemsUpdated(imageList: ArrayList<String>, currIndex: Int)

    fun onStepChanged()
}

/*
 * Process-wide singleton holding the full image list and a filtered list used to page through
 * single images. updateData replaces the full list, and initOnlyImages must run afterwards to
 * rebuild the filtered list. The filtered list keeps only entries whose yearMonth is null and
 * records the position of the image with the given name. clear resets both lists, the position and
 * the multi-delete flag.
 */
package nian.so.view

import nian.so.model.NianImage

object StorageImageStore {

    private val data: MutableList<NianImage> = mutableListOf()
    private val dataOnImages: MutableList<NianImage> = mutableListOf()

    /**
     * Returns the backing list itself, not a copy, so it reflects later updateData calls.
     */
    fun getData(): List<NianImage> = data

    fun getDataOnImages(): MutableList<NianImage> = dataOnImages

    fun updateData(list: List<NianImage>) {
        data.clear()
        data += list
    }

    private var currentPosition = 0

    var multiDeleteState = false

    fun initOnlyImages(name: String = "") {
        dataOnImages.clear()
        data.forEach {
            if (it.yearMonth == null) {
                dataOnImages.add(it)
                if (it.name == name) {
                    // If no name matches, the previous position is kept; if several entries share
                    // the name, the last one wins.
                    currentPosition = dataOnImages.lastIndex
                }
            }
        }
    }

    fun clear() {
        data.clear()
        dataOnImages.clear()
        currentPosition = 0
        multiDeleteState = false
    }

    fun queryOnlyImagesPosition() = currentPosition

    fun queryOnlyImageSize() = dataOnImages.size

    fun queryOnlyImage(position: Int) = dataOnImages[position]
}

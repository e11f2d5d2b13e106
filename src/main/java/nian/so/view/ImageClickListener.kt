/*
 * Callbacks an image list reports to its host: checking, tapping or long-pressing an image, and
 * switching the click type.
 */
package nian.so.view

import nian.so.model.NianImage

interface ImageClickListener {
    //选择
    fun onImageCheck(image: NianImage)

    fun onImageClick(image: NianImage)

    fun onImageLongClick(image: NianImage)

    //点击类型切换
    fun onTypeOfClick(image: NianImage)
}

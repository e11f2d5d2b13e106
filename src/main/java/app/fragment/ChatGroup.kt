package app.fragment

import nian.so.R

/**
 * The images that RandomImageFragment picks one of at random.
 */
object ChatGroup {
    val ImageResourceList = listOf(R.drawable.random_image_1, R.drawable.random_image_2)
}

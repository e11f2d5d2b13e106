/*
 * Holds the shared Glide RequestOptions that the image loaders apply: plain centre-crop,
 * centre-inside and fit-centre scaling, a circle cut, and centre-crop with rounded corners of
 * three radii. Each is built lazily on first use and then reused for every request.
 */
package nian.so.helper

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import nian.so.R
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageHelper {
  private val circle by lazy { CircleCrop() }

  val optionOfCenterCrop: RequestOptions by lazy {
    RequestOptions().centerCrop()
  }

  val optionOfCenterInside: RequestOptions by lazy {
    RequestOptions().centerInside()
  }

  val optionOfFitCenter: RequestOptions by lazy {
    RequestOptions().fitCenter()
  }

  /**
   * The image is first centre-cropped to fill the view, then cut to a circle by the shared
   * CircleCrop.
   */
  val optionOfCircle: RequestOptions by lazy {
    val baseRequestOptions = RequestOptions()
    baseRequestOptions.centerCrop()
      .transform(circle)
  }

  /**
   * MultiTransformation runs CenterCrop first, so the corners are rounded on the already cropped
   * bitmap; the radius comes from toPixel on the dimension resource and is fixed at first use.
   */
  val optionOfRoundCorner4: RequestOptions by lazy {
    RequestOptions.bitmapTransform(
      MultiTransformation(
        CenterCrop(), RoundedCorners(R.dimen.corner_radius.toPixel())
      )
    )
  }

  val optionOfRoundCorner12: RequestOptions by lazy {
    RequestOptions.bitmapTransform(
      MultiTransformation(
        CenterCrop(), RoundedCorners(R.dimen.corner_radius12.toPixel())
      )
    )
  }

  val optionOfRoundCorner2: RequestOptions by lazy {
    RequestOptions.bitmapTransform(
      MultiTransformation(
        CenterCrop(), RoundedCorners(R.dimen.corner_radius2.toPixel())
      )
    )
  }

}

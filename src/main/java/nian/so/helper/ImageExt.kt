/*
 * Glide-backed helpers that put images into ImageViews; the loaders that take a nullable view
 * return at once when it is null, and most apply a shared RequestOptions from ImageHelper and fade
 * the result in. Empty input falls back differently by loader: a cached colour block, a
 * placeholder resource loaded through Glide, a direct setImageResource, or no change at all. The
 * extension functions further down only forward to the top-level loaders, and @JvmName keeps their
 * static JVM names apart. Two helpers outside Glide read an image file's size and set up a
 * BigImageView for zooming.
 */
package nian.so.helper

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import logging.LoggerHolder
import nian.so.R

@SuppressLint("ResourceAsColor")
fun loadImage(
  view: ImageView?,
  url: String? = null,
  @DrawableRes placeHolder: Int = R.color.md_amber_500,
  corner: RequestOptions = ImageHelper.optionOfRoundCorner4
) {
  if (view == null) return
  // A null or empty url takes the placeholder branch; a blank one such as " " is still handed to
  // Glide as a url.
  if (url != null && !TextUtils.isEmpty(url)) {
    Glide.with(view.context)
      .load(url)
      .apply(corner)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else {
    // placeholder colour drawables are cached per resource id
    val drawable = drawableMap[placeHolder] ?: ColorDrawable(
      ContextCompat.getColor(view.context, placeHolder)
    ).also {
      // The map is shared by every call with the same id, so the colour is resolved only once,
      // from the context of the first view that asked for it.
      drawableMap[placeHolder] = it
    }
    // The colour block still goes through Glide, so it gets the same corner transform and
    // cross-fade as a real image; its disk cache is turned off.
    Glide.with(view.context)
      .`as`(Drawable::class.java)
      .load(drawable)
      .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
      .apply(corner)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  }
}

fun loadImage(
  view: ImageView?,
  url: Uri? = null,
  @DrawableRes placeHolder: Int = R.drawable.ic_placeholder_renderscript,
  corner: RequestOptions = ImageHelper.optionOfRoundCorner4
) {
  if (view == null) return
  // An empty Uri is treated like null, and the placeholder resource is then loaded through Glide
  // with the same corner option.
  if (url == null || TextUtils.isEmpty(url.toString())) {
    Glide.with(view.context)
      .load(placeHolder)
      .apply(corner)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else {
    Glide.with(view.context)
      .`as`(Drawable::class.java)
      .load(url)
      .apply(corner)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  }
}

fun ImageView.loadImageFixHeight(url: String, model: Int) {
  try {
    // Only a GIF with model 1 is played as an animation; with any other model it is decoded as a
    // still bitmap and shown without a fade.
    if (url.isGif()) {
      if (model == 1) {
        Glide.with(context)
          .asGif()
          .load(Uri.parse(url))
          .apply(ImageHelper.optionOfRoundCorner4)
          .into(this)
      } else {
        Glide.with(context)
          .asBitmap()
          .load(url)
          .apply(ImageHelper.optionOfRoundCorner4)
          .into(this)
      }
    } else {
      Glide.with(context)
        .asBitmap()
        .load(Uri.parse(url))
        .apply(ImageHelper.optionOfRoundCorner4)
        .transition(
          BitmapTransitionOptions.withCrossFade()
        ).into(this)
    }
  } catch (e: Exception) {
    // Anything thrown while the request is built is logged and swallowed, so the view keeps
    // whatever it showed before.
    e.printStackTrace()
    LoggerHolder.logger.error(e.message)
  }
}

fun loadCenterCrop(view: ImageView?, url: String?, placeHolder: Int = 0) {
  if (view == null) return
  // A blank url with placeHolder 0 leaves the view as it was.
  if (url != null && !url.isBlank()) {
    Glide.with(view.context)
      .load(url)
      .apply(ImageHelper.optionOfCenterCrop)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else if (placeHolder != 0) {
    // The placeholder is set directly rather than through Glide, so it is neither centre-cropped
    // nor faded in.
    view.setImageResource(placeHolder)
  }
}

fun loadCenterCrop(view: ImageView?, url: Uri?) {
  if (view == null) return
  // A null Uri leaves the view untouched; there is no placeholder.
  if (url == null) return
  Glide.with(view.context)
    .`as`(Drawable::class.java)
    .load(url)
    .apply(ImageHelper.optionOfCenterCrop)
    .transition(DrawableTransitionOptions.withCrossFade())
    .into(view)
}

fun loadCenterCrop(view: ImageView?, @DrawableRes placeHolder: Int) {
  if (view == null) return
  Glide.with(view.context)
    .load(placeHolder)
    .apply(ImageHelper.optionOfCenterCrop)
    .transition(DrawableTransitionOptions.withCrossFade())
    .into(view)
}

fun loadFitCenter(view: ImageView?, url: Uri?, placeHolder: Int = 0) {
  if (view == null) return
  if (url != null && !url.toString().isBlank()) {
    Glide.with(view.context)
      .`as`(Drawable::class.java)
      .load(url)
      .apply(ImageHelper.optionOfFitCenter)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else if (placeHolder != 0) {
    view.setImageResource(placeHolder)
  }
}

fun loadCenterInside(view: ImageView?, url: String?, placeHolder: Int = 0) {
  if (view == null) return
  if (url != null && !url.isBlank()) {
    Glide.with(view.context)
      .load(url)
      .apply(ImageHelper.optionOfCenterInside)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else if (placeHolder != 0) {
    view.setImageResource(placeHolder)
  }
}

fun loadCircle(view: ImageView?, url: String?) {
  if (view == null) return
  // A null or blank url does nothing, so the view keeps its previous image.
  if (url != null && !url.isBlank()) {
    Glide.with(view.context)
      .load(url)
      .apply(ImageHelper.optionOfCircle)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  }
}

fun loadCircle(view: ImageView?, @DrawableRes placeHolder: Int) {
  if (view == null) return
  Glide.with(view.context)
    .load(placeHolder)
    .apply(ImageHelper.optionOfCircle)
    .transition(DrawableTransitionOptions.withCrossFade())
    .into(view)
}

fun loadUserHead(view: ImageView?, url: String? = null) {
  if (view == null) return
  if (url != null && !url.isBlank()) {
    Glide.with(view.context)
      .load(url)
      .apply(ImageHelper.optionOfCircle)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  } else {
    // The fallback head is set directly and is not cut to a circle.
    view.setImageResource(R.drawable.ic_head)
  }
}

fun ImageView.loadUserImage(url: String?) {
  // TextUtils.isEmpty is true only for null or "", so a url of " " reaches loadCircle(this, url),
  // which ignores it and leaves the view unchanged.
  if (TextUtils.isEmpty(url)) {
    loadCircle(this, R.drawable.default_head)
  } else {
    loadCircle(this, url)
  }
}

/**
 * uri is a file path: " /x/clip.mp4" is wrapped with Uri.fromFile before Glide decodes a still
 * frame from it.
 */
fun loadVideoThumbNail(view: ImageView?, uri: String?) {
  if (view == null) return
  if (uri != null && !uri.isBlank()) {
    Glide.with(view.context)
      .`as`(Drawable::class.java)
      .load(Uri.fromFile(File(uri)))
      .apply(ImageHelper.optionOfRoundCorner4)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(view)
  }
}

/**
 * Placeholder ColorDrawables keyed by colour resource id, filled only by loadImage(ImageView?,
 * String?, ...) and never cleared.
 */
val drawableMap = mutableMapOf<Int, Drawable>()

// The loaders above in the extension form that most callers use; option names the same corner
// option as corner.
@JvmName("loadImageExt1")
fun ImageView.loadImage(
  url: String? = null,
  @DrawableRes placeHolder: Int = R.color.md_amber_500,
  corner: RequestOptions = ImageHelper.optionOfRoundCorner4
) = loadImage(this, url, placeHolder, corner)

/**
 * option is passed as corner, so the placeholder colour stays md_amber_500.
 */
@JvmName("loadImageWithOption")
fun ImageView.loadImage(url: String?, option: RequestOptions) = loadImage(this, url, corner = option)

/** A dream's cover image, with the default corner. */
fun ImageView.loadDreamImage(url: String?) = loadImage(this, url)

/** A dream's background image, with the 12dp corner that the dream headers use. */
fun ImageView.loadDreamBgImage(url: String?) = loadImage(this, url, corner = ImageHelper.optionOfRoundCorner12)

/**
 * Without a distinct JVM name this would compile to the same static signature, (ImageView,
 * String), as the extension loadDreamBgImage above.
 */
@JvmName("loadDreamBgImageOf")
fun loadDreamBgImage(view: ImageView?, url: String? = null) =
  loadImage(view, url, corner = ImageHelper.optionOfRoundCorner12)

/**
 * The extension compiles to a static method taking (ImageView, String, int), the same signature as
 * the top-level loadCenterCrop, so each extension here needs its own JVM name.
 */
@JvmName("loadCenterCropExt1")
fun ImageView.loadCenterCrop(url: String?, placeHolder: Int = 0) = loadCenterCrop(this, url, placeHolder)

@JvmName("loadCenterCropExt2")
fun ImageView.loadCenterCrop(url: Uri?) = loadCenterCrop(this, url)

@JvmName("loadCenterCropExt3")
fun ImageView.loadCenterCrop(@DrawableRes placeHolder: Int) = loadCenterCrop(this, placeHolder)

@JvmName("loadCircleExt1")
fun ImageView.loadCircle(url: String?) = loadCircle(this, url)

@JvmName("loadCircleExt2")
fun ImageView.loadCircle(@DrawableRes placeHolder: Int) = loadCircle(this, placeHolder)

/**
 * The top-level val drawableMap already compiles to a getter named getDrawableMap, so this
 * function takes another JVM name.
 */
@JvmName("drawableMapOf")
fun getDrawableMap(): MutableMap<Int, Drawable> = drawableMap

/** Shows a drawable resource whole inside the view. */
fun ImageView.loadCenterInsideRes(@DrawableRes res: Int) {
  // No corner option and no cross-fade here.
  Glide.with(context).load(res).centerInside().into(this)
}

/**
 * The width and height of the image file at path, read from its header without decoding it;
 * both are 0 (or -1) when the file can't be read.
 */
fun calImageSize(path: String): IntArray {
  // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; a 4000×3000 JPEG
  // gives [4000, 3000].
  val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
  android.graphics.BitmapFactory.decodeFile(path, options)
  return intArrayOf(options.outWidth, options.outHeight)
}

/** A dream's image in a list row or header, with the default corner. */
fun loadCornerDream(view: ImageView?, url: String?) = loadImage(view, url)

/** Any image in a list row, with the default corner. */
fun loadCornerImage(view: ImageView?, url: String?) = loadImage(view, url)

/**
 * A still image opens in the zoomable subsampling view, fitted inside the screen; a GIF keeps the
 * animated view that the image-view factory made.
 */
fun com.github.piasy.biv.view.BigImageView.useSSIV(isGif: Boolean) {
  if (isGif) return
  // The still image starts scaled to fit wholly inside the view, and can then be zoomed up to 8×;
  // ?. skips the limit when the subsampling view is null.
  setInitScaleType(com.github.piasy.biv.view.BigImageView.INIT_SCALE_TYPE_CENTER_INSIDE)
  ssiv?.maxScale = 8f
}

/** The user's head image, cut to a circle. */
fun loadHeadImage(view: ImageView?, url: String?) = loadCircle(view, url)

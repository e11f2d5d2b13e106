package transformation

/** Rounds a bitmap's corners by a radius in pixels: Glide's RoundedCorners. */
typealias RoundCornerTransformation = com.bumptech.glide.load.resource.bitmap.RoundedCorners

package anim

/** The standard easing curve: androidx's FastOutSlowInInterpolator. */
typealias StandardInterpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator

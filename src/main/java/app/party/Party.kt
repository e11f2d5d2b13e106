/*
 * Immutable configuration for one burst: launch angle and spread, speed bounds and damping, size,
 * color and shape choices, lifetime with optional fade-out, start position, delay, rotation
 * handler and emitter.
 */
package app.party

import app.emitter.Emitter
import app.shape.CircleShape
import app.shape.Shape
import app.shape.ShapeKind
import app.shape.SquareShape
import com.bumptech.glide.b_2

data class Party(
    val angle: Int = 0,
    val spread: Int,
    val speed: Float,
    val maxSpeed: Float,
    val damping: Float = 0.9f,
    val size: List<ShapeKind> = listOf(ShapeKind.Small, ShapeKind.Medium, ShapeKind.Large),
    val colors: List<Int>,
    val shapes: List<Shape> = listOf(CircleShape, SquareShape),
    val timeToLive: Long = 2000,
    val fadeOutEnabled: Boolean = true,
    val position: b_2,
    val delay: Int = 0,
    val rotation: ClickHandler = ClickHandler(),
    val emitter: Emitter
)

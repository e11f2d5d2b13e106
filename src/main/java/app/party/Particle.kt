/*
 * Immutable snapshot of one particle's position, size, color, rotation, scale, shape and alpha.
 */
package app.party

import app.shape.Shape

data class Particle(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val color: Int,
    val rotation: Float,
    val scaleX: Float,
    val shape: Shape,
    val alpha: Int
)

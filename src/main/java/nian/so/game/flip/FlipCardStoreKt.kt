/*
 * Card count of a level is rows times columns, so 4x5 gives 20.
 */
@file:JvmName("FlipCardStoreKt")

package nian.so.game.flip

val FlipLevel.length: Int
    get() = row * col

/*
 * Carries a picked colour; eventIndex defaults to -1 when not given.
 */
package nian.so.colorpicker

class ColorPickEvent(val eventIndex: Int = -1, val color: Int)

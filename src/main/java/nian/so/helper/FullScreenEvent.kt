/*
 * Event holding a single Boolean. As a plain class, its instances compare by identity.
 */
package nian.so.helper

class FullScreenEvent(val fullScreen: Boolean)

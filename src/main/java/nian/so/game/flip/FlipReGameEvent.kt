/*
 * Empty marker class with no fields, usable as an EventBus signal.
 */
package nian.so.game.flip

class FlipReGameEvent {
}

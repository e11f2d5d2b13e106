/*
 * Carries no data; the level sheet posts it on the EventBus after a tap.
 */
package nian.so.game.flip

class FlipLevelSelectedEvent {
}

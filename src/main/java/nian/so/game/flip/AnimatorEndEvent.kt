/*
 * Carries the view position whose left-out animation ended, sent via EventBus.
 */
package nian.so.game.flip

class AnimatorEndEvent(val viewPositionId:Int)

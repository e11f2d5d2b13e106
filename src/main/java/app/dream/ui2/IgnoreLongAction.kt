/*
 * A shared (Long) -> Unit callback that ignores the value it gets.
 */
package app.dream.ui2

object IgnoreLongAction : (Long) -> Unit {

    override fun invoke(value: Long) {}

}

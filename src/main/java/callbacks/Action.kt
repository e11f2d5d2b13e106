package callbacks

/**
 * A function of no arguments that gives a value of type T.
 */
interface Action<out T> : () -> T

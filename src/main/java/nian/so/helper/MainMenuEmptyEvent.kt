package nian.so.helper

/**
 * Every default-built instance has value 0 and compares equal to the others.
 */
data class MainMenuEmptyEvent(val value : Int = 0)

package app.fragment

/**
 * The pictures the chat page shows one of at random: the same set as RandomImageFragment's.
 */
object BackgroundResources {
    val ids: List<Int> get() = ChatGroup.ImageResourceList
}

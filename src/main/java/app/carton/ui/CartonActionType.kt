package app.carton.ui

/**
 * What a tap on a carton item asks for. The item list dispatches on these values; the menu of an
 * item uses the mixed-case ones.
 */
enum class CartonActionType {
    ADD, DELETE, MOVE, SHOW, INFO, LINK1, LINK2, LINK3,
    Clone, Delete, Edit, Move, OpenLink1, OpenLink2, OpenLink3, DetailDate
}

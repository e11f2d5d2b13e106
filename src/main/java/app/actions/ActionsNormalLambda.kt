package app.actions

/**
 * A one-argument action that the dispatch listeners hand their value to.
 */
typealias ActionsNormalLambda = (Any?) -> Unit

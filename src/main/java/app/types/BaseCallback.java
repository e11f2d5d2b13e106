package app.types;

/**
 * Common parent of the callback interfaces in package callbacks (OneArgFunction, TwoArgFunction,
 * the marker callbacks); it declares no members of its own.
 */
public interface BaseCallback {
}

/*
 * A stateless ContextKey, shared through the static INSTANCE field.
 */
package app.coroutines.context;

public final class ContextKeyObject implements ContextKey {
    public static final ContextKeyObject INSTANCE = new ContextKeyObject();
}

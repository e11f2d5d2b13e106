/*
 * The operations a coroutine context offers: folding over its elements, lookup and removal by
 * ContextKey, and joining with another context.
 */
package app.coroutines.context;

import callbacks.TwoArgFunction;

public interface CoroutineContext {

    Object fold(Object initial, TwoArgFunction operation);

    CoroutineElement get(ContextKey contextKey);

    CoroutineContext minusKey(ContextKey contextKey);

    CoroutineContext plus(CoroutineContext context);
}

/*
 * A base for context elements that also act as a one-element context: each instance keeps the
 * ContextKey given at construction, fold applies the operation once to the initial value and this
 * element, and lookup, key removal and joining are handed to static helpers on Position.
 */
package app.coroutines.context;

import callbacks.TwoArgFunction;

import com.bumptech.glide.Position;

public abstract class AbstractContextElement implements CoroutineElement {
    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineElement get(ContextKey contextKey) {
        return Position.getElementOf(this, contextKey);
    }

    @Override
    public CoroutineContext minusKey(ContextKey contextKey) {
        return Position.minusKeyOf(this, contextKey);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return Position.plusContextOf(this, context);
    }
}

package app.coroutine.base;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The continuation of a suspend function written in Java: Kotlin's ContinuationImpl, which takes
 * the context of its completion, builds its intercepted continuation once and releases it when
 * done.
 */
public abstract class InterceptedContinuation extends ContinuationImpl {
    public InterceptedContinuation(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }

    public InterceptedContinuation(Continuation<Object> completion) {
        super(completion);
    }
}

/*
 * Base for continuations restricted to the empty coroutine context. The constructor rejects any
 * parent continuation that carries another context, and getContext always reports the empty one.
 */
package app.coroutine.base;

import app.coroutines.context.Continuation;
import app.coroutines.context.CoroutineContext;
import app.coroutines.context.EmptyContext;

public abstract class RestrictedContinuationImpl extends ContinuationBase {
   public RestrictedContinuationImpl(Continuation continuation) {
      super(continuation);
      // A null parent passes this check.
      if (continuation != null && continuation.getContext() != EmptyContext.INSTANCE) {
         throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
      }
   }

   @Override
   public final CoroutineContext getContext() {
      return EmptyContext.INSTANCE;
   }
}

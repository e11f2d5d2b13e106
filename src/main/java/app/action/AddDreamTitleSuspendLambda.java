/*
 * Runs a two-argument suspending lambda that, when its host has a context, calls the
 * add-dream-title lookup on that context, then finishes with Unit. invoke builds a fresh instance
 * through create and runs its body once. The body never suspends, so each call completes in a
 * single step.
 */
package app.action;

import android.content.Context;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.coroutines.scope.CoroutineScope;
import app.types.Unit;
import callbacks.TwoArgFunction;
import com.bumptech.glide.e_2;
import nian.so.helper.ContextExtKt;

public final class AddDreamTitleSuspendLambda extends LambdaContinuation implements TwoArgFunction {
   public final SortFragment host;

   public AddDreamTitleSuspendLambda(SortFragment host, Continuation continuation) {
      super(2, continuation);
      this.host = host;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Each coroutine start gets its own instance bound to the same host; the incoming value is
      // not kept.
      return new AddDreamTitleSuspendLambda(this.host, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // The return value of invokeSuspend is discarded, and Unit is always returned.
      AddDreamTitleSuspendLambda lambda = (AddDreamTitleSuspendLambda) create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons objective = CoroutineSingletons.COROUTINE_SUSPENDED;
      e_2.X(result);
      Context context = this.host.getContext();
      // Skipped entirely when the host reports no context.
      if (context != null) {
         ContextExtKt.getUserAddDreamTitle(context);
      }

      return Unit.INSTANCE;
   }
}

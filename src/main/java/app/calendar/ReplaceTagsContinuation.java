/*
 * A coroutine body that replaces the periods list of a MenstruationFragment with the tags given at
 * construction, then returns the result of the repository's static loadConfig. invoke creates a
 * copy bound to the supplied continuation and runs it straight away. create passes on the same
 * owner and the same list reference, so every copy shares one tags list.
 */
package app.calendar;

import java.util.Collection;
import java.util.List;

import scope.CoroutineScope;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;

import callbacks.TwoArgFunction;

/**
 * フラグメントの一覧を指定のリストで置き換えるコルーチン処理。
 */
public final class ReplaceTagsContinuation extends LambdaContinuation implements TwoArgFunction {
  public final MenstruationFragment owner;
  public final List tags;

  public ReplaceTagsContinuation(MenstruationFragment owner, List tags, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
    this.tags = tags;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new ReplaceTagsContinuation(this.owner, this.tags, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ReplaceTagsContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons _coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    kotlin.ResultKt.throwOnFailure(obj);
    MenstruationFragment fragment = this.owner;
    fragment.periods.clear();
    Collection tagList = this.tags;
    // An empty tags list leaves periods cleared.
    if (!tagList.isEmpty()) {
      fragment.periods.addAll(tagList);
    }
    ((MenstruationRepository) fragment.repository.getValue()).getClass();
    return MenstruationRepository.loadConfig();
  }
}

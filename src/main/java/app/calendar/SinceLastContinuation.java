/*
 * A coroutine body that writes a message into the calendar fragment's empty-state text view. The
 * message gives the days since the last occurrence and how many days the next expected date has
 * been passed. Both counts are fixed at construction and carried unchanged into the copies that
 * create makes. invoke runs the body at once and returns Unit.
 */
package app.calendar;

import scope.CoroutineScope;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;

import callbacks.TwoArgFunction;

/**
 * 前回からの日数と次回予定を超過した日数を表示するコルーチン処理。
 */
public final class SinceLastContinuation extends LambdaContinuation implements TwoArgFunction {
  public final CalendarFragment owner;
  public final int sinceDays;
  public final int intervalDays;

  public SinceLastContinuation(CalendarFragment owner, int sinceDays, int intervalDays, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
    this.sinceDays = sinceDays;
    this.intervalDays = intervalDays;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new SinceLastContinuation(this.owner, this.sinceDays, this.intervalDays, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    // The result of invokeSuspend is discarded, so a caller of invoke always gets Unit.
    SinceLastContinuation sinceLast = (SinceLastContinuation) create((CoroutineScope) scope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    sinceLast.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons _coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    kotlin.ResultKt.throwOnFailure(obj);
    // With sinceDays 35 and intervalDays 7 the text reads 距上次 35 天，距下次超 7 天; the 超 marks the
    // second count as days past the next date.
    this.owner.getEmptyText().setText("距上次 " + this.sinceDays + " 天，距下次超 " + this.intervalDays + " 天");
    return Unit.INSTANCE;
  }
}

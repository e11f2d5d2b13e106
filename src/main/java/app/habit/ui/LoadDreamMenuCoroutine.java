/*
 * Loads the owning HabitCheckinFragment's dream by its id, parses that dream's menu, then loads
 * the fragment's steps. Unlike the sibling coroutines, invoke returns what invokeSuspend returns,
 * so the caller gets the boxed count from loadSteps.
 */
package app.habit.ui;

import kotlinx.coroutines.CoroutineScope;
import app.core.CommonHelpers;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;
import nian.so.habit.DreamMenu;
import nian.so.model.Dream;
import nian.so.model.NianStore;

public final class LoadDreamMenuCoroutine extends LambdaContinuation implements TwoArgFunction {
   public final HabitCheckinFragment owner;

   public LoadDreamMenuCoroutine(HabitCheckinFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadDreamMenuCoroutine(owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadDreamMenuCoroutine)create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      NianStore store = CommonHelpers.getStore(result, "getInstance(...)");
      HabitCheckinFragment fragment = owner;
      Dream dream = CommonHelpers.findDreamById(store, fragment.getDreamId());
      fragment.dream = dream;
      String menuJson;
      DreamMenu menu;
      // The menu is parsed only when a dream was found and its sExt2 text is non-null; otherwise
      // dreamMenu is set to null, replacing any earlier menu.
      if (dream != null && (menuJson = dream.getSExt2()) != null) {
         menu = HabitReminderUtils.INSTANCE.parseMenu(menuJson);
      } else {
         menu = null;
      }

      fragment.dreamMenu = menu;
      // dream and dreamMenu are assigned before loadSteps runs, so it is called with both fields
      // already updated for this id.
      int loaded = fragment.loadSteps();
      return new Integer(loaded);
   }
}

/*
 * Finds the dream that has the money-dream activity's id, parses its sExt2 text into a DreamMenu
 * and stores both on the activity. No colour is derived here; the activity receives only the dream
 * and the menu. The body runs once per invoke and returns Unit.
 */
package app.dream.ui3;

import app.core.CommonHelpers;
import app.habit.ui.HabitReminderUtils;
import nian.so.habit.DreamMenu;
import nian.so.model.Dream;
import nian.so.model.NianStore;
import nian.so.view.NewMoneyDreamA;

public final class LoadMoneyDreamMenuCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NewMoneyDreamA activity;
    public LoadMoneyDreamMenuCoroutine(NewMoneyDreamA newMoneyDreamA, kotlin.coroutines.Continuation continuation) {
        // The 2 is the lambda's arity, matching the two-argument invoke.
        super(2, continuation);
        this.activity = newMoneyDreamA;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new LoadMoneyDreamMenuCoroutine(this.activity, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        LoadMoneyDreamMenuCoroutine coroutine = (LoadMoneyDreamMenuCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        String sExt2;
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        NianStore instance = CommonHelpers.getNianStore(obj, "getInstance(...)");
        NewMoneyDreamA newMoneyDreamA = this.activity;
        // A null lookup result is stored on the activity as is.
        newMoneyDreamA.dream = CommonHelpers.findDreamById(instance, newMoneyDreamA.getDreamId());
        Dream dream = newMoneyDreamA.dream;
        DreamMenu menu = null;
        // parseMenu runs only when both the dream and its sExt2 are present; otherwise null is set
        // as the menu and replaces any earlier one.
        if (dream != null && (sExt2 = dream.sExt2) != null) {
            menu = HabitReminderUtils.INSTANCE.parseMenu(sExt2);
        }
        newMoneyDreamA.setDreamMenu(menu);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Loads the dream that has the activity's dream id from the store and parses its sExt2 text into a
 * DreamMenu. It then stores the dream, the menu and the menu's colour on the activity. Each step
 * writes to the activity in order, so later steps read the fields that earlier ones set.
 */
package app.dream.ui3;

import app.core.CommonHelpers;
import app.habit.ui.HabitReminderUtils;
import nian.so.habit.DreamMenu;
import nian.so.model.Dream;
import nian.so.model.NianStore;
import nian.so.view.NewDreamA;

public final class LoadDreamMenuCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NewDreamA activity;
    public LoadDreamMenuCoroutine(NewDreamA newDreamA, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = newDreamA;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new LoadDreamMenuCoroutine(this.activity, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        LoadDreamMenuCoroutine coroutine = (LoadDreamMenuCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        String sExt2;
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        NianStore instance = CommonHelpers.getNianStore(obj, "getInstance(...)");
        NewDreamA newDreamA = this.activity;
        // The found dream is stored on the activity before it is used; the null check below allows
        // for no match.
        newDreamA.dream = CommonHelpers.findDreamById(instance, newDreamA.getDreamId());
        Dream dream = newDreamA.dream;
        DreamMenu menu = null;
        // Without a dream or sExt2 text the menu stays null, and that null is still written to the
        // activity.
        if (dream != null && (sExt2 = dream.sExt2) != null) {
            menu = HabitReminderUtils.INSTANCE.parseMenu(sExt2);
        }
        newDreamA.setDreamMenu(menu);
        // The menu is read back through the getter rather than from the local, so the colour comes
        // from what the activity now holds.
        DreamMenu dreamMenu = newDreamA.getDreamMenu();
        String color = dreamMenu != null ? dreamMenu.getColor() : null;
        // A missing menu or colour becomes an empty string, so setColor never receives null.
        if (color == null) {
            color = "";
        }
        newDreamA.setColor(color);
        return kotlin.Unit.INSTANCE;
    }
}

package app.dream.ui3;

import app.core.CommonHelpers;
import app.habit.ui.HabitReminderUtils;
import nian.so.habit.DreamMenu;
import nian.so.model.Dream;
import nian.so.model.NianStore;
import nian.so.view.NewMoneyDreamA;

public final class LoadMoneyDreamMenuCoroutine extends j2.i_2 implements q2.p_2 {
    public final NewMoneyDreamA activity;
    public LoadMoneyDreamMenuCoroutine(NewMoneyDreamA newMoneyDreamA, h2.d_2 continuation) {
        super(2, continuation);
        this.activity = newMoneyDreamA;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new LoadMoneyDreamMenuCoroutine(this.activity, continuation);
    }

    /**
     * The result is discarded. Loaded values are left in the activity's dream and dreamMenu
     * fields.
     */
    public final Object invoke(Object obj, Object obj2) {
        LoadMoneyDreamMenuCoroutine coroutine = (LoadMoneyDreamMenuCoroutine) create((A2.v_2) obj, (h2.d_2) obj2);
        e2.j_2 unit = e2.j_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        String sExt2;
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        NianStore instance = CommonHelpers.getNianStore(obj, "getInstance(...)");
        NewMoneyDreamA newMoneyDreamA = this.activity;
        newMoneyDreamA.dream = CommonHelpers.findDreamById(instance, newMoneyDreamA.dreamId);
        Dream dream = newMoneyDreamA.dream;
        DreamMenu menu = null;
        // dreamMenu is null when no dream matches dreamId or when its sExt2 is null. Unlike the
        // non-money variant, no color is derived here.
        if (dream != null && (sExt2 = dream.sExt2) != null) {
            menu = HabitReminderUtils.parseMenu(sExt2);
        }
        newMoneyDreamA.dreamMenu = menu;
        return e2.j_2.a;
    }
}

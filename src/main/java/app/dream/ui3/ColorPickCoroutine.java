package app.dream.ui3;

import nian.so.event.ColorPickEvent;

public final class ColorPickCoroutine extends j2.i_2 implements q2.p_2 {
    public final BaseDreamMenuActivity fragment;
    public final ColorPickEvent event;
    public ColorPickCoroutine(BaseDreamMenuActivity baseDreamMenuActivity, ColorPickEvent colorPickEvent, h2.d_2 continuation) {
        super(2, continuation);
        this.fragment = baseDreamMenuActivity;
        this.event = colorPickEvent;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new ColorPickCoroutine(this.fragment, this.event, continuation);
    }

    /**
     * Returns unit in place of the invokeSuspend result, so callers only see the effect on the
     * color view.
     */
    public final Object invoke(Object obj, Object obj2) {
        ColorPickCoroutine colorPickCoroutine = (ColorPickCoroutine) create((A2.v_2) obj, (h2.d_2) obj2);
        e2.j_2 unit = e2.j_2.a;
        colorPickCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        BaseDreamMenuActivity baseDreamMenuActivity = this.fragment;
        // The new color is set on the view before c() is called on that same view.
        baseDreamMenuActivity.getColorView().setColor(event.getColor());
        baseDreamMenuActivity.getColorView().c();
        return e2.j_2.a;
    }
}

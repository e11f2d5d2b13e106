/*
 * Applies a picked colour to the activity's colour view. The event's colour is set on the view and
 * then the view's circle is shown. invoke builds a new instance through create, runs invokeSuspend
 * once and always returns Unit, discarding its result.
 */
package app.dream.ui3;

import nian.so.event.ColorPickEvent;

public final class ColorPickCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BaseDreamMenuActivity fragment;
    public final ColorPickEvent event;
    public ColorPickCoroutine(BaseDreamMenuActivity baseDreamMenuActivity, ColorPickEvent colorPickEvent, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = baseDreamMenuActivity;
        this.event = colorPickEvent;
    }

    /**
     * Builds a fresh coroutine that carries the same activity and event; the scope argument is not
     * kept.
     */
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ColorPickCoroutine(this.fragment, this.event, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        ColorPickCoroutine colorPickCoroutine = (ColorPickCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        colorPickCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        BaseDreamMenuActivity baseDreamMenuActivity = this.fragment;
        // setColor runs before showCircle, so the circle is shown after the new colour is already
        // in place.
        baseDreamMenuActivity.getColorView().setColor(event.getColor());
        baseDreamMenuActivity.getColorView().showCircle();
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Fills the font size fragment's two option lists from saved preferences. The left list is for
 * step text size and the right list is for step text spacing. Each list gets the same seven labels
 * in a fixed order, and an item is marked selected only when its label equals the saved value. The
 * right list is returned as the coroutine result.
 */
package app.dream.ui3;

import java.util.ArrayList;

import nian.so.helper.ContextExtKt;
import nian.so.view.TextSizeItem;

public final class TextSizeOptionsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamArchiveBase context;
    public final FontSizeEditFragment options;
    public TextSizeOptionsCoroutine(kotlin.coroutines.Continuation continuation, DreamArchiveBase dreamArchiveBase, FontSizeEditFragment fontSizeEditFragment) {
        // The 2 is the lambda's arity; the continuation comes first in this constructor, unlike
        // the others.
        super(2, continuation);
        this.context = dreamArchiveBase;
        this.options = fontSizeEditFragment;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new TextSizeOptionsCoroutine(continuation, this.context, this.options);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((TextSizeOptionsCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // Both saved values are read before either list is touched. A saved value that matches no
        // label leaves every item in that list unselected.
        String userStepTextSize = ContextExtKt.getUserStepTextSize(this.context);
        String userStepTextSpace = ContextExtKt.getUserStepTextSpace(this.context);
        FontSizeEditFragment fontSizeEditFragment = this.options;
        // Items are appended to the list the fragment already holds rather than replacing it, so
        // whatever the list contained before stays in front.
        ArrayList arrayList = fontSizeEditFragment.getLeftItems();
        // equals is called on the literal, so a null saved value gives false instead of throwing.
        arrayList.add(new TextSizeItem("极小", "极小".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("很小", "很小".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("较小", "较小".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("默认", "默认".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("较大", "较大".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("很大", "很大".equals(userStepTextSize)));
        arrayList.add(new TextSizeItem("极大", "极大".equals(userStepTextSize)));
        // The right list mirrors the left one but compares against the spacing value.
        ArrayList arrayList2 = fontSizeEditFragment.getRightItems();
        arrayList2.add(new TextSizeItem("极小", "极小".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("很小", "很小".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("较小", "较小".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("默认", "默认".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("较大", "较大".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("很大", "很大".equals(userStepTextSpace)));
        arrayList2.add(new TextSizeItem("极大", "极大".equals(userStepTextSpace)));
        return arrayList2;
    }
}

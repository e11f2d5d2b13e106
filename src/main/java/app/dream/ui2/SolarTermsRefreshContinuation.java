/*
 * Coroutine body that rebuilds a SolarTermsFragment's item list from its lazily loaded terms.
 * Terms are sorted, compared with the current local time, and any term whose span strictly
 * contains now is replaced by a copy carrying its elapsed fraction; the rest pass through
 * unchanged. invoke returns invokeSuspend's own result, the Boolean from refilling the list.
 */
package app.dream.ui2;

import java.util.ArrayList;


import nian.so.tools.SolarTermsFragment;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

public final class SolarTermsRefreshContinuation extends LambdaContinuation implements TwoArgFunction {
    public final SolarTermsFragment fragment;

    public SolarTermsRefreshContinuation(SolarTermsFragment solarTermsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = solarTermsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SolarTermsRefreshContinuation(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SolarTermsRefreshContinuation solarTermsRefreshContinuation = (SolarTermsRefreshContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        return solarTermsRefreshContinuation.invokeSuspend(Unit.INSTANCE);
    }

    // Rebuilds the item list, marking the term currently in progress with its elapsed fraction.
    @Override
    public final Object invokeSuspend(Object result) {
        Iterable sortedTerms;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        SolarTermsFragment solarTermsFragment = this.fragment;
        // The terms are taken in the order they start.
        sortedTerms = kotlin.collections.CollectionsKt.sortedWith(solarTermsFragment.termsLazy.getValue(), java.util.Comparator.comparing(SolarTerm::getDateStart));
        LocalDateTime now = LocalDateTime.now();
        ArrayList arrayList = new ArrayList();
        for (Object item : sortedTerms) {
            // Both bounds are strict: a term starting or ending exactly now is left as it is, and
            // several overlapping terms could each be marked.
            if (((SolarTerm) item).getDateStart().isBefore(now)) {
                SolarTerm solarTerm = (SolarTerm) item;
                LocalDateTime dateEnd = solarTerm.getDateEnd();
                if (now.isBefore(dateEnd)) {
                    long between = ChronoUnit.MINUTES.between(solarTerm.getDateStart(), dateEnd);
                    // Both spans are whole minutes, truncated, so the fraction moves in one-minute
                    // steps; a 21600-minute term with 5400 minutes gone gives 0.25.
                    float progress = (((float) ChronoUnit.MINUTES.between(solarTerm.getDateStart(), now)) * 1.0f) / ((float) between);
                    long termId = solarTerm.getId();
                    String name = solarTerm.getName();
                    String color = solarTerm.getColor();
                    LocalDateTime dateStart = solarTerm.getDateStart();
                    LocalDateTime dateEnd2 = solarTerm.getDateEnd();
                    item = new SolarTerm(termId, name, true, progress, color, dateStart, dateEnd2);
                }
            }
            arrayList.add(item);
        }
        // The fragment's own list is cleared and refilled in place rather than replaced, so code
        // holding that list sees the new entries; the Boolean from addAll, true when any term
        // exists, becomes the coroutine's result.
        ArrayList items = solarTermsFragment.getItems();
        items.clear();
        return items.addAll(arrayList);
    }
}

package app.dream.ui2;

import java.util.ArrayList;
import java.util.List;

import f2.g_2;

import nian.so.tools.SolarTermsFragment;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

public final class SolarTermsRefreshContinuation extends i_2 implements p_2 {
    public final SolarTermsFragment fragment;

    public SolarTermsRefreshContinuation(SolarTermsFragment solarTermsFragment, d_2 continuation) {
        super(2, continuation);
        this.fragment = solarTermsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new SolarTermsRefreshContinuation(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SolarTermsRefreshContinuation solarTermsRefreshContinuation = (SolarTermsRefreshContinuation) create((v_2) scope, (d_2) continuation);
        // Unlike the sibling bodies, this returns what invokeSuspend returns, which is the addAll
        // flag, not the unit value.
        return solarTermsRefreshContinuation.invokeSuspend(j_2.a);
    }

    // Rebuilds the item list, marking the term currently in progress with its elapsed fraction.
    @Override
    public final Object invokeSuspend(Object result) {
        Iterable sortedTerms;
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        SolarTermsFragment solarTermsFragment = this.fragment;
        sortedTerms = g_2.Q0((List) solarTermsFragment.termsLazy.getValue(), new s.f_2(10));
        // The time is read once, so every term is compared against the same instant.
        LocalDateTime now = LocalDateTime.now();
        ArrayList arrayList = new ArrayList();
        for (Object item : sortedTerms) {
            // Both bounds are strict: a term that starts or ends exactly now is left unmarked.
            if (((SolarTerm) item).dateStart.isBefore(now)) {
                SolarTerm solarTerm = (SolarTerm) item;
                LocalDateTime dateEnd = solarTerm.dateEnd;
                if (now.isBefore(dateEnd)) {
                    long between = ChronoUnit.MINUTES.between(solarTerm.dateStart, dateEnd);
                    // This is the fraction of elapsed minutes. For example, 5400 of 21600 gives
                    // 0.25. It stays below 1 because now is before the end.
                    float progress = (((float) ChronoUnit.MINUTES.between(solarTerm.dateStart, now)) * 1.0f) / ((float) between);
                    int termId = solarTerm.termId;
                    String name = solarTerm.name;
                    String color = solarTerm.color;
                    LocalDateTime dateStart = solarTerm.dateStart;
                    LocalDateTime dateEnd2 = solarTerm.dateEnd;
                    // A new instance replaces the term in the output, and the entry in the source
                    // list is left unchanged.
                    item = new SolarTerm(termId, name, true, progress, color, dateStart, dateEnd2);
                }
            }
            arrayList.add(item);
        }
        ArrayList items = solarTermsFragment.items;
        // The list is refilled in place, so anything holding a reference to it sees the new
        // contents.
        items.clear();
        return items.addAll(arrayList);
    }
}

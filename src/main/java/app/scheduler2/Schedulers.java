/*
 * Reads enqueued work specs from the database and hands them to the registered schedulers. Inside
 * one transaction it fetches the specs eligible under the configured limit (configuration.h passed
 * to the DAO's c) and all enqueued specs. It also passes each eligible spec's id and the current
 * time to the DAO's k. After the transaction ends, limited schedulers receive the eligible set and
 * unlimited schedulers receive the full set.
 */
package app.scheduler2;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

import app.reviewcards.c_2;
import app.reviewcards.n;
import w0.i_2;
import w0.j_2;

public abstract class Schedulers {
    public static final String TAG = n.e("Schedulers");

    public static void schedule(c_2 configuration, WorkDatabase workDatabase, List<Scheduler> schedulers) {
        // With a null or empty scheduler list the database is never opened or touched.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }
        ArrayList<i_2> eligibleWorkSpecs;
        ArrayList<i_2> allEnqueueWorkSpecs;
        j_2 workSpecDao = workDatabase.n();
        // The reads and the k updates share one transaction, so an exception before
        // setTransactionSuccessful rolls back every k update.
        workDatabase.beginTransaction();
        try {
            // Enqueued workSpecs when scheduling limits are applicable.
            eligibleWorkSpecs = workSpecDao.c(configuration.h);

            // Enqueued workSpecs when scheduling limits are not applicable.
            allEnqueueWorkSpecs = workSpecDao.b();
            if (eligibleWorkSpecs.size() > 0) {
                // One timestamp is taken for the whole pass, so every eligible spec gets the same
                // value.
                long now = System.currentTimeMillis();
                for (i_2 workSpec : eligibleWorkSpecs) {
                    workSpecDao.k(workSpec.a, now);
                }
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }

        // Scheduling happens only after endTransaction, so schedulers are called without the
        // transaction held.
        if (eligibleWorkSpecs.size() > 0) {
            // Schedulers with limited slots get the eligible work specs.
            i_2[] eligibleWorkSpecsArray = eligibleWorkSpecs.toArray(new i_2[eligibleWorkSpecs.size()]);
            for (Scheduler scheduler : schedulers) {
                if (scheduler.hasLimit()) {
                    scheduler.schedule(eligibleWorkSpecsArray);
                }
            }
        }

        // Each scheduler receives only one of the two arrays, chosen by hasLimit; when a list is
        // empty, its schedulers are not called.
        if (allEnqueueWorkSpecs.size() > 0) {
            // Schedulers without limits get all enqueued work specs.
            i_2[] enqueuedWorkSpecsArray = allEnqueueWorkSpecs.toArray(new i_2[allEnqueueWorkSpecs.size()]);
            for (Scheduler scheduler : schedulers) {
                if (!scheduler.hasLimit()) {
                    scheduler.schedule(enqueuedWorkSpecsArray);
                }
            }
        }
    }
}

/*
 * Enumerates all non-empty subsets of an array of Long values by recursing on the prefix that
 * lacks the last element. Each level keeps the prefix's subsets, adds the last value alone, then
 * adds a copy of each prefix subset with the last value appended, so n values yield 2^n - 1
 * arrays.
 */
package app.dream.ui2;

import java.util.ArrayList;
import nian.so.tools.PriceTotalItem;

public abstract class Combinations {
    public static final ArrayList<PriceTotalItem> results = new ArrayList<>();

    // Returns every non-empty subset of the given values, each keeping the input order.
    @SuppressWarnings("unchecked")
    public static ArrayList<Long[]> combinations(Long[] values) {
        ArrayList result = new ArrayList();
        // No values (no item tracked) give no subsets.
        if (values.length == 0) {
            return result;
        }
        if (values.length == 1) {
            // A single value yields itself as the one subset; the list holds the caller's array,
            // not a copy.
            result.add(values);
        } else {
            int length = values.length - 1;
            Long[] head = new Long[length];
            for (int i = 0; i < length; i++) {
                head[i] = -1L;
            }
            System.arraycopy(values, 0, head, 0, values.length - 1);
            ArrayList combinations = combinations(head);
            // Taken before anything is appended, so the loop below extends only the prefix
            // subsets: for [a, b] the prefix gives [a], then [b] and [a, b] are added.
            int size = combinations.size();
            combinations.add(new Long[]{values[values.length - 1]});
            for (int index = 0; index < size; index++) {
                Long[] extended = new Long[((Object[]) combinations.get(index)).length + 1];
                for (int k = 0; k < extended.length; k++) {
                    extended[k] = -1L;
                }
                System.arraycopy(combinations.get(index), 0, extended, 0, ((Object[]) combinations.get(index)).length);
                extended[extended.length - 1] = values[values.length - 1];
                combinations.add(extended);
            }
            result = combinations;
        }
        return result;
    }
}

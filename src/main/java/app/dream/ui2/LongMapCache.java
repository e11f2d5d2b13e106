package app.dream.ui2;

import java.util.LinkedHashMap;

public abstract class LongMapCache {
    public static final LinkedHashMap entries = new LinkedHashMap();
    /** The ids of the recently opened steps (BigStepContentA): the same map. */
    public static final LinkedHashMap recentStepIds = entries;

    static {
        // The map always starts with the single mapping 0 to 0 when the class loads.
        entries.put(0L, 0L);
    }
}

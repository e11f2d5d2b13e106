/*
 * Holds one shared raw HashSet, created once at class load.
 */
package app.dream.ui2;

import java.util.HashSet;

public abstract class ObjectSets {
    public static final HashSet items = new HashSet();
}

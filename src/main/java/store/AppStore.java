/*
 * Exposes one shared AppStore and the NianStore instance, both set at class load.
 */
package store;

import nian.so.model.NianStore;

public final class AppStore {

    public static final AppStore INSTANCE = new AppStore();

    public static final NianStore store = NianStore.getInstance();

}

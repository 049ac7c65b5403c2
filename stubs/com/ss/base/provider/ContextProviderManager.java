// Stand-in for the maker's base library: keeps the ContextProvider the app registers at start.
package com.ss.base.provider;

public class ContextProviderManager {
    private static final ContextProviderManager INSTANCE = new ContextProviderManager();

    private ContextProvider provider;

    public static ContextProviderManager getInstance() {
        return INSTANCE;
    }

    /** A later registration replaces the earlier one. */
    public void register(ContextProvider provider) {
        this.provider = provider;
    }
}

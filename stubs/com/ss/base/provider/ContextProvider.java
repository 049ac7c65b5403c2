// Stand-in for the maker's base library: a source of the app's Context that modules register
// with ContextProviderManager. Holds no members: nothing in the build calls one.
package com.ss.base.provider;

public interface ContextProvider {
}

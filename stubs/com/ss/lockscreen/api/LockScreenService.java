// Stand-in for the maker's lock-screen SDK: the type under which the app registers its
// lock-screen service. Holds no members: nothing in the build calls one.
package com.ss.lockscreen.api;

public interface LockScreenService {
}

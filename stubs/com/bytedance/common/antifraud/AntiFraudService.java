// Stand-in for the maker's anti-fraud SDK, which no registry serves: the type under which the app
// holds the anti-fraud manager. Holds no members: nothing in the build calls one.
package com.bytedance.common.antifraud;

public interface AntiFraudService {
}

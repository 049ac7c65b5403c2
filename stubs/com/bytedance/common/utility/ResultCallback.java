// Stand-in for the maker's utility callback type (com.bytedance.common.utility.ResultCallback), which
// the app names as a parameter type.
package com.bytedance.common.utility;

public interface ResultCallback {
}

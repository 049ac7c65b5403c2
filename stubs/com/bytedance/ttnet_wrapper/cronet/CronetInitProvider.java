// Stand-in for the maker's TTNet wrapper SDK: the type under which the app registers the helper
// that hands the network adapter to Cronet. Holds no members: nothing in the build calls one.
package com.bytedance.ttnet_wrapper.cronet;

public interface CronetInitProvider {
}

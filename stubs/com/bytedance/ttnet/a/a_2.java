// Stand-in for the maker's TTNet SDK (obfuscated name kept): the adapter through which its Cronet
// engine calls back into the app's network layer.
package com.bytedance.ttnet.a;

public interface a_2 {
}

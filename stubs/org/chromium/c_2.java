// Stand-in for the maker's Cronet build inside its TTNet SDK (obfuscated name kept): the process-wide
// holder of the TTNet adapter used by Cronet's dynamic loader.
package org.chromium;

import com.bytedance.ttnet.a.a_2;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private volatile a_2 adapter;

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(a_2 adapter) {
        this.adapter = adapter;
    }
}

// Stand-in for the maker's Cronet build inside its TTNet SDK (obfuscated name kept): the process-wide
// holder of the TTNet adapter used by the Cronet engine.
package org.chromium;

import com.bytedance.ttnet.a.a_2;

public class d {
    private static final d INSTANCE = new d();

    private volatile a_2 adapter;

    public static d a() {
        return INSTANCE;
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }
}

/*
 * Hands one adapter to the objects returned by d.a() and c_2.a(), in that order.
 */
package com.ss.android.cronet.dynamic;

import com.bytedance.ttnet.a.a_2;
import com.bytedance.ttnet_wrapper.cronet.CronetInitProvider;

import org.chromium.c_2;
import org.chromium.d;

public class CronetInitHelper implements CronetInitProvider {

    /**
     * The same adapter reference goes to both, with no null check here.
     */
    public static void inJectAdapter(a_2 adapter) {
        d.a().setAdapter(adapter);
        c_2.a().a(adapter);
    }
}

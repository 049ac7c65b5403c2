// Stand-in for the maker's anti-fraud SDK, which no registry serves: the process-wide anti-fraud
// manager, made once for the application context.
package com.bytedance.common.antifraud;

import android.content.Context;

public class AntiFraudManager implements AntiFraudService {
    private static AntiFraudManager instance;
    private final Context context;

    private AntiFraudManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AntiFraudManager getInst(Context context) {
        if (instance == null) {
            instance = new AntiFraudManager(context);
        }
        return instance;
    }
}

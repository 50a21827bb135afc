// Stand-in for the GDPR consent helper com.utils.internal.GDPR, which no registry serves: it asks
// for no consent and only keeps the context that it was started with.
package com.utils.internal;

import android.content.Context;

public class GDPR {
    private static final GDPR instance = new GDPR();
    private Context context;

    public static GDPR getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return context != null;
    }
}

// Stand-in for the Facebook sign-in SDK (a sign-in service, not rebuilt): it only records that it
// was initialised.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static boolean initialized;

    /**
     * The context is ignored here, whereas the real SDK reads its app settings through it.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}

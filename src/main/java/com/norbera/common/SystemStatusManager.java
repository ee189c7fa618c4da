/*
 * Creates its one instance on the first getManager call. The method is synchronized, so concurrent
 * first calls still share that one instance.
 */
package com.norbera.common;

/**
 * The app-wide system status; one per process.
 */
public class SystemStatusManager {
    private static SystemStatusManager mManager;

    public static synchronized SystemStatusManager getManager() {
        if (mManager == null)
            mManager = new SystemStatusManager();
        return mManager;
    }
}

/*
 * Owns one AlertDataManager, created with the manager and handed out by getAlertDataManager.
 */
package com.norbera.common;

/**
 * Background work of the app; holds the alert data.
 */
public class BackgroundManager {
    private final AlertDataManager mAlertDataManager = new AlertDataManager();

    public AlertDataManager getAlertDataManager() {
        return mAlertDataManager;
    }
}

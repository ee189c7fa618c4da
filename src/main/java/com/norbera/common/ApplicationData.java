/*
 * Holds the app-wide objects and creates each one on first request: defines, user profile, the
 * layout table, and the background and download managers. The getters are synchronized, so
 * concurrent first calls share one instance. It also keeps the current main tabs and More screens
 * and the manifest update flags. exit releases the screens and closes the profile, after which
 * getUserProfile opens a fresh one.
 */
package com.norbera.common;

import android.content.Context;

import com.norbera.common.Activity.MainTabsActivity;
import com.norbera.common.Activity.MoreActivity;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Manifest.Defines;
import com.norbera.common.Table.LayoutTable;

/**
 * The app-wide data: defines, user profile, layout table, managers and the manifest update state.
 */
public class ApplicationData {
    /**
     * Null until the first defines() call, whose Defines constructor reads defines_0.xml from
     * assets.
     */
    private Defines mDefines;
    private UserProfile mUserProfile;
    private LayoutTable mLayoutTable;
    private BackgroundManager mBackgroundMgr;
    private DownloadLibraryManager mDownloadLibraryManager;
    /**
     * exit sets both screen fields back to null, so finished activities are no longer reachable
     * from here.
     */
    private MainTabsActivity mMainTabsActivity;
    private MoreActivity mMoreActivity;

    public String lastRemoteAppVersion = "";
    public boolean bInsufficientSpace = false;
    /** The manifest version queued for installing; -1 when none is. */
    public int manifestUpdateVersion = -1;
    public boolean bManifestUpdateError = false;

    /**
     * The context is not used; everything is created on demand.
     */
    public ApplicationData(Context context) {
    }

    public synchronized Defines defines() {
        if (mDefines == null)
            mDefines = new Defines();
        return mDefines;
    }

    /** "" when absent. */
    public String getDefine(String name) {
        return defines().Get(name);
    }

    public String getCurrentConfid() {
        return App.getManifest().getConfid();
    }

    public synchronized UserProfile getUserProfile() {
        if (mUserProfile == null)
            mUserProfile = new UserProfile();
        return mUserProfile;
    }

    /** The table of that name; "layout" is the only one. */
    public synchronized LayoutTable getTable(String name) {
        // Any other name yields null, so callers must check before use.
        if (!name.equals("layout"))
            return null;
        if (mLayoutTable == null)
            mLayoutTable = new LayoutTable();
        return mLayoutTable;
    }

    public synchronized BackgroundManager getBackgroundMgr() {
        if (mBackgroundMgr == null)
            mBackgroundMgr = new BackgroundManager();
        return mBackgroundMgr;
    }

    public synchronized DownloadLibraryManager getDownloadLibraryManager() {
        if (mDownloadLibraryManager == null)
            mDownloadLibraryManager = new DownloadLibraryManager();
        return mDownloadLibraryManager;
    }

    public void setMainTabsActivity(MainTabsActivity activity) {
        mMainTabsActivity = activity;
    }

    public void setMoreActivity(MoreActivity activity) {
        mMoreActivity = activity;
    }

    /** Lets go of the screens and closes the user profile. */
    public synchronized void exit() {
        mMainTabsActivity = null;
        mMoreActivity = null;
        // Closed only when it was created; nulling it makes the next getUserProfile build a new
        // one.
        if (mUserProfile != null)
            mUserProfile.close();
        mUserProfile = null;
    }

    public int GetDialogTheme() {
        return R.style.NorbeRaDialogTheme;
    }

    /** The user's name at the service urn, "" when none is stored. */
    public String getUsername(String urn) {
        UserProfileItem item = getUserProfile().GetItem("user", "username", urn);
        return item == null ? "" : item.GetVal();
    }

    public int getManifestUpdateVersion() {
        return manifestUpdateVersion;
    }

    public boolean manifestUpdateError() {
        return bManifestUpdateError;
    }
}

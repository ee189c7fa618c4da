/*
 * Sets up the process-wide application object: on creation it stores itself and its context in
 * static fields, starts crash reporting, then runs the startup chain of locale setup, the
 * discoverable-data copy, Facebook and Twitter setup, the background manager, the defines XML and
 * the manifest. Shared managers and application data are created lazily behind synchronized static
 * getters, so every caller gets one instance until resetData clears the data and manifest manager.
 * The static fields must be filled before startCrashlytics runs, because it reaches data(), which
 * builds ApplicationData from the stored context.
 */
package com.norbera.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.norbera.common.Manifest.Defines;
import com.norbera.common.Manifest.DefinesXml;
import com.norbera.common.Manifest.EPManifest;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Manifest.ManifestManager;
import com.norbera.common.Utils.BuildInfoHelper;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public abstract class App extends Application implements EPBaseInfoInterface {
    private static final String TAG = "App";
    private static App mApplication;
    private static SystemStatusManager mSystemStatusManager;
    private static ManifestManager mManifestManager;
    private static ApplicationData mApplicationData;
    private static Context mContext;

    static {
        // Runs once when the class is loaded, so the native library is loaded before onCreate and
        // any startup step run.
        System.loadLibrary("sqliteX");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are assigned before startCrashlytics, since getAppContext() and getApp()
        // are used throughout the chain that follows.
        mApplication = this;
        mContext = getApplicationContext();
        startCrashlytics(mContext);
        startup_bg(mContext);
    }


    // things that can run in the background
    public static void startup_bg(Context context) {
        // The language is set before EPLocal.init(), so initialization sees the active locale.
        EPLocal.SetLanguage(EPUtility.GetLocalForActiveLocale());
        EPLocal.init();
        // Discoverability
        App.getApp().UpdateDiscoverableData(context);
        // startup() reaches initializeTwitter, which builds its config from mContext, so it relies
        // on onCreate having set that field first.
        App.getApp().startup();
        App.data().getBackgroundMgr();
        new DefinesXml("./defines_0.xml", "defines").Open();
        App.getManifest();
    }
    /**
     * Copies user and messaging rows from the course file into userprofile.db when the course's
     * DISCOVERABLE_DATA_LAST_UPDATED is newer than the stored timestamp. For example, stored ""
     * gives lastTs 0 and a course value of "1500" is newer, so the copy runs and "1500" is saved.
     * The next call compares 1500 with 1500 and skips.
     */
    public void UpdateDiscoverableData(Context context) {
        long start = System.currentTimeMillis();

        long lastTs;
        try {
            // An empty stored timestamp means none was stored yet; any other unparsable one skips
            // the update entirely.
            String sLastTs = UserProfile.GetLastTsDisc();
            lastTs = sLastTs.isEmpty() ? 0 : Long.parseLong(sLastTs);
        } catch (NumberFormatException e) {
            return;
        }

        String manifestVer = getManifest().getManifestVersion();
        int ver = Integer.parseInt(manifestVer);
        // A negative manifest version skips the update before any file is opened.
        if(ver < 0) {return;}

        // The course file name is built from the version string, so version "12" opens
        // course_12.jet.
        NorbeRaDatabase epSystem = new NorbeRaDatabase(null, "course"+"_"+manifestVer+".jet",false);
        if(epSystem.OpenFile()) {
            // system data
            String val = epSystem.GetValue("SELECT value FROM defines WHERE name='DISCOVERABLE_DATA_LAST_UPDATED' ");
            if(!val.isEmpty()){
                long ts;
                try {
                    ts = Long.parseLong(val);
                } catch (NumberFormatException e) {
                    // The course database is closed on this early return as well, since the normal
                    // close at the end is bypassed.
                    epSystem.close();
                    return;
                }
                // system last updated is more recent
                if(ts > lastTs){
                    String fileName = FilesUtil.getDir() + "/userprofile.db";
                    File f = new File(fileName);
                    // If userprofile.db is missing or fails to open, no timestamp is saved, so a
                    // later call tries the copy again.
                    if(f.exists()) {
                        NorbeRaDatabase ep = new NorbeRaDatabase(null, "userprofile.db", false);
                        if (ep.OpenFile()) {
                            // get user id
                            String userid = ep.GetValue("SELECT val FROM userprofile WHERE eptable='user' AND type='id' AND idx='0'");

                            fileName = FilesUtil.getDir() + "/course_" + ver + ".jet";
                            // Attaching lets the INSERT ... SELECT statements below read
                            // course.user and course.messaging through the same connection.
                            ep.Execute("ATTACH DATABASE '" + fileName + "' AS course");

                            // The user table is emptied completely, while messaging keeps only
                            // rows whose userid equals the local user's. With an empty id, the
                            // WHERE clause is not added and all messaging rows are deleted.
                            ep.Execute("DELETE FROM user;");
                            String sql = "DELETE FROM messaging";
                            if (!userid.isEmpty()) {
                                // Single quotes are doubled to form a valid SQL literal, so o'neil
                                // becomes 'o''neil'.
                                sql += " WHERE userid<>'" + userid.replace("'", "''") + "';";
                            }

                            ep.Execute(sql);

                            // copy data from course to userprofile.db
                            ep.Execute("INSERT INTO user (confid, userid, first, last, image, name, state) SELECT confid, userid, first, last, image, name, state FROM course.user");
                            ep.Execute("INSERT INTO messaging (confid, userid, eptable, tid, ts, val) SELECT confid, userid, eptable, tid, ts, val FROM course.messaging");

                            // The timestamp is saved only after both copies have run, so an
                            // earlier return leaves the old value in place.
                            UserProfile.SetLastTsDisc(Long.toString(ts));

                            long duration = System.currentTimeMillis() - start;
                            LogUtil.i(TAG, "UpdateDiscoverableData: " + duration + "ms");
                            ep.close();
                        }
                    }
                }
            }
            // Reached whether or not the copy ran, as long as the course file opened.
            epSystem.close();
        }
    }
    public void startup() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        initializeTwitter();
    }
    public static Context getAppContext() {
        if (mContext == null) {
            mContext = getApp().getApplicationContext();
        }
        return mContext;
    }

    public static App getApp() {
        return mApplication;
    }

    /**
     * Synchronized lazy creation gives concurrent first callers the same instance; resetData never
     * clears this one.
     */
    public synchronized static SystemStatusManager getSystemStatusManager() {
        if (mSystemStatusManager == null) {
            mSystemStatusManager = SystemStatusManager.getManager();
        }
        return mSystemStatusManager;
    }

    public synchronized static ManifestManager getManifestManager() {
        if (mManifestManager == null)
            mManifestManager = new ManifestManager();

        return mManifestManager;
    }

    public static EPManifest getManifest() {
        return getManifestManager().getManifest();
    }

    public synchronized static ApplicationData data() {
        if (mApplicationData == null) {
            mApplicationData = new ApplicationData(getAppContext());
        }

        return mApplicationData;
    }

    /**
     * Later calls to data() or getManifest() build fresh objects. References already held by
     * callers keep the old instances.
     */
    public synchronized static void resetData() {
        mApplicationData = null;
        mManifestManager = null;
        // need to reset the app manifest
    }

    private void startCrashlytics(Context context) {
        String appIdentifier = getCrashlyticsIdentifier();

        Crashlytics crashlyticsKit = new Crashlytics();

        Fabric.Builder fabric_builder = new Fabric.Builder(context).kits(crashlyticsKit)
                        .appIdentifier(appIdentifier);

        // Defines must be loaded before Defines.EP_DEBUG is read on the next line.
        data().defines(); // ensure that defines have been loaded (requires mContext)

        fabric_builder.debuggable(Defines.EP_DEBUG);
        Fabric fabric = fabric_builder.build();
        Fabric.with(fabric);

        // Custom keys are set after Fabric.with, once the Crashlytics kit is registered.
        App.getApp().setCrashlyticsVariables();
    }

    private void setCrashlyticsVariables() {
        Bundle buildInfo = BuildInfoHelper.getInfo();
        String revisionNumber = buildInfo.getString("revision_number");

        Crashlytics.setString("Package", this.getApplicationContext().getPackageName());
        Crashlytics.setString("Revision", revisionNumber);
        Crashlytics.setString("App Version", buildInfo.getString("app_version"));
        Crashlytics.setString("Manifest", buildInfo.getString("getManifest"));
        Crashlytics.setString("Release", buildInfo.getString("release"));
        Crashlytics.setString("Build Date", buildInfo.getString("build_date"));
        Crashlytics.setString("Timestamp", buildInfo.getString("timestamp"));
        Crashlytics.setString("ABI 1", Build.CPU_ABI);
        Crashlytics.setString("ABI 2", Build.CPU_ABI2);
        Crashlytics.setString("Confid", App.data().getCurrentConfid());
        // The user identifier is set only when the stored id is non-empty.
        if (!App.data().getUserProfile().GetMyId().equals(""))
            Crashlytics.setUserIdentifier(App.data().getUserProfile().GetMyId());
    }

    private String getCrashlyticsIdentifier() {
        return App.getApp().getPackageName();
    }

    // Twitter
    private static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static String TWITTER_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Uses the static mContext rather than a parameter, so it must run after onCreate has assigned
     * it.
     */
    public void initializeTwitter() {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET_KEY);
        Twitter.initialize(new TwitterConfig.Builder(mContext)
                .twitterAuthConfig(authConfig)
                .build());
    }
}

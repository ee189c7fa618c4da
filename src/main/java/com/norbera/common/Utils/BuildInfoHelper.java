/*
 * Collects build details into a Bundle from three sources. Each source is read on its own, so a
 * failure in one leaves the values from the others in place.
 */
package com.norbera.common.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.norbera.common.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class BuildInfoHelper {
    private static final String TAG = "BuildInfoHelper";

    /**
     * The build's details: assets data/build.txt ("name-revision-date"), the package's version and
     * the manifest version.
     */
    public static Bundle getInfo() {
        Bundle info = new Bundle();
        Context context = App.getAppContext();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("data/build.txt")))) {
            // A line with more or fewer than two hyphens splits into other than three parts, for
            // example a date with hyphens of its own, and then none of the three keys is stored. A
            // missing first line fails into the catch.
            String[] parts = reader.readLine().trim().split("-");
            if (parts.length == 3) {
                info.putString("release", parts[0]);
                info.putString("revision_number", parts[1]);
                info.putString("build_date", parts[2]);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to read data/build.txt");
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.putString("app_version", pi.versionName);
            // lastUpdateTime is milliseconds since the epoch, stored as text.
            info.putString("timestamp", Long.toString(pi.lastUpdateTime));
        } catch (Exception e) {
            LogUtil.e(TAG, "No package info");
        }
        // Stored under the key getManifest, and "-1" when there is no manifest.
        info.putString("getManifest", App.getManifest().getManifestVersion());
        return info;
    }
}

/*
 * Checks that the local manifest belongs to a given conference and hands its versions back through
 * one-element array holders that the caller supplies.
 */
package com.norbera.common.Manifest;

import com.norbera.common.App;

public class ManifestParser {
    /**
     * Reads the local manifest for confid: major gets its app version, minor its manifest
     * version and app the app version's leading number. False, with nothing set, for another
     * conference.
     */
    public static boolean parseManifestLocalForVersion(String confid, String[] major, int[] minor, int[] app) {
        EPManifest manifest = App.getManifest();
        if (!manifest.getConfid().equals(confid))
            return false;
        major[0] = manifest.getAppVersion();
        minor[0] = Integer.parseInt(manifest.getManifestVersion());
        // Only the part before the first dot is parsed, so an app version of "3.2.1" gives app[0]
        // = 3.
        app[0] = Integer.parseInt(major[0].split("\\.")[0]);
        return true;
    }
}

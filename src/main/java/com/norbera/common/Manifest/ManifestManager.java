/*
 * Keeps one EPManifest, made on the first getManifest call, and reads its version as an int, which
 * is -1 when there is no manifest.
 */
package com.norbera.common.Manifest;

public class ManifestManager {
    private EPManifest mManifest;

    public synchronized EPManifest getManifest() {
        if (mManifest == null)
            mManifest = new EPManifest();
        return mManifest;
    }

    public int currentManifestVersion() {
        return Integer.parseInt(getManifest().getManifestVersion());
    }
}

/*
 * Owns the single image library, which stores its downloads in the "images" folder.
 */
package com.norbera.common;

/**
 * The app's download libraries.
 */
public class DownloadLibraryManager {
    private final DownloadLibrary mImageLibrary = new DownloadLibrary("images");

    public DownloadLibrary getImageLibrary() {
        return mImageLibrary;
    }
}

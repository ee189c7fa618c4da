/*
 * Maps each URL to a file under one folder of the files dir. Each download runs as a
 * DownloadLibraryItem on its own thread, and its callbacks come back through Post on the main
 * looper.
 */
package com.norbera.common;

import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Utils.FilesUtil;

import java.io.File;

/**
 * Files fetched over http into a folder of the files dir.
 */
public class DownloadLibrary {
    private final String folder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadLibrary(String folder) {
        this.folder = folder;
    }

    /** Where url's file is kept. */
    public File GetFile(String url) {
        // lastIndexOf gives -1 when url has no '/', so the whole url becomes the name; the hash
        // prefix keeps equal names from different URLs apart.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(FilesUtil.getDir() + "/" + folder, Integer.toHexString(url.hashCode()) + "_" + name);
    }

    /** Fetches url on a worker thread; handler hears of the outcome on the main thread. */
    public void Download(String url, DownloadLibraryItem.DownloadLibraryHandler handler) {
        new Thread(new DownloadLibraryItem(this, url, GetFile(url), handler)).start();
    }

    void Post(Runnable r) {
        mainHandler.post(r);
    }
}

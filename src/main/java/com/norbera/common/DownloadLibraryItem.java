/*
 * Performs one HTTP GET. The response code picks a handler callback for 404, 401, 403 or any other
 * non-200 code. A 200 body is streamed into a temporary .part file beside the target, reporting
 * percent as it goes, and then renamed onto the target. Every callback goes through the library's
 * Post, so handlers always run on the main thread; any exception ends in
 * DownloadLibraryUpdateFailed.
 */
package com.norbera.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a DownloadLibrary: fetches url into file on a worker thread and tells its
 * handler on the main thread.
 */
public class DownloadLibraryItem implements Runnable {
    private final DownloadLibrary library;
    private final String url;
    private final File file;
    private final DownloadLibraryHandler handler;

    public interface DownloadLibraryHandler {
        void DownloadLibraryUpdate(String item);

        void DownloadLibraryUpdatePercent(String item, int percent);

        void DownloadLibraryUpdateFailed(String item, boolean suppressPrompt);

        void DownloadLibraryFileNotFoundError(String item);

        /**
         * For 401 and 403 nothing happens unless the handler overrides these defaults.
         */
        default void DownloadLibraryAuthenticationError(String item) {
        }

        default void DownloadLibraryPermissionError(String item) {
        }
    }

    DownloadLibraryItem(DownloadLibrary library, String url, File file, DownloadLibraryHandler handler) {
        this.library = library;
        this.url = url;
        this.file = file;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code == 404) {
                library.Post(() -> handler.DownloadLibraryFileNotFoundError(url));
            } else if (code == 401) {
                library.Post(() -> handler.DownloadLibraryAuthenticationError(url));
            } else if (code == 403) {
                library.Post(() -> handler.DownloadLibraryPermissionError(url));
            } else if (code != 200) {
                library.Post(() -> handler.DownloadLibraryUpdateFailed(url, false));
            } else {
                // Creates the folder on first use, since the temp file is made in it.
                file.getParentFile().mkdirs();
                // Writing to a temp file and renaming afterwards means the target file only
                // appears once the body is complete.
                File tmp = File.createTempFile(file.getName(), ".part", file.getParentFile());
                // -1 when the server sends no length, which turns off percent reports.
                int length = conn.getContentLength();
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (length > 0) {
                            // Kept as a final local for the lambda; done is a long, so done * 100
                            // cannot overflow; for example, 8192 of 20000 bytes gives 40.
                            final int percent = (int) (done * 100 / length);
                            library.Post(() -> handler.DownloadLibraryUpdatePercent(url, percent));
                        }
                    }
                }
                // A failed rename is thrown, so the catch reports it as
                // DownloadLibraryUpdateFailed.
                if (!tmp.renameTo(file))
                    throw new java.io.IOException("rename failed");
                library.Post(() -> handler.DownloadLibraryUpdate(url));
            }
        } catch (Exception e) {
            library.Post(() -> handler.DownloadLibraryUpdateFailed(url, false));
        } finally {
            // Disconnects on every path, including the error codes and exceptions.
            if (conn != null)
                conn.disconnect();
        }
    }
}

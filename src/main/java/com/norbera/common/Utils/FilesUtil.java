/*
 * Resolves files and images through the app context: the files dir path for the databases,
 * resource ids by name, and bitmaps decoded from assets. getBitmap prefixes the images folder to
 * the name.
 */
package com.norbera.common.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbera.common.App;

import java.io.InputStream;

public class FilesUtil {
    private static final String TAG = "FilesUtil";

    /**
     * The app's files dir, where the databases, the course file and downloads live.
     */
    public static String getDir() {
        return App.getAppContext().getFilesDir().getAbsolutePath();
    }

    public static int getResourceByName(String name, String type, Context context) {
        // The platform returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Decodes an asset such as "images/banner" or "images/banner.png"; ".png" is added when the
     * name has no extension. Null when the asset is missing.
     */
    public static Bitmap getBitmapFromAssetImages(String path) {
        // Only .png and .jpg count as extensions, so a name such as "x.jpeg" becomes "x.jpeg.png".
        if (!path.endsWith(".png") && !path.endsWith(".jpg"))
            path += ".png";
        try (InputStream is = App.getAppContext().getAssets().open(path)) {
            // The stream is closed after decoding, and data that cannot be decoded also gives null
            // from decodeStream.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to load " + path);
            return null;
        }
    }

    /**
     * An image from the assets' images folder, by name.
     */
    public static Bitmap getBitmap(String name) {
        return getBitmapFromAssetImages("images/" + name);
    }
}

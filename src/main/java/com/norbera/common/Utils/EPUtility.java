/*
 * Gathers display, text and URL helpers. DP and getDensity share display metrics that are read on
 * first use and refreshed only by updateResolutionSetting.
 */
package com.norbera.common.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbera.common.App;

import java.util.Locale;

public class EPUtility {
    private static DisplayMetrics metrics;

    private static DisplayMetrics getMetrics() {
        if (metrics == null)
            updateResolutionSetting();
        return metrics;
    }

    /**
     * Re-reads the display metrics that DP and getDensity use.
     */
    public static void updateResolutionSetting() {
        metrics = App.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getDensity() {
        return getMetrics().densityDpi;
    }

    public static int DP(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cut to 5.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int DP(int dp) {
        return DP((float) dp);
    }

    public static String GetLocalForActiveLocale() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean IsHTTP(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean IsURN(String s) {
        return s != null && s.startsWith("urn:");
    }

    public static Bitmap CreateBitmapFromAssets(String name) {
        return FilesUtil.getBitmapFromAssetImages(name);
    }

    /**
     * Cuts s to at most maxBytes bytes of UTF-8 without splitting a character.
     */
    public static String truncateWhenUTF8(String s, int maxBytes) {
        int bytes = 0;
        // Steps by code point, so a surrogate pair counts as one 4-byte character and is never
        // split.
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int cp = s.codePointAt(i);
            // For "aé€" with maxBytes 4: a adds 1, é adds 2 and € adds 3, reaching 6, so the
            // result is "aé".
            bytes += cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (bytes > maxBytes)
                return s.substring(0, i);
        }
        return s;
    }

    /**
     * Shows the banner image at the full screen width, keeping its aspect, and makes its height the
     * view's minimum height.
     */
    public static void adjustAndSetBannerImage(Activity activity, ImageView imageView, LinearLayout layout) {
        Bitmap banner = FilesUtil.getBitmapFromAssetImages("images/banner.png");
        // With no banner asset the view is left as it was.
        if (banner == null)
            return;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Integer math scales the banner's height to the screen width: a width of 1080 and a 640
        // by 200 banner give a height of 337.
        int height = width * banner.getHeight() / banner.getWidth();
        imageView.setImageBitmap(banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setMinimumHeight(height);
    }
}

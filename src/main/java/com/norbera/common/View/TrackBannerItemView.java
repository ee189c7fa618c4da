/*
 * Shows a single-line label whose text and background colours come from strings, with white as the
 * fallback when a string cannot be parsed. On request, the flat background is replaced by a
 * gradient of the same colour that fades slightly.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

public class TrackBannerItemView extends TextView {
    private final String TAG = "TrackBannerItemView";

    public TrackBannerItemView(Context context, String text, String bgColor, String color,
            boolean bGradientBkg) {
        super(context);

        int fromColor = parseColor(bgColor, Color.WHITE);
        setBackgroundColor(fromColor);
        setTextColor(parseColor(color, Color.WHITE));

        int horPadding = EPUtility.DP(5);
        int verPadding = EPUtility.DP(4);
        setPadding(horPadding, verPadding, 0, verPadding);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
        setGravity(Gravity.LEFT);

        if (bGradientBkg) {
            int[] backgroundColors = new int[] { 0, 0 };
            // Masking with 0xDF lowers only the alpha byte, so 0xFF3366CC becomes 0xDF3366CC and
            // the top is a little more transparent than the bottom. Alpha 204 then dims the whole
            // drawable.
            backgroundColors[0] = 0xDFFFFFFF & fromColor;
            backgroundColors[1] = fromColor;
            GradientDrawable backgroundDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors);
            backgroundDrawable.setAlpha(204);
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);

            setBackground(backgroundDrawable);
        }
    }

    /**
     * Logs the error and returns defaultValue instead of throwing, so a bad colour string does not
     * stop the banner from being built.
     */
    private int parseColor(String color, int defaultValue) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "IllegalArgumentException: " + e.getLocalizedMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception: " + e.getLocalizedMessage());
        }

        return defaultValue;
    }
}

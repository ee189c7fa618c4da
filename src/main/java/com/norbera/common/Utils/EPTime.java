/*
 * Formats the current time with US formatting, in either the device's time zone or the
 * conference's, for example "14:05" for FORMAT_HH_MM.
 */
package com.norbera.common.Utils;

import com.norbera.common.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EPTime {
    public static final int LOC_DEVICE = 0;
    /** The conference's time zone, the TIMEZONE define. */
    public static final int LOC_CONF = 1;
    public static final String FORMAT_HH_MM = "HH:mm";

    public static String GetDateTime(int location, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        // With no TIMEZONE define, LOC_CONF falls back to the device's zone, the same as
        // LOC_DEVICE.
        if (location == LOC_CONF && !App.data().getDefine("TIMEZONE").isEmpty())
            sdf.setTimeZone(TimeZone.getTimeZone(App.data().getDefine("TIMEZONE")));
        return sdf.format(new Date());
    }
}

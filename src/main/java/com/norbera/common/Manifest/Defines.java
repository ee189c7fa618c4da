/*
 * Loads the define name/value pairs from defines_0.xml into values. It then copies the few the
 * code reads into typed fields: colours only when present, and flags that are true only for the
 * exact text "true". Building one also sets the static EP_DEBUG and pushes the debug flags into
 * LogUtil, so it changes logging app-wide.
 */
package com.norbera.common.Manifest;

import android.graphics.Color;

import com.norbera.common.Utils.LogUtil;

import java.util.HashMap;

/**
 * The app's defines, from assets defines_0.xml: each <define name="..." value="..."/>. The fields
 * hold the ones the code reads directly.
 */
public class Defines {
    /**
     * Static, so it holds the value from the most recently built Defines.
     */
    public static boolean EP_DEBUG = false;

    public int BANNER_COLOR = Color.DKGRAY;
    public String EP_BACKGROUND_COLOR = "#FFFFFF";
    public String EP_FOREGROUND_COLOR = "#000000";
    public boolean EP_APP_TESTMODE = false;
    public boolean bWarningMessagesEnabled = false;
    public boolean EP_SQL_DEBUG = false;

    public final HashMap<String, String> values = new HashMap<String, String>();

    public Defines() {
        DefinesXml xml = new DefinesXml("defines_0.xml", "defines");
        if (xml.Open()) {
            // A repeated name keeps the last value; when the file can't be opened, values stays
            // empty and every field keeps its default.
            for (int i = 0; i < xml.GetNumElements(); i++)
                values.put(xml.GetElement(i).GetAttribute("name"), xml.GetElement(i).GetAttribute("value"));
        }
        if (!Get("BANNER_COLOR").isEmpty())
            BANNER_COLOR = Color.parseColor(Get("BANNER_COLOR"));
        if (!Get("EP_BACKGROUND_COLOR").isEmpty())
            EP_BACKGROUND_COLOR = Get("EP_BACKGROUND_COLOR");
        if (!Get("EP_FOREGROUND_COLOR").isEmpty())
            EP_FOREGROUND_COLOR = Get("EP_FOREGROUND_COLOR");
        EP_APP_TESTMODE = Get("EP_APP_TESTMODE").equals("true");
        bWarningMessagesEnabled = Get("EP_WARNING_MESSAGES").equals("true");
        EP_SQL_DEBUG = Get("EP_SQL_DEBUG").equals("true");
        EP_DEBUG = Get("EP_DEBUG").equals("true");
        LogUtil.EP_DEBUG = EP_DEBUG;
        LogUtil.EP_SQL_DEBUG = EP_SQL_DEBUG;
    }

    /** "" when the define is absent. */
    public String Get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }
}
